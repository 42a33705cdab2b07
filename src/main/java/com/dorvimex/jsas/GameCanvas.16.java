package com.dorvimex.jsas;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit
{
	static GameCanvas gameCanvas = null;
	static Game game=null;

	static int currentState=0;
	static int mapInScreenX=8;
	static int mapInScreenY=9;
	static Vector backVec=new Vector();
	static GameEvent currentEvent=null;
	int textcount;
	int t; 
	byte pressframe;
	boolean isleft;
	boolean isskip;
	boolean isBlackScreen;
	int currentTextIndex;
	int currentHeadX;
	int waitFrame;
	String txtRollTxt;
	baseObj currentNPC;
	Ani[] state;
	mapMaster mapM;
	int bufferMaxX,bufferMaxY;
	int currentMapBufferX,currentMapBufferY;
	int mapX,mapY;
	static Random rnd=new Random();
		
	static int currentTxtSelected=0;
	
	static String[] txtArray=null; 
	
	static Image imgMapBuffer1;
	Image img=null;
	Image imgHead;
	static Image imgHand=null;
	static Image[] imgui =null;
	static Image[] word =null;
	static Ani press =null;

	byte currentHeadId=-1;
	
	static void goBack()
	{
		// An empty back stack falls back to state 2.
		int size=backVec.size();
		if(size==0)
		{
			gotoNormalState();
		}else
		{
			// Entries are "state@flag"; the popped entry is the newest one.
			String str=(String)backVec.elementAt(backVec.size()-1);
			backVec.removeElement(str);
			int index=str.indexOf("@", 0);
			String state=str.substring(0,index);
			// The compared substring still starts at "@", so it never equals "1" and the stored
			// state is always restored.
			if(!str.substring(index,str.length()).equals("1"))
				currentState=Integer.parseInt(state);
		}
	}
	
	// cx or cy of -99 centres the view on the map
	void initMap(String mapName,int taskID,int cx,int cy,boolean isNeed)
	{
		try
		{
			mapM.setDataFile(mapName);
			// Tiles needed to cover the screen, rounded up: a 176-pixel screen with 16-pixel tiles
			// needs 11, and a 180-pixel screen needs 12.
			int realMapMaxX=Game.screenw/mapMaster.mapTileWidth;
			if(Game.screenw%mapMaster.mapTileWidth>0)
				realMapMaxX++;
			int realMapMaxY=Game.screenh/mapMaster.mapTileHeight;
			if(Game.screenh%mapMaster.mapTileHeight>0)
				realMapMaxY++;
			// Two map tiles are kept out of the visible count, so on a small map the view is at
			// most mapMaxX-2 tiles wide.
			if(realMapMaxX>mapM.mapMaxX-2)
			{
				mapInScreenX=mapM.mapMaxX-2;
				bufferMaxX=mapM.mapMaxX;
			}else
			{
				mapInScreenX=realMapMaxX;
				bufferMaxX=mapInScreenX+2;
			}
			if(realMapMaxY>mapM.mapMaxY-2)
			{
				mapInScreenY=mapM.mapMaxY-2;
				bufferMaxY=mapM.mapMaxY;
			}else
			{
				mapInScreenY=realMapMaxY;
				bufferMaxY=mapInScreenY+2;
			}
			// These override the sizes chosen above, so the buffer is always one tile wider and
			// taller than the visible area, even on maps smaller than the screen.
			bufferMaxX=mapInScreenX+1;
			bufferMaxY=mapInScreenY+1;
			// The buffer image is sized from bufferMaxX/bufferMaxY after the override, so changing
			// those sizes later also needs a new image.
			imgMapBuffer1=Image.createImage(mapMaster.mapTileWidth*bufferMaxX,mapMaster.mapTileHeight*bufferMaxY);
			if(cx==-99)
			{
				// The centre X is shifted right by one extra tile width, unlike the Y centre
				// below.
				currentX=mapM.mapMaxX*mapMaster.mapTileWidth/2+mapMaster.mapTileWidth;
				if(mapM.mapMaxX%2!=0)
					currentX+=mapMaster.mapTileWidth/2;
			}else
				currentX=cx;
			if(cy==-99)
			{
				currentY=mapM.mapMaxY*mapMaster.mapTileHeight/2;
				if(mapM.mapMaxY%2!=0)
					currentY+=mapMaster.mapTileHeight/2;
			}else
				currentY=cy;
			acculateCurrentScreenXYPix();
			// Buffer origin in tiles is the camera tile minus half the buffer, then clamped so the
			// buffer stays inside the map.
			currentMapBufferX=currentX/mapMaster.mapTileWidth-bufferMaxX/2;
			currentMapBufferY=currentY/mapMaster.mapTileHeight-bufferMaxY/2;
			// When the buffer is narrower than the map, the origin keeps one tile clear of each
			// edge (range 1..mapMaxX-bufferMaxX-1); otherwise it is clamped to
			// 0..mapMaxX-bufferMaxX.
			if(bufferMaxX<mapM.mapMaxX)
			{
				if(currentMapBufferX<1)
					currentMapBufferX=1;
				else if(currentMapBufferX>mapM.mapMaxX-bufferMaxX-1)
					currentMapBufferX=mapM.mapMaxX-bufferMaxX-1;
			}else if(currentMapBufferX<0)
				currentMapBufferX=0;
			else if(currentMapBufferX>mapM.mapMaxX-bufferMaxX)
				currentMapBufferX=mapM.mapMaxX-bufferMaxX;
			if(bufferMaxY<mapM.mapMaxY)
			{
				if(currentMapBufferY<1)
					currentMapBufferY=1;
				else if(currentMapBufferY>mapM.mapMaxY-bufferMaxY-1)
					currentMapBufferY=mapM.mapMaxY-bufferMaxY-1;
			}else if(currentMapBufferY<0)
				currentMapBufferY=0;
			else if(currentMapBufferY>mapM.mapMaxY-bufferMaxY)
				currentMapBufferY=mapM.mapMaxY-bufferMaxY;
			// Must run after the buffer origin is clamped, because it redraws every tile from
			// currentMapBufferX/Y and resets firstX/firstY to 0.
			reInitBuffer();
			// t and k are the pixel left and top edges of the visible area; they pick how the
			// buffer is offset on screen near the map edges.
			int t=currentX-mapInScreenX*mapMaster.mapTileWidth/2;
			int k=currentY-mapInScreenY*mapMaster.mapTileHeight/2;
			if(t<=mapMaster.mapTileWidth)
			{
				if(currentMapBufferX==0)
					mapX=Game.screenw-mapM.mapMaxX*mapMaster.mapTileWidth>>1;
				else
					mapX=(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)*-1/2;
			}else if(t>=mapM.mapMaxX*mapMaster.mapTileWidth-mapInScreenX*mapMaster.mapTileWidth-mapMaster.mapTileWidth)
			{
				mapX=(bufferMaxX*mapMaster.mapTileWidth-Game.screenw-(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)/2)*-1;
			}else
			{
				// Away from the edges the buffer is centred on screen; an odd buffer width adds
				// half a tile so the centre lands on a tile.
				mapX=(bufferMaxX*mapMaster.mapTileWidth-Game.screenw>>1)*-1;
				if(bufferMaxX%2!=0)
					mapX+=mapMaster.mapTileWidth/2;
			}
			if(k<=mapMaster.mapTileHeight)
			{
				if(currentMapBufferY==0)
					mapY=Game.screenh-mapM.mapMaxY*mapMaster.mapTileHeight>>1;
				else
					mapY=(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)*-1/2;
			}else if(k>=mapM.mapMaxY*mapMaster.mapTileHeight-mapInScreenY*mapMaster.mapTileHeight-mapMaster.mapTileHeight)
			{
				mapY=(bufferMaxY*mapMaster.mapTileHeight-Game.screenh-(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)/2)*-1;
			}else
			{
				mapY=(bufferMaxY*mapMaster.mapTileHeight-Game.screenh>>1)*-1;
				if(bufferMaxY%2!=0)
					mapY+=mapMaster.mapTileHeight/2;
			}
		}catch(Exception e)
		{
			System.out.println(e.toString());
		}
	}
	
	void reInitBuffer()
	{
		if(imgMapBuffer1==null)
			imgMapBuffer1=Image.createImage(mapMaster.mapTileWidth*bufferMaxX,mapMaster.mapTileHeight*bufferMaxY);
		Graphics g=imgMapBuffer1.getGraphics();
		for(int i=0;i<bufferMaxX;i++)
		{
			// The extra bounds checks stop drawing past the last map column or row when the buffer
			// reaches beyond the map.
			for(int j=0;j<bufferMaxY&&currentMapBufferX+i<mapM.mapMaxX&&currentMapBufferY+j<mapM.mapMaxY;j++)
			{
				mapM.drawMap(g,mapMaster.mapTileWidth*i,mapMaster.mapTileHeight*j,currentMapBufferX+i,currentMapBufferY+j);
			}
		}
		updateMapTop();
		// firstX/firstY mark where the wrapping buffer starts
		firstX=0;
		firstY=0;
	}
	
	void reInitBuffer1()
	{
		if(img==null)
			img=Image.createImage(Game.screenw,Game.screenh);
		Graphics g=img.getGraphics();
		drawMapScreen(g);
	}
	
	// redraws the buffer column at firstX with the tiles entering on the right
	void reMapBufferRight(int tempX)
	{
		// The buffer is a ring: the column at firstX is the oldest one, so it is overwritten with
		// the new right-hand column and firstX then moves on, wrapping at bufferMaxX.
		currentMapBufferX=tempX;
		Graphics g=imgMapBuffer1.getGraphics();
		int i;
		for(i=0;i<1;i++)
		{
			// Rows above firstY hold the lower part of the map window because of the vertical
			// wrap, hence the (bufferMaxY-firstY) shift in the map row.
			for(int j=0;j<firstY;j++)
			{
				mapM.drawMap(g,firstX*mapMaster.mapTileWidth,mapMaster.mapTileHeight*j,bufferMaxX-1+currentMapBufferX,currentMapBufferY+j+(bufferMaxY-firstY));
			}
		}
		for(i=0;i<1;i++)
		{
			for(int j=firstY;j<bufferMaxY;j++)
			{
				mapM.drawMap(g,firstX*mapMaster.mapTileWidth,mapMaster.mapTileHeight*j,bufferMaxX-1+currentMapBufferX,j-firstY+currentMapBufferY);
			}
		}
		firstX++;
		if(firstX%bufferMaxX==0)
			firstX=0;
	}
	
	// redraws the buffer row at firstY with the tiles entering at the bottom
	void reMapBufferDown(int tempY)
	{
		currentMapBufferY=tempY;
		Graphics g=imgMapBuffer1.getGraphics();
		int i;
		// Columns before firstX hold the right part of the map window because of the horizontal
		// wrap, hence the (bufferMaxX-firstX) shift in the map column.
		for(i=0;i<firstX;i++)
		{
			for(int j=0;j<1;j++)
			{
				mapM.drawMap(g,mapMaster.mapTileWidth*i,firstY*mapMaster.mapTileHeight,currentMapBufferX+i+(bufferMaxX-firstX),bufferMaxY-1+currentMapBufferY);
			}
		}
		for(i=firstX;i<bufferMaxX;i++)
		{
			for(int j=0;j<1;j++)
			{
				mapM.drawMap(g,mapMaster.mapTileWidth*i,firstY*mapMaster.mapTileHeight,i-firstX+currentMapBufferX,bufferMaxY-1+currentMapBufferY);
			}
		}
		firstY++;
		if(firstY%bufferMaxY==0)
			firstY=0;
	}
	
	// steps firstX back and redraws that column with the tiles entering on the left
	void reMapBufferLeft(int tempX)
	{
		currentMapBufferX=tempX;
		// firstX is stepped back before drawing, the reverse of reMapBufferRight, so a left move
		// followed by a right move reuses the same column.
		firstX--;
		if(firstX<0)
			firstX=bufferMaxX-1;
		Graphics g=imgMapBuffer1.getGraphics();
		int i;
		for(i=0;i<1;i++)
		{
			for(int j=0;j<firstY;j++)
			{
				mapM.drawMap(g,firstX*mapMaster.mapTileWidth,mapMaster.mapTileHeight*j,currentMapBufferX,currentMapBufferY+j+(bufferMaxY-firstY));
			}
		}
		for(i=0;i<1;i++)
		{
			for(int j=firstY;j<bufferMaxY;j++)
			{
				mapM.drawMap(g,firstX*mapMaster.mapTileWidth,mapMaster.mapTileHeight*j,currentMapBufferX,j-firstY+currentMapBufferY);
			}
		}
	}
	
	// steps firstY back and redraws that row with the tiles entering at the top
	void reMapBufferUP(int tempY)
	{
		currentMapBufferY=tempY;
		// firstY is stepped back before drawing, the reverse of reMapBufferDown.
		firstY--;
		if(firstY<0)
			firstY=bufferMaxY-1;
		Graphics g=imgMapBuffer1.getGraphics();
		int i;
		for(i=0;i<firstX;i++)
		{
			for(int j=0;j<1;j++)
			{
				mapM.drawMap(g,mapMaster.mapTileWidth*i,firstY*mapMaster.mapTileHeight,currentMapBufferX+i+(bufferMaxX-firstX),currentMapBufferY);
			}
		}
		for(i=firstX;i<bufferMaxX;i++)
		{
			for(int j=0;j<1;j++)
			{
				mapM.drawMap(g,mapMaster.mapTileWidth*i,firstY*mapMaster.mapTileHeight,i-firstX+currentMapBufferX,currentMapBufferY);
			}
		}
	}
	
	/**
	 * Clears the pointer, stops movement and drops the main character's pending path before
	 * entering state 2, so no old path is followed.
	 */
	static void gotoNormalState()
	{
		Game.PointerX=0;
		Game.PointerY=0;
		gameCanvas.ismoveing=false;
		if(gameCanvas.mainMan.currentPathVec!=null)
			gameCanvas.mainMan.currentPathVec.removeAllElements();
		currentState=2;
	}
	
	void gotoTxtRoll(String txt,baseObj _currentNPC,boolean isBack)
	{
		imgHead=null;
		currentNPC=_currentNPC;
		currentHeadId=-1;
			getManHead(_currentNPC.objID);
		currentHeadX=-10;	
		// A text containing the random-dialogue marker is replaced by one of five fixed lines;
		// values 0-4 map to the cases.
		if(txt!=null&&txt.indexOf("随机对白")!=-1)
		{
	  		 int t=Tool.GetRndNum(rnd,5);
			 switch(t)
			{
			 case 0:
				 txt="让我来看看你到底多厉害！";
				 break;
			 case 1:
				 txt="你想从我这里过吗？那是在做梦";
				 break;
			 case 2:
				 txt="遇到我算你倒霉！";
				 break;
			 case 3:
				 txt="我今天心情不好，找人打架！";
				 break;
			 case 4:
				 txt="要想过此路，留下买路财！";
				 break;  
			 default:
			 	
			 }
			
 
		}
		if(currentNPC!=null)
		NPC.setMotion((NPC)_currentNPC,3);
		txtRollTxt=txt;
		if(isBack)
		{
			// Pushes the current state with flag 0 so goBack can return here.
			String str=currentState+"@"+0;
			backVec.addElement(str);
		}
		waitFrame=0;
		currentTextIndex=0;
		txtArray=null;
		// Lines wrap at two screen widths less 26 pixels per side, minus one character width; the
		// string array replaces txtRollTxt, which is then cleared.
		int oneWidth=Game.screenw-26;
		if(txtArray==null)
		{
			String str=txtRollTxt;
				txtArray=Tool.getStringArray(str,oneWidth*2-Game.font.stringWidth("一"),game,Game.font.stringWidth("一"));			
			currentTxtSelected=0;
			currentTextIndex=0;
			txtRollTxt=null;
		}
		currentState=3;
	}	
	
	static void drawBookRect(Graphics g,int x,int y,int w,int h)
	{
		int oldcolor=g.getColor();
		// Uses a non-short-circuit &; the clip is set only when the size is not 176 by 208, and is
		// reset to the full screen at the end.
		if(w!=176&h!=208)
			g.setClip(x,y,w,h);
		g.setColor(0x395748);//最外层
		g.drawRect(x, y+2,w-1, h-5);
		g.setColor(0xb5cb7e);//第二层
		g.drawRect(x+1, y+2,w-3, h-5);
		g.setColor(0xd0e0ad);//第三层
		g.drawRect(x+2, y+2,w-5, h-5);
		g.setColor(0xeaf3da);//四方
		g.fillRect(x+3, y+3,w-6, h-6);
		g.setColor(0x81a471);//第一层
		g.drawRect(x+5, y+2,w-11, h-5);
		g.setColor(0xb6cd8d);//背景
		g.fillRect(x+6, y+3,w-12, h-6);
		
		
		g.drawImage(imgui[0],x,y-13,0);
		Tool.drawRegion(g,imgui[0],0,0,88,21,2,x+w-88,y-13,0);
		Tool.drawRegion(g,imgui[0],0,0,88,21,3,x+w-88,y+h-8,0);
		Tool.drawRegion(g,imgui[0],0,0,88,21,1,x,y+h-8,0);
		g.setClip(0,0,Game.screenw,Game.screenh);
		g.setColor(oldcolor);

	}
	static void drawBookRectCG(Graphics g,int x,int y,int w,int h)
	{
		int oldcolor=g.getColor();
		
		g.setColor(0xbe9759);//第一层
		g.fillRect(x,y,w,8);
		g.fillRect(x,y+h-8,w,8);
		g.setColor(0xddddd7);//背景		
		g.fillRect(x,y+8,w,h-16);
		g.setColor(0xdfd0a4);//局中背景			
		// The centre panel width scales imgui[1]'s width by w/208, and its top sits at 40/208 of
		// the height.
		int ww=imgui[1].getWidth()*w/208;
		int hh=h*40/208;
		g.fillRect((w-ww>>1)+x,y+hh,ww,h-hh-10);
		
		g.setColor(oldcolor);
	}
	static void drawBookRect3(Graphics g,int x,int y,int w,int h)
	{
		int oldcolor=g.getColor();		
		g.setColor(0x6BA065);//第一层
		g.fillRect(x,y,w,h);
		g.setColor(oldcolor);
	}
	static void drawBookRect5(Graphics g,int x,int y,int w,int h)
	{
		int oldcolor=g.getColor();	
		int www=imgui[20].getWidth();
		int hhh=imgui[20].getHeight();
		int sww=70;int shh=17;
		int clix=g.getClipX();
		int cliy=g.getClipY();
		int cliw=g.getClipWidth();
		int clih=g.getClipHeight();
		g.setColor(0xb6cd8d);//背景		
		g.fillRect(x+1,y+1,w-2,h-2);
		// Width and height are rounded up to even so the four corner pieces, each at most half the
		// size, meet without a gap.
		if(w%2==1)w++;
		if(h%2==1)h++;
		int ww=w/2>www?www:w/2;
		int hh=h/2>hhh?hhh:h/2;
		Tool.drawRegion(g,imgui[20],0,0,ww,hh,0,x,y,0);
		Tool.drawRegion(g,imgui[20],0,0,ww,hh,1,x,y+h-hh,0);
		Tool.drawRegion(g,imgui[20],0,0,ww,hh,2,x+w-ww,y,0);
		Tool.drawRegion(g,imgui[20],0,0,ww,hh,3,x+w-ww,y+h-hh,0);
		
		// Number of 70-pixel edge pieces needed to fill the span between the corners, plus one to
		// cover the remainder; the clip cuts off the overrun.
		int t=(w-www*2)/sww+1;
		if(t>0)
		g.setClip(x+www,y,w-www*2,h);
		byte i;
		if(w>www*2)
		for( i=0;i<t;i++)
		{
			Tool.drawRegion(g,imgui[20],www-sww,0,sww,hh,0,x+www+i*sww,y,0);
			Tool.drawRegion(g,imgui[20],www-sww,0,sww,hh,3,x+www+i*sww,y+h-hh,0);			
		}
		t=(h-hhh*2)/shh+1;
		if(t>0)
		g.setClip(x,y+hhh,w,h-hhh*2);
		if(h>hhh*2)
		for(i=0;i<t;i++)
		{
			Tool.drawRegion(g,imgui[20],0,hhh-shh,ww,shh,0,x,y+hhh+i*shh,0);
			Tool.drawRegion(g,imgui[20],0,hhh-shh,ww,shh,2,x+w-ww,y+hhh+i*shh,0);			
		}	
		// Restores the caller's clip saved at the start.
		g.setClip(clix,cliy,cliw,clih);		
		g.setColor(oldcolor);
	}
	void drawtop(Graphics g,int x,int y,int cs,String[] s)
	{
		byte onePageCount=3;
		byte maxSize=(byte)s.length;
		byte startCount,stopCount;
		                                    
		// Shows three tabs; once the selection passes the first page, the window starts two before
		// it, so the selected tab is last.
		if(cs<onePageCount){                                         
			startCount=0;
			stopCount=(onePageCount>=maxSize?maxSize:onePageCount);  
		}else{
			startCount=(byte)(cs-2);
			stopCount=(byte)((startCount+onePageCount>=maxSize)?maxSize:(startCount+onePageCount));
		}
		int onew1=47;
		int currentx=x;
		for(byte i=startCount;i<stopCount;i++){
			if(i==cs){ 				
				drawtopbg(g,currentx,y-4);
				drawword1(g,s[i],currentx,y,true);
			}
			else{
	     		drawword1(g,s[i],currentx,y,false);
			}
		    currentx+=onew1;
   		}
		// Arrows appear only when tabs are hidden on that side.
		if(startCount>0){
			g.drawImage(imgui[2],x-8,y-4,0);//左箭头
		} 	
		if(stopCount<maxSize) {
			Tool.drawRegion(g,imgui[2],0,0,14,15,2,x+143,y-4,0);//右箭头
		}
		if(isleft)
		{
			g.drawImage(pressframe==0?imgui[38]:imgui[39],x-28-18-5,y-14,0);			
			Tool.drawRegion(g,imgui[38],0,0,28,39,2,x+(onew1)*3+18+5,y-14,0);
		}
		else
		{					g.drawImage(imgui[38],x-28-18-5,y-14,0);	
				Tool.drawRegion(g,pressframe==0?imgui[38]:imgui[39],0,0,28,39,2,x+(onew1)*3+18+5,y-14,0);
	
		}
		// pressframe counts down once per draw, so the pressed-arrow image lasts that many frames.
		if(pressframe>0) pressframe--;
			
	}
	private void drawtopbg(Graphics g,int x,int y)
	{
		g.drawImage(imgui[1],x,y,0);
		
	}
	
	static void initMustFirstImg()
	{
		imgHand = Tool.createImage(imgHand,"/finger.png");
		imgui=new Image[40];
		// An index listed in the skip table is left unloaded; the empty table means every image
		// from u0 to u39 is loaded.
		byte[] temp=new byte[]{};
		byte i,j;
		boolean t;
		for( i=0;i<imgui.length;i++)
		{
			t=false;
			for( j=0;j<temp.length;j++)
			{
				if(i==temp[j])
				{
					t=true;
					break;
				}
			}
			if(!t)
				imgui[i] = Tool.createImage(imgui[i],"/ui/u" + i + ".png");
		}
		word=new Image[11];
		byte[] temp1=new byte[]{};
		for( i=0;i<word.length;i++)
		{
			t=false;
			for( j=0;j<temp1.length;j++)
			{
				if(i==temp1[j])
				{
					t=true;
					break;
				}
			}
			if(!t)
				word[i] = Tool.createImage(word[i],"/ui/w" + i + ".png");
		}
		press = new Ani("/ui/sel.ani");
	}
		
	void DoImage(int i,boolean tt,boolean ttt)
	{

	}
	int currentX,currentY;
	
	int firstX,firstY;
	void doSpeakEvent(SpeakEvent e,baseObj npc)
	{
		currentEvent=e;
		currentNPC=npc;			
		// Two spaces are appended to the speech text before it is wrapped.
		String str=e.speakStr+"  ";
		if(e.isTurn)
			setDirectionToMain((NPC)npc);
		isBlackScreen=e.isBlack;
		isskip=e.isskip;
		textcount=e.key;
		gotoTxtRoll(str,npc,false);	
	}
	
	void doEventChangeEvent(EventChangeEvent e)
	{
		baseObj n=e.bObj;
		Vector vec=e.changeEventVec;
		// Replaces the object's event list before ending this event, so updateNextEventVec already
		// sees the new list.
		n.gameEventVec=vec;
		setEventEnd(e);
		updateNextEventVec();
	}
	void doSelectEvent(GameEvent e)
	{
		gotoSelectScreen(((SelectEvent)e).hintStr,((SelectEvent)e).selectArray,e);
	}

}
