package com.dorvimex.jsas;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit{

	static Game game=null;
	static Achiev[] achiev;
	static long allmoney=0L;
	static GameEvent currentEvent=null;
	int allkill;
	baseObj[] spriteArray;
	String teachstr;
	int[] yueliframe;
	boolean isstagechange=false;
	boolean isskip;
	Ani[] headani;
	int gotoattstate;
	int t;
	int currentX;
	int currentY;
	Vector doingEventVec;
	NPC mainMan;
	int flashFrame;
	String currentSceneName;
	int currentSceneID;
	String[] selectStrArray;
	int selected;
	Ani daoguangAni;
	int daoguangFrame;

	/**
	 * Advances the running event group. Returns false while any event in it is still alive;
	 * otherwise loads the next group, or, once doingEventVec is used up or absent, clears both
	 * vectors and pops the back stack. Returns true when a change was made.
	 */
	boolean updateNextEventVec()
	{
		if(currentEventVec==null)
		{
			currentEventVec=getCurrentEventVec();
		}
		else if(isEventOff(currentEventVec))
		{
			// currentEventID is compared with doingEventVec.size(), so once it reaches the size no
			// group is left and control goes back to the saved state.
			if(doingEventVec!=null&&currentEventID<doingEventVec.size())
			{
				// Cleared first so getCurrentEventVec builds a fresh group rather than returning
				// the finished one.
				currentEventVec=null;
				currentEventVec=getCurrentEventVec();
				doEventVec(currentEventVec);
			}
			else {
				doingEventVec=null;
				currentEventVec=null;
				goBack();
			}
		}
		else {
			return false;
		}
		return true;
	}
	/**
	 * Runs the in-game hint queue: it takes the next string, counts its frames, and drops it after
	 * 25 counted frames. A frame value of 999 means idle and is never counted as expired.
	 */
	void updateAutoHintInGame()
	{
		if(hintInGameStr!=null||hintStrInGameVec!=null)
		{
			if(hintInGameStr==null)
			{
				if(hintStrInGameVec.size()>0)
				{
				hintInGameStr=(String)hintStrInGameVec.elementAt(0);
				 // 999 marks a hint as freshly loaded; the expiry test skips 999, so the timer
				 // only starts once hintStrInGameFrame is set to another value.
				 hintStrInGameFrame=999;
				hintStrInGameVec.removeElementAt(0);
				}
				else {
					hintStrInGameVec=null;
					hintInGameStr=null;
					hintStrInGameArray=null;
					 isAutoHintInGame=false;
					 hintStrInGameFrame=999;
				}

			}
			else {
				if(hintStrInGameFrame!=999&&hintStrInGameFrame>=25)
				{
					hintInGameStr=null;
					hintStrInGameArray=null;
					hintStrInGameFrame=999;

				}
				else {
					// Negative values count up two per tick, so a delay given as a negative start
					// ends twice as fast as counting up.
					if(hintStrInGameFrame<0)
					{
						hintStrInGameFrame+=2;
					}
					else {
						hintStrInGameFrame++;
					}
				}

			}
		}
	}
	/**
	 * Static version of the hint queue with a fixed 25-frame hold. It has no event handling and
	 * always returns through goBack when the queue is empty.
	 */
	static void updateAutoHint2()
	{
		if(hintStr==null)
		{
			if(hintStrVec!=null&&hintStrVec.size()>0)
			{
				hintStr=(String)hintStrVec.elementAt(0);
				// The hint fades from (0,0,200) up to white at 30 per channel per tick, so it is
				// fully white after 9 ticks, when the red channel reaches 255.
				initChangeColor(0,0,200);
				hintStrVec.removeElementAt(0);
				hintStrArray=null;
			}
			else {
				hintStrVec=null;
				hintStr=null;
				hintStrArray=null;
				goBack();
			}
		}
		else {
			if(isColorChangeOver())
			{
				currentAutoHintFrame++;
				if(currentAutoHintFrame>=25)
				{
					hintStr=null;
					currentAutoHintFrame=0;
				}
			}
			else {
				updateChangeColor(30);
				}

	}



	}
	static int isFaster =1;
	/**
	 * Hint queue used by state 7. When the queue runs dry it ends the owning event, unless the
	 * hint was opened by gotoAutoHintNeedBack, which sets nback and so always returns through
	 * goBack.
	 */
	void updateAutoHint()
	{
		if(hintStr==null)
		{
			if(hintStrVec!=null&&hintStrVec.size()>0)
			{
				hintStr=(String)hintStrVec.elementAt(0);
				initChangeColor(0,0,200);
				hintStrVec.removeElementAt(0);
				hintStrArray=null;
			}
			else {
				autoimg=null;
				hintStrVec=null;
				hintStr=null;
				hintStrArray=null;
				if(!nback){
					if(currentEvent!=null)
					{
						setEventEnd(currentEvent);
						updateNextEventVec();
					}
					else {
						goBack();
					}
				}else {
					goBack();
				}
			}
		}
		else {
			if(isColorChangeOver())
			{
				currentAutoHintFrame++;
				// A hint holds for 200 frames after the fade, and it never auto-clears while
				// teachstr has content.
				if(currentAutoHintFrame>=200&&(teachstr==null||teachstr.equals("")))
				{
					hintStr=null;
					currentAutoHintFrame=0;
				}
			}
			else {
				updateChangeColor(30);
				}

		}
	}
	void updateTTtext(Game game)
     {
		game.ttsx--;
		// Marquee scroll: the text restarts at the right edge once it has moved fully off the
		// left, that is, past minus its own pixel width.
		if(game.ttsx<Game.font.stringWidth( game.tttext)*-1)
		{
			game.ttsx=Game.screenw;
		}
	  }
	void drawTttext(Graphics g)
	{
		int oldColor=g.getColor();
		g.setColor(255,255,255);
		drawWords(g,game.tttext,game.ttsx,4,0x7e553a,0x085965);
		g.setColor(oldColor);

	}
	void updateEffect0()
	{
		effectFrame+=2;
		if(effectFrame>30)
		{
			exitEffectScreen();
		}
	}
	void updateEffect3()
	{
		effectFrame+=10;
		// Clamped to half the screen width before exit so the last drawn frame covers exactly half
		// the screen.
		if(effectFrame>Game.screenw/2)
		{
			effectFrame=Game.screenw/2;
			exitEffectScreen();
		}
	}
	void updateEffect2()
	{
    effectFrame+=2;
		if(effectFrame>(20))
		{
			exitEffectScreen();
		}
	}
	private void updateEffect4()
	{
		effectFrame++;
		if(effectFrame>100)
		{
			exitEffectScreen();
		}
	}
	private void updateEffect5()
	{
		effectFrame--;
		if(effectFrame<0)
		{
			exitEffectScreen();
		}
	}
	void updateEffectScreen()
	{
		switch(effectType)
		{
		case 4:
			updateEffect4();
			break;
		case 5:
			updateEffect5();
			break;
		case 1:
		case 0:
			updateEffect0();
			break;
		case 2:
			updateEffect2();
			break;
		case 3:
			updateEffect3();
			break;
		}
	}
	// advance every sprite's animation, moving on to the next action when one ends
	void updateSprite()
	{
		if(spriteArray!=null)
		{
			for(int i=0;i<spriteArray.length;i++)
			{
				Ani ani=getMapManAni(spriteArray[i]);
				spriteArray[i].frameID++;
				if(spriteArray[i].frameID>=Ani.getActionFrames(ani,spriteArray[i].actionID))
				{
					spriteArray[i].frameID=0;
					spriteArray[i].actionID++;
					if(spriteArray[i].actionID>=Ani.getActionCounts(ani))
					{
						spriteArray[i].actionID=0;
					}
				}
			}
		}
	}
	int moveSpeed;
	mapMaster mapM;
	boolean isMovieing=false;
	int hintStrInGameFrame;
	boolean isAutoHintInGame=false;
	/**
	 * Starts a camera pan (state 9). With no event, the current state is pushed as "state@0" so
	 * goBack can return to it; an event speed of 0 falls back to moveSpeed*isFaster. isMainTarget
	 * overrides the passed target with mainMan's position.
	 */
	void gotoAutoFocusMove(int _endX,int _endY,GameEvent e)
	{
		if(e==null)
		{
			String str=currentState+"@0";
			backVec.addElement(str);
			focusMoveSpeed=moveSpeed*isFaster;

		}
		else {
			currentEvent=e;
			focusMoveSpeed=((FocusMoveEvent)e).speed;
			if(focusMoveSpeed==0)
			{
				focusMoveSpeed=moveSpeed*isFaster;
			}

		}
		if(e!=null&&((FocusMoveEvent)e).isMainTarget)
		{
			endX=mainMan.currentX;
			endY=mainMan.currentY;
		}
		else {
			endX=_endX;
			endY=_endY;
		}
		currentState=9;
	}
	/**
	 * Moves toward (endX,endY) by speed per axis per tick. The position must land exactly on the
	 * target, because the finish test uses ==.
	 */
	void updateFocusAutoMove(int speed)
	{
		if(currentX==endX&&currentY==endY)
		{
			if(currentEvent!=null)
			{
				setEventEnd(currentEvent);
				currentState=4;
				updateNextEventVec();
			}
			else {
				goBack();
			}
		}
		else {
			// close the last gap exactly when it is smaller than one step
			if(Math.abs(endX-currentX)<speed&&endX-currentX!=0)
			{
				if(currentX<endX)
				{
					moveRight(Math.abs(endX-currentX));
				}
				else {
					moveLeft(Math.abs(endX-currentX));
				}
			}
			if(Math.abs(endY-currentY)<speed&&endY-currentY!=0)
			{
				if(currentY<endY)
				{
					moveDown(Math.abs(endY-currentY));
				}
				else {
					moveUp(Math.abs(endY-currentY));
				}
			}
			// This runs after the snap above, so once a gap was closed this tick currentX==endX
			// and no further step is taken on that axis.
			if(currentX<endX)
			{
				moveRight(speed);
			}
			else if(currentX>endX)
			{
				moveLeft(speed);
			}
			if(currentY<endY)
			{
				moveDown(speed);
			}
			else if(currentY>endY)
			{
				moveUp(speed);
			}
		}
	}
Vector currentEventVec;
/**
 * A null group counts as not finished. An empty group counts as finished, because state starts as
 * true.
 */
boolean isEventOff(Vector v)
{
	if(v==null)
	{
		return false;
	}
	int size=v.size();
	boolean state=true;
	for(int i=0;i<size;i++)
	{
		GameEvent e=(GameEvent)v.elementAt(i);
		if(e.isAlive)
		{
			state=false;
		}
	}

	return state;
}

	void addAutoHintInGame(String _hintStr)
	{

		addmovestring(_hintStr);
	}
	/**
	 * Opens the choice screen (state 12). The back state is pushed only for non-event calls and
	 * not when already in state 12, so nested choices don't stack duplicate returns.
	 */
	void gotoSelectScreen(String str,String[] selectStr,GameEvent e)
	{
		if(e!=null)
		{
			currentEvent=e;
		}else {
			if(e==null&&currentState!=12)
			{
				String strstr=currentState+"@0";
				backVec.addElement(strstr);
			}
		}
		hintStr=null;
		hintStrArray=null;
		selectStrArray=null;
		initChangeColor(0,0,200);
		hintStr=str;
		selectStrArray=selectStr;
		selected=0;
		currentState=12;
	}
	void exitdrawstring(){
		stroffsetin=0;
		stroffset=0;
		strstate=0;
	}
	@Override
	public void updateFrame() {
		 updateFrame++;
		 if(updateFrame>=1000)
		 {
			 updateFrame=0;
		 }
		// Achievement checks run only in state 2, before the per-state update.
		if(currentState==2)
		isachiev();
		updateKeyPress();
		updateWeather();
		switch(currentState)
		{
		case 1:
		case 86:
		case 94:
		case 109:
		case 110:
			updateCurrentNpc();
			break;
		case 72:
			bigMapWorld.bigWorld.updateFrame();
			break;
		case 2:
			  updateTTtext(game);
			updateCurrentNpc();
			 updateKaiNeedHint();
			break;
		case 35:
		    getGameAttack().updateCatchOk();
		    break;
		case 105:
			updatecg();
			break;
		case 33:
			switch(gotoattstate)
			{
			case 0:
				if(effectFrame>2)
				{
					refresh();
					gotoAttackScreen();
					effectFrame=0;
					gotoattstate=2;
				}
				else {
					effectFrame++;
				}

				break;
			case 2:
				effectFrame++;
				if(effectFrame>4)
				{
					effectFrame=0;
					gotoattstate=3;
				}

				break;
			case 3:
				effectFrame+=10;
				if(effectFrame>=Game.screenh/2){
					effectFrame=0;
					 gotoattstate=0;
					currentState=16;

				}

				break;

			}
			break;
		case 101:
			updateCurrentNpc();
			updateAniPlay();
			break;
		// States 8, 7, 11, 12, 5 and 6 return early and skip follower, event-hint and sprite
		// updates.
		case 8:
			updateCChange();
	        return ;
		case 7:
			updateAutoHint();

		   return ;
		case 9:
			updateFocusAutoMove(focusMoveSpeed);
			break;
		case 95:
			if(updateFrame/3%2==0){
	            daoguangFrame++;
	            if(daoguangFrame>Ani.getActionFrames( daoguangAni,0))
	            {
	            	exitDaoGuangScreen();
	            }
			}
			break;
		case 10:
			flashFrame--;
			if(flashFrame<0)
			{
				if(currentEvent!=null)
				{
     			setEventEnd(currentEvent);
				updateNextEventVec();
				}else {
					goBack();
				}

			}
			break;
		// needck is always true here, since currentState is 32, and the state-31 branch cannot
		// run. Every monster in battle is revived with 1 life and at least 1 magic.
		case 32:
			boolean needck=false;
			if(currentState==32)
			{
				needck=true;
			}
			if(currentState==31)
			{
				hintInGameStr=null;
				hintStrInGameVec=null;
				hintStrInGameArray=null;
			}
		 exitAttackScreen();
		 if(needck)
		 {
			 for(byte i=0;i<allMonsterVec.size();i++)
			 {
				 monster m=(monster)allMonsterVec.elementAt(i);
				 if(m.iswar){
					 if(m.currentMag==0)
					 {
						 m.currentMag=1;
					 }
					 if(i==0)
					 {
						  m.isAlive=true;
						  m.currentLife=1;
					 }else {
	 					  m.isAlive=true;
						    m.currentLife=1;

					 }
				 }

			 }
			 isNpcFight=false;
		 }
		 else {
			 isNpcFight=false;
			 for(byte i=0;i<allMonsterVec.size();i++)
			 {
				 monster m=(monster)allMonsterVec.elementAt(i);
				 if(m.iswar){
					 if(m.currentMag==0)
					 {
						 m.currentMag=1;
					 }
					 if(!m.isAlive){
						    m.isAlive=true;
						    m.currentLife=1;
					 }
				 }

			 }
		 }

		 	mainMenu.itemIntroArray=null;

			break;
		case 103:
			getGameAttack().updateMieScreen();
        break;
		case 16:
			getGameAttack().updateAttackScreen();
			break;
		case 11:
			effectFrame++;
			if(effectFrame>5)
			{
				currentState=nextScreen;
			}
			 return;
		case 12:
			if(!isColorChangeOver())
			{
				updateChangeColor(30);
			}
			 return ;
		case 96:
			updateEffectScreen();
			break;
		case 3:
			updateTextRoll();
			updateCurrentNpc();
			break;
		case 5:
		case 6:
			updateMovieBeginEnd();
			 return ;
		}
	   updateFollowNpc();
		GameEvent e=null;
		if(currentEventVec!=null&&currentEventVec.size()>0)
		{
			 e=(GameEvent)currentEventVec.elementAt(0);
		}
		// In-game hints advance only when no event group is running, when an NPC fight is on, or
		// when the first event has type 105.
		if(isNpcFight||currentEventVec==null||currentEventVec.size()<=0
				||(e!=null&&e.eventType==105))
		{

			updateAutoHintInGame();
		}
		 updateSprite();
		 if(isstagechange)
			{
					gotostagechange();
			}
	}
	void updateKaiNeedHint()
	{
		if(currentState==2)
		{

		         int size=kaiNeedHintVec.size();
					if(size>0)
					{
						monster m=(monster)kaiNeedHintVec.elementAt(0);
						gotoAutoHint(monster.getMonsterName(m.monsterID, this)+"已经达到等级上限，无法继续升级",null);
					 kaiNeedHintVec.removeElementAt(0);
					}

		}
	}

	/**
	 * Returns true once the fade to white is done; until then it steps the fade by 30.
	 */
	static boolean updateCChange()
	{
		if(!isColorChangeOver())
		{
			updateChangeColor(30);
			return false;
		}
		return true;
	}
	void gotoWorldBigMapGoto(GameEvent e,int placeID)
	{

		if(e==null)
		{
			String str=currentState+"@0";
			backVec.addElement(str);
		}
		else {
			currentEvent=e;
		}
		mapM.releaseImg();
		currentState=1;
		int temp=bigMapWorld.getCurrentPlace(currentSceneName);

		bigMapWorld.gotoBigMap(this,
       temp==-1?placeID:temp,currentSceneID,1, -1, currentState);
	}
	void gotoWorldBigMapView(GameEvent e,int placeID)
	{
		int frame=-1;
		if(e==null)
		{
			String str=currentState+"@0";
			backVec.addElement(str);
		}else {
			currentEvent=e;
			// Event-driven views pass 60 as the frame value; manual views pass -1.
			frame=(byte)60;;
		}
		mapM.releaseImg();
		currentState=1;
		bigMapWorld.gotoBigMap(this,
				placeID,currentSceneID,0, frame, currentState);

	}

	void exitWorldBigMap()
	{
		if(currentEvent==null)
		{
			goBack();
		}
		else {
			setEventEnd(currentEvent);
			updateNextEventVec();
		}

	}

	static boolean nback=false;
	/**
	 * Queues a hint and switches to state 7. Only the first call, while the queue is null, pushes
	 * the back state and resets the frame counter; later calls just append. An event's non-empty
	 * path loads autoimg. This clears nback, so gotoAutoHintNeedBack must set nback after calling
	 * it.
	 */
	static void gotoAutoHint(String _hintStr,GameEvent e)
	{
		if(e!=null)
		{
			currentEvent=e;
			String ss=((SpeakEvent)e).path;
			if(!ss.equals(""))
			{
				autoimg=Tool.createImage(autoimg,ss);
			}
		}
		nback=false;
		hintStr=null;
		initChangeColor(0,0,200);
		if(hintStrVec==null)
		{
			hintStrVec=new Vector();
			hintStrArray=null;
			if(e==null&&currentState!=7)
			{
				String str=currentState+"@0";
				backVec.addElement(str);
			}
			currentAutoHintFrame=0;
		hintStrVec.addElement(_hintStr);//加入提示信息
		}
		else {
			hintStrVec.addElement(_hintStr);//加入提示信息
		}
		currentState=7;
		rollStep=1;
		rollStep1=1;
	}
	void gotoAutoHintNeedBack(String _hintStr,GameEvent e)
	{
		gotoAutoHint(_hintStr, e);
		nback=true;
	}
	// unlock every achievement whose requirements are now met
	void isachiev()
	{
		// inachiev >= 0 means an unlock is already being shown, so no new ones fire until it is
		// reset.
		if(inachiev<0)
		{
			// Requirement t is the sum of all monster levels, for example levels 5, 7 and 3 give
			// 15.
			int t=0;
			byte i;
			for(i=0;i<allMonsterVec.size();i++)
			{
				monster m=(monster)allMonsterVec.elementAt(i);
				t+=m.level;
			}
			for(i=0;i<achiev.length;i++)
			{
				if(!achiev[i].isopen&&!achiev[i].isjuqing&&achiev[i].needmoney<=allmoney
						&&achiev[i].needlev<=t&&achiev[i].needguai<=allkill
						&&achiev[i].needpay==achiev[i].havepay)
				{
					doachiev(i);
				}
			}
		}
	}
	void doachiev(byte index)
	{
		DoImage(10,true,true);
		DoImage(1,false,true);
		inachiev=index;
		achiev[index].isopen=true;
		yueliframe=new int[2];
		// Starts the banner 96 pixels off-screen for its slide-in.
		yueliframe[0]=-96;
		yueliframe[1]=0;
	}

	/**
	 * Marks the event dead and clears currentEvent only when it is that same event.
	 */
	void setEventEnd(GameEvent _currentEvent)
	{
		if(_currentEvent!=null)
		{
			_currentEvent.isAlive=false;
			if(_currentEvent==currentEvent)
			{
				currentEvent=null;
			}
		}
	}
	void updateMovieBeginEnd()
	{
		switch(currentState)
		{
		case 5:
			movieFrame+=3;
			// Movie bars open by 3 per tick up to 63, which takes 21 ticks, then the event ends.
			// State 6 closes them back to 0.
			if(movieFrame>=63)
			{
				movieFrame=63;
				setEventEnd(currentEvent);
			updateNextEventVec();
			}
			break;
		case 6:
			movieFrame-=3;
			if(movieFrame<0)
			{
				movieFrame=0;
				isMovieing=false;
				setEventEnd(currentEvent);
				updateNextEventVec();
			}
			break;
		}
	}
	// slide the head in, then type out the current line one character at a time
	void updateTextRoll()
	{
		if(currentHeadX<5)
		{
			currentHeadX+=3;
		}
		else {
			currentHeadX=5;
			if(txtArray!=null&&txtArray.length>0)
			{
				String str=txtArray[currentTxtSelected];
				int length=str.length();
				// waitFrame 99 is a "skip" marker: the next tick jumps to the line end and moves
				// on to the next line. From 75 up the line is shown whole while waiting.
				if(currentTextIndex!=length||waitFrame<=99)
				{
					if(waitFrame==99)
					{
						currentTextIndex=length;
						waitFrame=0;
						if(currentTextIndex>=length)
						{
							currentTxtSelected++;
							currentTextIndex=0;
							if(currentTxtSelected>=txtArray.length)
							{
								txtArray=null;
								if(game.isreleasehead)
								{
									if(headani!=null)
									{
										for(byte i=0;i<headani.length;i++)
										{
											Ani.release(headani[i]);
											headani[i]=null;
										}
									}
									if(imgHead!=null)
									{
										imgHead=null;
									}
								}
								if(currentNPC!=null)
								{
									NPC.setMotion((NPC)currentNPC,-1);
								}
								if(currentEvent!=null)
								{
									// goBack runs before setEventEnd so the state restored here
									// can then be replaced by the next event group.
									goBack();
									setEventEnd(currentEvent);
									currentNPC=null;
									updateNextEventVec();
									return;
								}
								if(currentNPC!=null)
								{
									currentNPC=null;
								}
								goBack();
								return;
							}
						}
						return;
					}
					if(waitFrame>=75)
					{
						currentTextIndex=length;
						if(isskip)
						{
							waitFrame=99;
							isskip=false;
						}
						return;
					}
				}
				waitFrame++;
				// One character is revealed every 4 ticks, so a 10-character line takes 40 ticks.
				if(waitFrame>=4)
				{
					waitFrame=0;
					currentTextIndex++;
					if(currentTextIndex>length)
					{
						currentTextIndex--;
						if(isskip)
						{
							waitFrame=99;
							isskip=false;
						}
					}
				}
			}
			else {
				if(currentEvent!=null)
				{
					goBack();
					setEventEnd(currentEvent);
					updateNextEventVec();
				}
				if(currentNPC!=null)
				{
					NPC.setMotion((NPC)currentNPC,-1);
				}
				isBlackScreen=false;
			}
		}
	}
	static int rollStep=1;
	static int rollStep1=1;
	static int stroffsetin=0;
	static int stroffset=0;
	static int strstate=0;
	baseObj currentNPC;
	static Image autoimg;
	Image imgHead;
	static String[] hintStrArray;
	static Vector hintStrVec=null;
	static String hintStr=null;
	static int currentAutoHintFrame=0;

	static int skyRed=-1;
	static int skyGreen=-1;
	static int skyBlue=-1;
	/**
	 * The fade is finished only when all three channels are 255. The start value -1 means "not
	 * started" and reads as not finished.
	 */
	static boolean isColorChangeOver()
	{
		return skyRed==255&&skyGreen==255&&skyBlue==255;
	}
	static void updateChangeColor(int add)
	{
		skyRed+=add;
		if(skyRed>255)
		{
			skyRed=255;
		}
		skyGreen+=add;
		if(skyGreen>255)
		{
			skyGreen=255;
		}
		skyBlue+=add;
		if(skyBlue>255)
		{
			skyBlue=255;
		}
	}
	static void initChangeColor(int _red,int _green,int _blue)
	{
		skyRed=_red;
		skyGreen=_green;
		skyBlue=_blue;
	}
	Vector allMonsterVec;
	boolean isNpcFight=false;
	int endX;
	int endY;
	int focusMoveSpeed;

	baseObj[] npcArray;
	static Vector hintStrInGameVec=null;
	static String hintInGameStr=null;
	static String[] hintStrInGameArray;
	int currentEventID;

	void updateCurrentNpc()
	{
		if(npcArray!=null&&npcArray.length>0)
			for(int i=0;i<npcArray.length;i++)
			{
				NPC npc=(NPC) npcArray[i];
				if(npc.objType<3||(currentState==2))
				{
					NPC.updateNPC(npc);
				}

			}
	}

	static int updateFrame=0;

	int waitFrame;
	int movieFrame;
	int currentTextIndex;
	static int currentState=0;

	static String[] txtArray=null;
	static int currentTxtSelected=0;
	int currentHeadX;
	static Vector backVec=new Vector();

	byte inachiev=-1;
	boolean isBlackScreen=false;
	Vector kaiNeedHintVec;

	static int effectFrame=0;
	static int effectType=0;
	static int nextScreen=0;
}
