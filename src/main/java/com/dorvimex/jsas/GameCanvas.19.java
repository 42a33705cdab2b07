package com.dorvimex.jsas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Runs scripted game events and holds the state used by the screens those events open. Many fields
 * are static, so they are shared by every instance.
 */
public class GameCanvas implements GameUnit {

	static boolean isCannotouch;
	int tianfu;
	Image zhang;
	int[] needkeycode;
	String teachstr;

	static int needpointid = -1;
	static boolean ishide = false;

	static Game game = null;
	static SoundPlay soundPlay = null;
	static byte isMusic = 0;

	static int currentState = 0;
	static Vector backVec = new Vector();

	static GameEvent currentEvent = null;
	static int effectFrame = 0;

	int aniPlayFrameID;
	Image lan = null;
	int[] cor = null;
	int[] corold = null;
	fallx[] f = null;
	int[] speed = null;
	boolean isset = false;
	boolean[] isfunopen = {true, true, true, true};
	Image gameBG = null;
	boolean yudi;
	boolean ismoveing;
	boolean isQuake;
	int quakeX;
	int quakeY;
	int cs;
	Vector allMonsterVec;
	Vector doingEventVec;
	NPC mainMan;
	Ani aniPlay;
	Image imgPoet;

	////////////////////////////////////////////////////////////////////////
	/**
	 * 执行事件
	 */
	void doEvent(GameEvent e){
		// An event interrupts walking: the man stops where he stands and drops his path, so a
		// scripted move never fights a leftover touch path.
		if(ismoveing){
			mainMan.stopX = mainMan.currentX;
			mainMan.stopY = mainMan.currentY;
			ismoveing = false;
			mainMan.currentPathVec = null;
			mainMan.currentState = 0;
		}
		ishide = false;
		// The animation is reset only when the touch flag yudi is off and isset is pending.
		// dotouchopen turns this pair on and off.
		if(!yudi){
			if(isset){
				setManNewAni(1, 0);
				isset = false;
			}
		}

		// Event types with no case here, such as 17, 18 and 23, do nothing. They neither end the
		// event nor advance the queue.
		switch(e.eventType){
		case 0:
			doSpeakEvent((SpeakEvent)e, ((SpeakEvent)e).npc);
			break;
		case 1:
			gotoMovieState(false, e);
			break;
		case 2:
			endMovieState(e);
			break;
		case 3:
			doNpcMoveEvent((NPCMoveEvent)e);
			break;
		case 4:
			doStageChangeEvent((StageChangeEvent)e);
			break;
		case 5:
			gotoAutoHint(((SpeakEvent)e).speakStr , e);
			break;
		case 6:
			gotoAutoFocusMove(((FocusMoveEvent)e).stopX, ((FocusMoveEvent)e).stopY, e);
			break;
		case 7:
			doEventChangeEvent((EventChangeEvent)e);
			break;
		case 8:
			startQuake(e);
			break;
		case 9:
			stopQuake(e);
			break;
		case 10:
			gotoFlashScreen(e);
			break;
		case 11:
			// The quake is cleared inline here. After a stop, quakeX and quakeY are 0, so nothing
			// stays offset.
			doDelEventEvent(e);
			break;
		case 12:
			doSelectEvent(e);
			break;
		case 13:
			doMotionEvent(e);
			break;
		case 14:
			doManTurnEvent(e);
			break;
		case 15:
			doManWaitingEvent(e);
			break;
		case 16:
			doAutoHintInGameEvent(e);
			break;

		case 19:
			doMapEvent((DelEvent)e);
			break;
		case 20:
			doGetItemEvent((DelEvent)e);
			break;
		case 21:
			doGetTaskEvent((DelEvent)e);
			break;
		case 22:
			doManPosEvent((DelEvent)e);
			break;
		case 24:
			doMapGotoEvent(e);
			break;
		case 25:
			doLostItemEvent((DelEvent)e);
			break;
		case 26:
			doAllFinishTaskEvent((DelEvent)e);
			break;

		case 28://购买物品
			doGotoItemShopEvent(e);
			break;

		case 30://丢失所有道具
			doLostAllItemEvent((DelEvent)e);
			break;
		case 31://获得金钱
			doGetMoenyEvent((DelEvent)e);
			break;

		case 33:
		case 34:
			doGameWinOver(e);
			break;
		case 35:
			doSmsSendEvent((DelEvent)e);
			break;
		case 36://加队友
			doGetMonsterEvent((DelEvent)e);
			break;
		case 37://事件中跳事件
			doGotoEvent((DelEvent)e);
			break;
		case 38://进入战斗
			doGoToFightEvent((DelEvent)e);
			break;
		case 39://转入状态
			doGoToStateEvent((DelEvent)e);
			break;
		case 40:
			doAllAliveEvent(e);
			break;
		case 41:
			doReinitSenceEvent((DelEvent)e);
			break;
		case 42:
			doIsHaveMonster((DelEvent)e);
			break;
		case 43://失去武将
			doLoseMonster((DelEvent)e);
			break;
		case 44:
			doFinishTaskEvent((DelEvent)e);
			break;
		case 45:
			doDelTaskEvent((DelEvent)e);
			break;
		case 46:
			doIsHaveLevelMonsterEvent((DelEvent)e);
			break;
		case 47:
			doIsHaveEnoughMoney((DelEvent)e);
			break;
		case 48:
			doLoseMoney((DelEvent)e);
			break;
		case 49:
			doDelAllMonster(e);
			break;
		case 51:
			doGameStart(e);
			break;

		case 53:
			doIsHaveEnoughSW((DelEvent)e);
			break;
		case 54:
			doIsHaveItem((DelEvent)e);
			break;
		case 55:
			doLoseItem((DelEvent)e);
			break;
		case 57:
			doIsHaveEnoughMonsterCount((DelEvent)e);
			break;
		case 58:
			doRegameInitData(e);
			break;

		case 59:
			doShineEvent((DelEvent)e);
			break;
		case 60:
			doManIsCanSeeEvent((DelEvent)e);
			break;
		case 61:
			gotoDaoGuangScreen(e);
			break;
		case 62:
			gotoEffectScreen(e, ((DelEvent)e).eventID);
			break;
		case 63:
			gotoWeather(((DelEvent)e).eventID, e);
			break;
		case 64:
			stopWeather(e);
			break;

		case 66:
			doChangeMapManEvent((DelEvent)e);
			break;
		case 67:
			doChangeHeadEvent((SpeakEvent)e);
			break;
		case 68:
			doSetMonsterItemArray((SpeakEvent)e);
			break;

		case 69:
			doEffectPoetEvent((SpeakEvent)e);
			break;

		case 70:
			doDelRollEvent(e);
			break;
		case 71:
			doRecoverRollEvent(e);
			break;
		case 72:
			doSetFlyEvent(e);
			break;

		case 73:
			doRemoveMonsterEvent(e);
			break;

		case 74:
			doRecoverMonsterEvent(e);
			break;
		case 75:
			doIsAllLevelFine((DelEvent)e);
			break;
		case 76:
			doIsHaveCountItem((DelEvent)e);
			break;
		case 77:
			doDelMapRoleEvent(e);
			break;
		case 78:
			doRecoverMapRoleEvent(e);
			break;
		case 79:
			doIsHaveDifItem((DelEvent)e);
			break;
		case 80:
			doDelDifItem((DelEvent)e);
			break;

		case 82:
			doAddSwEvent((DelEvent)e);
			break;
		case 86:
			doAddExpEvent((DelEvent)e);
			break;
		case 87:
			doAddFollowNPCEvent((DelEvent)e);
			break;
		case 88:
			doDelFollowNpcEvent((DelEvent)e);
			break;
		case 89:
			doSetAniPlay((DelEvent)e);
			break;
		case 91:
			doSaveGameEvent(e);
			break;
		case 92:
			doOpenMapPointEvent((DelEvent)e);
			break;
		case 93:
			doShowMonsterEvent((DelEvent)e);
			break;
		case 94:
			doTELEPORTEVENT((DelEvent)e);
			break;
		case 95:
			doTrillEvent((DelEvent)e);
			break;

		case 96:
			dospeedEvent((DelEvent)e);
			break;
		case 97:
			donightEvent((DelEvent)e);
			break;
		case 98:
			doReinitendEvent((DelEvent)e);
			break;
		case 99:
			doplaycg(e);
			break;
		case 100:
			doaddfriend((DelEvent)e);
			break;
		case 101:
			doaddxiuwei((DelEvent)e);
			break;
		case 102:
			doniaocg((DelEvent)e);
			break;
		case 103://停止震动并结束事件
			quakeX = 0;
			quakeY = 0;
			isQuake = false;
			setEventEnd(e);
			updateNextEventVec();
			break;
		case 104:
			dorightopen((DelEvent)e);
			break;
		case 105:
			doGoTonormalFightEvent(e);
			break;
		case 106:
			doshowendEvent(e);
			break;
		case 107:
			dokeypress((SpeakEvent)e);
			break;
		case 109:
			dosetmonstertype((DelEvent)e);
			break;


		case 110:
			dotouchopen((DelEvent)e);
			break;

		case 111:
			docg((DelEvent)e);
			break;
		case 112:
			doblack((DelEvent)e);
			break;
		case 113:
			doshowword((DelEvent)e);
			break;
		case 114:
			setcurplace((DelEvent)e);
			break;
		case 115:
			addtianfu((DelEvent)e);
			break;
		case 116:
			dosetTasktipEvent((DelEvent)e);
			break;
		case 117:
			domagic((DelEvent)e);
			break;
		case 118:
			dominuslife((DelEvent)e);
			break;
		case 119:
			doaddlevel(e);
			break;
		case 120:
			dostartsound((DelEvent)e);
			break;
		case 121:
			doaddchenghao((DelEvent)e);
			break;
		case 122:
			dozhang((DelEvent)e);
			break;
		case 123:
			doADDmovestringEvent(e);
			break;
		case 124:
			doplaygame((DelEvent)e);
			break;
		case 125:
			dotaskatt((DelEvent)e);
			break;
		case 126:
			doword((DelEvent)e);
			break;
		case 127:
			doaddachiev((DelEvent)e);
			break;
		case 128:
			dofocus((DelEvent)e);
			break;
		case 129:
			doopenclose((DelEvent)e);
			break;
		case 130:
			doishavetian((DelEvent)e);
			break;
		case 131:
			dolightevent((DelEvent)e);
			break;
		case 132:
			doManActEvent(e);
			break;
		case 133:
			doMobianEvent(e);
			break;

		}
	}

	private void doishavetian(DelEvent e) {
		// x holds the event to jump to when tianfu is at least eventID; y holds the one to jump to
		// otherwise. Because the test is >=, a tianfu equal to the threshold counts as enough.
		int yesid = e.x;
		int noid = e.y;
		DelEvent e2;
		if (tianfu>=e.eventID) {
			e2 = new DelEvent(37, yesid);
		} else {
			e2 = new DelEvent(37, noid);
		}
		// The check ends first and then jumps through a type 37 event, so the queue is replaced
		// rather than advanced.
		setEventEnd(e);
		doGotoEvent(e2);
	}

	private void doopenclose(DelEvent e) {
		// x indexes isfunopen, which has 4 entries, so x must be 0 to 3. A y of 1 opens the
		// function and any other value closes it.
		isfunopen[e.x] = e.y == 1;
		setEventEnd(e);
		updateNextEventVec();
	}

	byte attcount;

	/**
	 * itemIDArray[0] selects the mode: 0 resets attcount, 1 adds one, and 2 compares attcount with
	 * itemIDArray[1]. On a match it branches to event list [2], otherwise to [3]. attcount is a
	 * byte, so counts above 127 wrap.
	 */
	private void dotaskatt(DelEvent e) {
		if (e.itemIDArray[0] == 0) {
			attcount = 0;
		}else if (e.itemIDArray[0] == 1) {
			attcount ++;
		}else if (e.itemIDArray[0] == 2) {
			if (attcount == e.itemIDArray[1]) {

				Vector vec = e.man.getEvent(e.itemIDArray[2]);
				// This event is ended and the queue advanced before doingEventVec is replaced.
				// Doing it the other way round would run updateNextEventVec on the new list.
				setEventEnd(e);
				updateNextEventVec();
				doingEventVec = vec;
				startEvent();
				return;
			} else {
				Vector vec = e.man.getEvent(e.itemIDArray[3]);
				setEventEnd(e);
				updateNextEventVec();
				doingEventVec = vec;
				startEvent();
				return;
			}
		}
		setEventEnd(e);
		updateNextEventVec();
	}

	private void doword(DelEvent e) {
		currentEvent = e;
		mainMenu.itemIntroArray = Tool.getStringArray(e.aniPath, 176,
				game,Game.font.stringWidth("一"));
		// "state@0" is pushed so that leaving the new screen can return to the screen that was
		// showing before. Every screen opener below pushes it the same way.
		String str = currentState+"@"+0;
		backVec.addElement(str);
		imgPoet = null;
		if (e.temp != null&&!e.temp.equals("")) {
			imgPoet = Tool.createImage(imgPoet, e.temp+".png");
		}
		currentState = 137;
		gotoattstate = 0;
		effectFrame = 0;
	}

	private void dofocus(DelEvent e) {
		currentEvent = e;
		mainMenu.itemIntroArray = Tool.getStringArray(e.aniPath, 176, game,Game.font.stringWidth("一"));
		String str = currentState+"@"+0;
		backVec.addElement(str);
		currentState = 131;
		gotoattstate = 0;
		effectFrame = 0;
	}

	private void doaddlevel(GameEvent e) {
		// The byte index only reaches 127, so this loop and the similar ones assume the team holds
		// fewer than 128 monsters.
		for (byte i = 0; i < allMonsterVec.size(); i++) {
			monster.levelUp((monster)allMonsterVec.elementAt(i), true);
		}
		setEventEnd(e);
		updateNextEventVec();
	}

	private void dominuslife(DelEvent e) {
		for (byte i = 0; i < allMonsterVec.size(); i++) {
			monster m = (monster)allMonsterVec.elementAt(i);
			// This is an integer percentage of max life. For example, with maxLife 250 and eventID
			// 10, 250*10/100 = 25 is taken off.
			m.currentLife -= m.maxLife*e.eventID/100;
			// Life is clamped to 1, so this event never kills a monster.
			if (m.currentLife<=0) {
				m.currentLife = 1;
			}
		}
		setEventEnd(e);
		updateNextEventVec();
	}

	private void doaddchenghao(DelEvent e) {
		setEventEnd(e);
		updateNextEventVec();
	}

	private void doaddachiev(DelEvent e) {
		doachiev((byte)e.eventID);
		setEventEnd(e);
		updateNextEventVec();
	}

	private void dozhang(DelEvent e) {
		if (e.aniPath.equals("龙之章")) {
			zhang = Tool.createImage(zhang, "/ui/zhang0.png");
		}else if (e.aniPath.equals("天之章")) {
			zhang = Tool.createImage(zhang, "/ui/zhang1.png");
		}else if (e.aniPath.equals("莲之章")) {
			zhang = Tool.createImage(zhang, "/ui/zhang2.png");
		}else if (e.aniPath.equals("卧龙山庄")) {
			zhang = Tool.createImage(zhang, "/ui/zhang3.png");
		}
		currentEvent = e;
		String str = currentState+"@"+0;
		backVec.addElement(str);
		currentState = 134;
		gotoattstate = 0;
		// This screen starts its effect counter at 250, not 0 like the other screens.
		effectFrame = 250;
	}

	private void docg(DelEvent e) {
		aniPlay = new Ani(e.aniPath);
		currentEvent = e;
		String str = currentState+"@"+0;
		backVec.addElement(str);
		currentState = 105;
		aniPlayFrameID = 0;
	}

	boolean addcor;
	private void doshowword(DelEvent e) {
		String str = e.aniPath;
		mainMenu.itemIntroArray = Tool.getStringArray(str,
				Game.screenw-40, game,Game.font.stringWidth("一"));
		currentEvent = e;
		addcor = true;
		// cor is the event's own array and needs at least 10 entries: [0..2] start colour, [3..5]
		// target colour, [6] step size and [9] the falling-effect flag. corold keeps the start
		// colour.
		cor = e.itemIDArray;
		corold = new int[3];
		gotoattstate = 0;
		int temp = 0;
		for (byte i = 0; i < corold.length; i++) {
			corold[i] = cor[i];
			int t = Math.abs(cor[i+3]-cor[i]);
			if (temp <= t) {
				temp = t;
			}
		}
		// temp is the number of steps, taken from the largest channel distance. For example, a
		// largest distance of 200 with a step of 10 gives 200/10+1 = 21 steps. A cor[6] of 0
		// throws here.
		temp = temp/cor[6]+1;
		speed = new int[3];
		for (byte i = 0; i < speed.length; i++) {
			// This is the per-step change for each channel, with the sign kept. Integer division
			// means the colour can stop short of the target.
			speed[i] = (cor[i+3]-cor[i])/temp;
		}

		// The image and 50 falling items are created only once and then reused on later calls.
		if (cor[9] == 1) {
			if (lan == null) {
				lan = Tool.createImage(lan, "/ui/lan.png");
			}
			if (f==null) {
				f = new fallx[50];
				for (byte i = 0; i < f.length; i++) {
					f[i] = new fallx(false);
				}
			}
		}
		str = currentState+"@"+0;
		backVec.addElement(str);
		currentState = 135;
	}

	int gotoattstate;
	int cs1;
	private void doplaygame(DelEvent e) {
		currentEvent = e;
		cor = e.itemIDArray;
		lan = Tool.createImage(lan, "/ui/lan.png");
		if (f==null) {
			f = new fallx[50];
			for (byte i = 0; i < f.length; i++) {
				f[i] = new fallx(false);
			}
		}
		gameBG = Tool.createImage(gameBG, "/ui/di.png");
		// The card game opens on state 136 with cs 4, cs1 0 and a fresh effect counter.
		cs = 4;
		cs1 = 0;
		effectFrame = 0;
		String str = currentState+"@"+0;
		backVec.addElement(str);
		currentState = 136;
		addmovestring("按方向键选牌，按确定键翻牌");
	}

	private void dostartsound(DelEvent e) {
		// Sound plays only when isMusic is above 0. isMusic also sets the volume.
		if (isMusic>0) {
			soundPlay.startSound(e.eventID);
			soundPlay.setVolume(isMusic);
			soundPlay.playAgain();
		}
		setEventEnd(e);
		updateNextEventVec();
	}

	private void domagic(DelEvent e) {
		monster m = null;
		// The loop stops at the first monster whose monsterID equals x. tlevel 0 adds the magic
		// and any other value removes it.
		for (byte i = 0; i < allMonsterVec.size(); i++) {
			m = (monster)allMonsterVec.elementAt(i);
			if (m.monsterID == e.x) {
				break;
			}
		}
		if (m!=null) {
			if (e.tlevel == 0) {
				monster.addMagic(m, e.y, e.tcount);
			} else {
				monster.delMagic(m, e.y, e.tcount);
			}
		}
		setEventEnd(e);
		updateNextEventVec();
	}

	private void dosetTasktipEvent(DelEvent e) {
		// tasktip ends up holding aniPath, replacing the new String created on the line before.
		tasktip = new String();
		tasktip = e.aniPath;
		setEventEnd(e);
		updateNextEventVec();
	}

	String tasktip;

	private void addtianfu(DelEvent e) {
		int value = e.eventID;
		addtianfu(value);
		setEventEnd(e);
		updateNextEventVec();
	}
	void addtianfu(int value) {
		tianfu += value;
	}

	private void doplaycg(GameEvent e) {
		setEventEnd(e);
		updateNextEventVec();
	}

	boolean rightopen;

	void dorightopen(DelEvent e) {
		int id = e.eventID;
		// Only 0 and 1 change the flag. Any other id leaves it as it was and still ends the event.
		// doblack follows the same rule.
		if (id == 0){
			rightopen = false;
		}else if (id == 1) {
			rightopen = true;
		}
		setEventEnd(e);
		updateNextEventVec();
	}
	boolean isblack;
	void doblack(DelEvent e) {
		int id = e.eventID;
		if (id == 0){
			isblack = false;
		}else if (id == 1) {
			isblack = true;
		}
		setEventEnd(e);
		updateNextEventVec();
	}

	void dotouchopen(DelEvent e) {
		int id = e.eventID;
		// id 0 re-enables touch and sets isset, so the next doEvent resets the animation. id 1
		// blocks touch and sets animation 33.
		if (id == 0){
			isCannotouch = false;
			yudi = true;
			isset = true;
			setManNewAni(1, 0);
		}else if (id == 1) {
			isCannotouch = true;
			yudi = false;
			isset = false;
			setManNewAni(1, 33);
		}
		setEventEnd(e);
		updateNextEventVec();
	}

	int type;
	void dosetmonstertype(DelEvent e) {
		type = e.y;
		setEventEnd(e);
		updateNextEventVec();
	}

	int t;
	void dokeypress(SpeakEvent e) {
		teachstr = e.speakStr;
		// needkeycode lists the key codes that count as the wanted key. A digit and its matching
		// negative code are treated as the same key. A key with no case leaves the previous
		// needkeycode in place.
		switch (e.key) {
		case -7:
			needkeycode = new int[1];
			needkeycode[0] = -7;
			break;
		case -6:
			needkeycode = new int[1];
			needkeycode[0] = -6;
			break;
		case -5:
		case 53:
			needkeycode = new int[2];
			needkeycode[0] = 5;
			needkeycode[1] = -5;
			break;
		case -4:
		case 54:
			needkeycode = new int[2];
			needkeycode[0] = 6;
			needkeycode[1] = -4;
			break;
		case -3:
		case 52:
			needkeycode = new int[2];
			needkeycode[0] = 4;
			needkeycode[1] = -3;
			break;
		case -2:
		case 56:
			needkeycode = new int[2];
			needkeycode[0] = 8;
			needkeycode[1] = -2;
			break;
		case -1:
		case 50:
			needkeycode = new int[2];
			needkeycode[0] = 2;
			needkeycode[1] = -1;
			break;
		case 35:
			needkeycode = new int[1];
			needkeycode[0] = 11;
			break;
		case 42:
			needkeycode = new int[1];
			needkeycode[0] = 10;
			break;
		case 48:
			needkeycode = new int[1];
			needkeycode[0] = 0;
			break;
		case 49:
			needkeycode = new int[1];
			needkeycode[0] = 1;
			break;
		case 51:
			needkeycode = new int[1];
			needkeycode[0] = 3;
			break;
		case 55:
			needkeycode = new int[1];
			needkeycode[0] = 7;
			break;
		case 57:
			needkeycode = new int[1];
			needkeycode[0] = 9;
			break;
		}
		currentEvent = e;
		// A value of -1 marks that a key press, not a touch point, is expected. dopointkeypress
		// sets it the other way.
		needpointid = -1;
	}

	void dopointkeypress(SpeakEvent e) {
		teachstr = e.speakStr;
		needpointid = e.key;
		currentEvent = e;
	}

	private void doaddfriend(DelEvent e) {
		((monster)allMonsterVec.elementAt(0)).friend[e.x] += e.y;
		if (((monster)allMonsterVec.elementAt(0)).friend[e.x] < 0) {
			((monster)allMonsterVec.elementAt(0)).friend[e.x] = 0;
		}
		String t;
		if (e.x == 0) {
			t = "赫连卿";
		}else {
			t = "百里香";
		}
		String s = e.y>0?"增加":"减少";
		setEventEnd(e);
		SpeakEvent ee = new SpeakEvent(5, "东郭岳与"+t+"好感"+s+"，变为"+
		((monster)allMonsterVec.elementAt(0)).friend[e.x]+"!", null);
		// The result is reported through a type 5 auto hint. That hint, not this event, continues
		// the queue.
		gotoAutoHint(ee.speakStr, ee);
	}

	private void doaddxiuwei(DelEvent e) {
		// tianfu can drop below 0 here, because this path does not clamp it.
		tianfu += e.eventID;
		setEventEnd(e);
		SpeakEvent ee = new SpeakEvent(5,
				"英雄之印"+(e.eventID>0?"增加":"减少")+e.eventID+"，变为"+tianfu+"!", null);
		gotoAutoHint(ee.speakStr, ee);
	}

}
