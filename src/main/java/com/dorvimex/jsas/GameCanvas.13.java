package com.dorvimex.jsas;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Map screen drawing and event detection: draws the map, the moving objects, the top layer,
// the weather and the event hints, and handles achievement pop-ups.
public class GameCanvas implements GameUnit{
	static GameCanvas gameCanvas=null;
	static Achiev[] achiev;
	static byte xiaoguo;
	static Game game=null;
	static long money=(long)0;
	static long allmoney=(long)0;
	static Image[] word;
	static Random rnd=new Random();
	static int mapInScreenX=8;
	static int mapInScreenY=9;
	static int updateFrame=0;
	static int currentState=0;
	static Image[] imgui=null;
	fallx[] f=null;
	boolean ishintdrawing=false;
	int currentScreenXPix;
	int currentScreenYPix;
	int[] yueliframe;			//获得阅历时的提示动画帧
	Ani chuansong;
	Ani feng;
	Vector fengvec;
	Image texiao;
	Image lan=null;
	Image clouds;
	fall fall;
	boolean isblack;
	baseObj[] npcArray;
	String teachstr;
	byte inachiev=-1;
	int t;
	boolean yudi;
	mapMaster mapM;
	Ani aAni;
	Vector eventAreaVector;
	Vector doingEventVec;
	NPC mainMan;
	String currentSceneName;
	int currentSceneID;
	Vector mapBoxVec;
	box currentBox;
	boolean isBlackScreen;
	Vector followNpc;
	boolean isHint;
	int quakeX;
	int quakeY;
	int currentX;
	int currentY;
	int movieFrame;
	Image imgEmotion;
	void drawMapScreen(Graphics g){
		int w=Game.screenw;
		int h=Game.screenh;
	int e=g.getColor();
	g.setColor(0,0,0);
	g.fillRect(0,0,w,h);
	g.setColor(e);
		if (!isblack){
			drawBufferMap(g);
		}else{
			g.setColor(0);
			g.fillRect(0,0,w,h);
		}

		if (currentState==3){
			Game.NowKeyCt=10;
		}else{
			if (currentState==2){
				Game.NowKeyCt=7;
				drawEventPressHint(g);
			}
		}
		if (!isblack)
		{
			if (aAni==null)
			drawObjs2(g);
			drawTopMapScreen(g);
			if (!yudi) 
			if (currentState==2)
			{
				// The player is drawn apart from drawObjs2 only here, with the map centred on
				// screen and the quake shake subtracted so the player moves with the shaking map.
				int offsetX=(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)/2-quakeX;
				int offsetY=(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)/2-quakeY;
				drawnpc(g,mainMan,mainMan.currentX-offsetX- currentScreenXPix,
						mainMan.currentY-offsetY- currentScreenYPix);
			}
			drawmotion(g);
			if (currentState==2){
				if (inachiev>=0){
					// At 30 the banner is no longer drawn, which hides it on the frame the reward
					// is handed out.
					if (yueliframe[1]!=30){
						g.drawImage(imgui[10],w-70-yueliframe[0]-22,h/2-16,0);
						int h1=yueliframe[0];
						Tool.drawRegion(g,word[3],0,achiev[inachiev].imgid*18,69,18,0,h1,h/2-7,0);
					}
					// The achievement banner slides in 20 px per frame and is clamped to w/2-36 so
					// the equality test below can hold exactly.
					if (yueliframe[0]<w/2-36)
					{
						yueliframe[0]+=20;
						if (yueliframe[0]>=w/2-36) yueliframe[0]=w/2-36;
					}
					else if (yueliframe[0]==w/2-36){ 
						// While the counter is under 15, the screen flashes white on counter
						// values 0–2 and 8–10 of each 8-frame cycle (so 0,1,2,8,9,10).
						if (yueliframe[1]<15){
							if (yueliframe[1]%8<=2){
								g.setColor(16777215);
								g.fillRect(0,0,w,h);
							}
						}
						yueliframe[1]++;
						// At 30 frames the reward is granted once: yueliframe is nulled and
						// inachiev reset to -1, so this branch cannot run again for the same
						// achievement.
						if (yueliframe[1]==30)
						{
							gotoAutoHint("获得阅历【"+((Achiev)achiev[inachiev]).name+"】",null);
							yueliframe=null;
							((Achiev)achiev[inachiev]).isget=true;
							String str="";
							if (((Achiev)achiev[inachiev]).addmoney>0){
								money+=((Achiev)achiev[inachiev]).addmoney;
								allmoney+=((Achiev)achiev[inachiev]).addmoney;
								str+="获得银两:"+((Achiev)achiev[inachiev]).addmoney;
							}
							if (((Achiev)achiev[inachiev]).addyin>0){
								tianfu+=((Achiev)achiev[inachiev]).addyin;
								str+="获得英雄之印:"+((Achiev)achiev[inachiev]).addyin;
							}
							if (((Achiev)achiev[inachiev]).additem!=null){
								item it;
								for (byte i=0;i<((Achiev)achiev[inachiev]).additem.length;i++){
								it=new item(this,((Achiev)achiev[inachiev]).additem[i][0], ((Achiev)achiev[inachiev]).additem[i][1]);
								addItemToBag1(it);
								str+=",获得"+item.getItemName(null,((Achiev)achiev[inachiev]).additem[i][0],gameCanvas)+"X"+((Achiev)achiev[inachiev]).additem[i][1];
								}
							}
							addmovestring(str);
							inachiev=-1;
						}
					}
				}
			}

					
		}
		else 
		{
			g.setColor(0);
			g.fillRect(0,0,w,h);
		}
		// The scene name is drawn only when its width is non-zero; an empty name gives exactly 6
		// and is skipped.
		int w1=Game.font.stringWidth(currentSceneName)+6;
		if (w1>6){
		g.setColor(255,255,255);
		drawWords1(g,currentSceneName,w-w1+3,3,16777215,0);
		}
		if (isMovieing) drawMovieBar(g);
		if (currentState==3){
			if (isBlackScreen){
				g.setColor(0,0,0);
				g.fillRect(0,0,w,h);
			}
			drawTxtRoll(g);
		}else{
			if (isHint){
				g.drawImage(imgui[34],(w-51)>>1,Game.screenh-60,0);
				ishintdrawing=true;
			}else{
				ishintdrawing=false;
			}
		}
		if (aAni==null)	{
			drawWeather(g);
		}
		if (currentState==2){
			if (gameCanvas.currentSceneID==30)
				drawButton(g,false,false);
			else drawButton(g,true,true);
		}
		// isHint is cleared at the end of each frame, so drawEventPressHint must set it again
		// every frame for the hint icon to stay visible.
		isHint=false;
	}
	boolean isMovieing;
	void drawMovieBar(Graphics g){
		int i=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0,0,Game.screenw,movieFrame);
		g.fillRect(0,Game.screenh-movieFrame,Game.screenw,movieFrame);
		g.setColor(i);
	}
	void drawNPCMotion(Graphics g,NPC npc,int x,int y){

		if (npc.currentMotion>=0){
		Tool.cutImage(game,g,imgEmotion,x,y-updateFrame/3%2,24,15,
				npc.currentMotion);
		// The emotion bubble is cleared once motionFrame passes 20; it bobs 1 px every 3 frames.
		if (npc.motionFrame>20){
			npc.currentMotion=-1;
		}
		}
	}
	void drawmotion(Graphics g){
		int offsetX=(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)/2;
		int offsetY=(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)/2;
		if (npcArray !=null){
			baseObj[] twoToOne=null;
			int s=followNpc.size();
			if (s>0)
			{
				baseObj[] temp=new baseObj[s];
				followNpc.copyInto(temp);
				// Followers are merged ahead of the map NPCs and the whole list is depth-sorted
				// before drawing.
				twoToOne=twoBaseObjToOne(twoToOne,temp);
			}
			twoToOne=twoBaseObjToOne(twoToOne,npcArray);
			twoToOne=sortObjArray(twoToOne);
			for (int i=0;i<twoToOne.length;i++){
				baseObj npc=(baseObj)twoToOne[i];
				if (isAllReadyDelRoll(npc.objID)) continue;
				if (isAllReadyDelMapRole(npc.objID,currentSceneID)) continue;
			
				int oXPix=npc.currentX;
				int oYPix=npc.currentY;
				Ani ani=getMapManAni(npc);
				if (ani==null) {
					continue;
				}
				int[] array=Ani.getFrameWidthHeight(ani,npc.actionID,npc.frameID);
				// Only objects whose frame box overlaps the visible area get an emotion bubble;
				// the bubble sits one frame height above the object's anchor.
				if (array[0]+oXPix>currentScreenXPix+offsetX&&oXPix-array[0]<currentScreenXPix+offsetX+Game.screenw
						&&array[1]+oYPix>currentScreenYPix+offsetY&&oYPix-array[1]<currentScreenYPix+offsetY+Game.screenh){
				
				int oX,oY;
				oX=oY=0;
				if (npc.isCanSee)	drawNPCMotion(g,(NPC)npc,oXPix-currentScreenXPix-offsetX+oX,
						oYPix-currentScreenYPix-offsetY+oY-Ani.getFrameWidthHeight(ani,npc.actionID,npc.frameID)[1]);
				}
			}
		}
	}
	int tianfu;
	void drawTopMapScreen(Graphics g){
		int offsetX=(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)/2;
		int offsetY=(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)/2;
		for (int i=0;i<mapTopVec.size();i++){
			ResObj tempR=((MapTopObj)mapTopVec.elementAt(i)).tempR;
			PicObj tempP=mapM.getPicObj(tempR.picId);
			int t=Tool.getTransformByFlip(tempR.flipH,tempR.flipV);

			if (tempP.img==null){
			tempP.img=Tool.createImage(tempP.img,tempP.path);
			}
			int x,y;
			x=((MapTopObj)mapTopVec.elementAt(i)).i*mapMaster.mapTileWidth-offsetX-currentScreenXPix;
			y=((MapTopObj)mapTopVec.elementAt(i)).j*mapMaster.mapTileHeight-offsetY-currentScreenYPix;
			if (tempR.width+x<0||x>Game.screenw) continue;
			if (tempR.height+y<0||y>Game.screenh) continue;
			Tool.drawRegion(g,tempP.img,tempR.x,tempR.y,tempR.width,
						tempR.height,t,x+quakeX,y+quakeY,0);
		}

		if (aAni==null){
			if (xiaoguo==1){
				// n runs 0..29 every 4 frames and is folded back after 15, so the effect image
				// rocks forwards and back in a triangle wave.
				int n=(updateFrame/4)%30;
				int max=30;
				if (n>max/2)
				n=max-n;
				g.drawImage(texiao,-50+n+35,-n*2,0);
			}
			if (clouds!=null){
				fall.update();
				int h=Game.screenh;
				// When the cloud leaves the map it respawns 60–80 px off the left edge at a random
				// height.
				if (fall.x>mapM.mapMaxX*mapMaster.mapTileWidth
						||fall.y>mapM.mapMaxY*mapMaster.mapTileWidth)
				{ fall.x=-60-Tool.GetRndNum(rnd,20);fall.y=Tool.GetRndNum(rnd,mapM.mapMaxY*mapMaster.mapTileWidth);
				}
				if (fall.x-offsetX-currentScreenXPix>-10-clouds.getWidth()
						&&(fall.x-offsetX-currentScreenXPix)<h+10+clouds.getWidth()
						&&fall.y-offsetY-currentScreenYPix>-10-clouds.getWidth()
						&&(fall.y-offsetY-currentScreenYPix<h+10+clouds.getHeight())){
					g.drawImage(clouds,fall.x-offsetX-currentScreenXPix,fall.y-offsetY-currentScreenYPix,0);
				}
			}
			if (feng!=null)
			{
				int h=Game.screenh;
				for (byte i=0;i<fengvec.size();i++){
					fall f=(fall)fengvec.elementAt(i);
					f.update1();
					if (f.x>mapM.mapMaxX*mapMaster.mapTileWidth
							||f.y>mapM.mapMaxY*mapMaster.mapTileWidth)
						{ 
						// Wind particles leaving the map respawn either along the top edge or
						// along the right edge, chosen at random.
						if (Tool.GetRndNum(rnd,2)==0){
							f.x=Tool.GetRndNum(rnd,mapM.mapMaxX*mapMaster.mapTileWidth-10)+5;
							f.y=-10;
						}else{
								f.x=mapM.mapMaxX*mapMaster.mapTileWidth-5;
								f.y=Tool.GetRndNum(rnd,mapM.mapMaxY*mapMaster.mapTileWidth-10)+5;
								}
						}
					if (f.x-offsetX-currentScreenXPix>-10
							&&(f.x-offsetX-currentScreenXPix)<h+10
							&&f.y-offsetY-currentScreenYPix>-10
							&&f.y-offsetY-currentScreenYPix<h+10){
						Ani.draw(feng,g,f.x-offsetX-currentScreenXPix,f.y-offsetY-currentScreenYPix,0,f.frame,false);
					}
				}
			}
			if (xiaoguo==5){
				for (byte i=0;i<f.length;i++){
					g.drawImage(lan,f[i].x,f[i].y,0);
					f[i].update1();
				}
			}
		}
	}
	Vector mapTopVec=new Vector();
	/**
	 * Element 1 of an event vector marks an automatic event ("1") that starts without a key press.
	 */
	boolean isAutoEvent(Vector doingVec){
		if (((String)doingVec.elementAt(1)).equals("1")){
			return true;
		}
		return false;
	}
	void drawEventPressHint(Graphics g){
		 // Event detection runs only when no teaching text is shown. Every path that starts an
		 // event or raises a hint returns at once, so at most one event is picked per frame.
		 if (teachstr==null){
		//检测是否主角碰到了事件点或者任务派送npc身上,又或者主角碰撞到触发性的事件NPC
		int offsetX=(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)/2;
		int offsetY=(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)/2;
	 // Events held by the player itself have top priority and always start at once.
	 if (mainMan.allVec!=null&&mainMan.allVec.size()>0){
		 if(mainMan.gameEventVec==null)
			 mainMan.setNPCEventVec(getNextEvent(mainMan.allVec));
		if (mainMan.gameEventVec!=null&&mainMan.gameEventVec.size()>0){
			doingEventVec=mainMan.gameEventVec;
			mainMan.gameEventVec=null;
			startEvent();
			return;
		}
	 }
		 int size=eventAreaVector.size();
		Ani ani=getMapManAni(mainMan);
		Rect r=Ani.getCollision(ani,mainMan.actionID,mainMan.frameID);
		Vector v;
		for (int i=0;i<size;i++){
			EventArea ea=(EventArea)eventAreaVector.elementAt(i);
			if (ea.gameEventVec==null){
			v=getNextEvent(ea.allVec);
			ea.setNPCEventVec(v);
		}		else v=ea.gameEventVec;
			// Element 3 selects the arrow hint for the area: 1 bottom, 2 top, 3 right, 4 left,
			// each using the matching chuansong action.
			if (v!=null&&v.size()>4){
				int imgHint=Integer.parseInt((String)v.elementAt(3));
				if (imgHint==1){
					int mm=(updateFrame/4)%Ani.getActionFrames(chuansong,0);
				Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX+ea.width/2,
							ea.currentY-currentScreenYPix-offsetY+ea.height,0,mm,false);
				}else {
					if (imgHint==2){
						int mm=(updateFrame/4)%Ani.getActionFrames(chuansong,1);
			 			Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX+ea.width/2,
								ea.currentY-currentScreenYPix-offsetY,1,mm,false);
					}else{
						if (imgHint==3){
							int mm=(updateFrame/4)%Ani.getActionFrames(chuansong,2);
							Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX+ea.width,
									ea.currentY-currentScreenYPix-offsetY+ea.height/2,2,mm,false);
						}else
							if (imgHint==4){
								int mm=(updateFrame/4)%Ani.getActionFrames(chuansong,3);
									Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX,
										ea.currentY-currentScreenYPix-offsetY+ea.height/2,3,mm,false);
							}
					}
				}
			}
			// An area fires only if its direction is "all" or matches the player's facing. The
			// event is moved into doingEventVec and cleared from the area, so it is not picked
			// again.
			if ((ea.direction.equals("all"))||ea.direction.equals(mainMan.currentDirection+"")){
				if (ea.gameEventVec==null){
					v=getNextEvent(ea.allVec);
					ea.setNPCEventVec(v);
				}else v=ea.gameEventVec;
				if (isCollision(currentX+r.startX,currentY+r.startY,r.width,r.height,
								ea.currentX,ea.currentY,ea.width,ea.height)){
								if (ea.gameEventVec==null) continue;
								if (ea.gameEventVec.size()>0){
								doingEventVec=ea.gameEventVec;
								ea.gameEventVec=null;
								if (isAutoEvent(doingEventVec))
								{	
									startEvent();
									return;
								}
									isHint=true;
									return;
								}
						}
			}
		}
		if (npcArray!=null&&npcArray.length>0){
			for (int i=0;i<npcArray.length;i++){
				NPC n=(NPC)npcArray[i];
				// NPCs parked at negative coordinates are treated as off the map and skipped.
				if (n.currentX<0&&n.currentY<0){
						continue;
				}
				if (n.isDel||n.isMapDel||n==mainMan) continue;
				if (!n.isCanSee) continue;
				Vector vec;
				if ((n.gameEventVec)==null){
					vec=getNextEvent(n.allVec);
					n.setNPCEventVec(vec);
				}else vec=n.gameEventVec;
				ani=getMapManAni(n);
				Rect r2=Ani.getCollision(ani,n.actionID,n.frameID);
				n.setNPCEventVec(vec);
				if (vec!=null&&vec.size()>4){
					// Element 2 equal to "1" marks an NPC that triggers by sight. Its collision
					// box is pushed 20 px in its facing direction (-1 left, 0 up, 1 right, 2
					// down).
					String str=(String)vec.elementAt(2);
					if (str.equals("1")) {
						int direction=n.currentDirection;
						int x=0;
						int y=0;
						int step=20;
						switch (direction){
						case -1:
							x=step*-1;
							break;
						case 0:
							y=step*-1;
							break;
						case 1:
							x=step;
							break;
						case 2:
							y=step;
							break;
					}
						if (isCollision(currentX+r.startX,currentY+r.startY,r.width,r.height,
								n.currentX+x+r2.startX, n.currentY+y+r2.startY, r2.width+x, r2.height+y)
								&&n.gameEventVec!=null&&n.gameEventVec.size()>0){
							doingEventVec=n.gameEventVec;
							n.gameEventVec=null;
							startEvent();
							return;
						}
					}	
				}
				// NPC talk uses the player box widened by 8 px on each side, so contact is not
				// needed.
				int tem=8;
				if (isCollision(currentX+r.startX-tem,currentY+r.startY-tem,r.width+2*tem,r.height+2*tem,
						n.currentX+r2.startX, n.currentY+r2.startY, r2.width, r2.height)){
					getNeedDirection(mainMan,n);
					if (n.gameEventVec!=null&&n.gameEventVec.size()>0){
						doingEventVec=n.gameEventVec;
					if (isAutoEvent(doingEventVec))
					{
						// Automatic events of NPCs 261 and 262 start only when yudi is set;
						// otherwise the event stays with the NPC.
						if ((n.objID!=261&&n.objID!=262)||yudi){
							n.gameEventVec=null;
							startEvent();
							return;
						}
						doingEventVec=null;
						return;
					}
						n.gameEventVec=null;
						isHint=true;
						return;
					}
				}
				
			}
		}
		// Chests are tested last, with a 32x32 box centred on each chest; currentBox is left null
		// when none is touched.
		doingEventVec=null;
		size=mapBoxVec.size();
			for (int i=0;i<size;i++){
				box b=(box)mapBoxVec.elementAt(i);
				if (isCollision(currentX+r.startX,currentY+r.startY,r.width,r.height,
						b.x-16,b.y-16,32,32 )){
				currentBox=b;
				isHint=true;
				return;
			}
		}
		currentBox=null;
		}
	}
	/**
	 * Returns the other array unchanged when one is null, else a new array with obj1's items
	 * first, then obj2's.
	 */
	baseObj[] twoBaseObjToOne(baseObj[] obj1,baseObj[] obj2){
		if (obj1==null) return obj2;
		if (obj2==null) return obj1;
		baseObj[] o=new baseObj[obj1.length+obj2.length];
		for (int i=0;i<obj1.length;i++){
			o[i]=obj1[i];
		}
		for (int k=obj1.length;k<obj2.length+obj1.length;k++){
			o[k]=obj2[k-obj1.length];
		}
		return o;
	}
}
