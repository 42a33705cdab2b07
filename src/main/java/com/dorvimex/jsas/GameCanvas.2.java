package com.dorvimex.jsas;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
	
	byte[] attrate;
	static int USEDSW;
	static byte xiaoguo;
	static boolean isCannotouch;
	static boolean[] isOpen;
	static int[] saveoffset = new int[2];
	static Image load;
	static Game game = null;
	public static int attackMaxMan = 3;
	public static int allAttackMaxMan = 5;
	static SoundPlay soundPlay = null;
	static byte isMusic = 0;
	int t;
	static int isFaster = 1;
	static int[] stage = new int[4];
	static int gameTime = 0;
	static Vector hintStrInGameVec = null;
	static String hintInGameStr = null;
	static String[] hintStrInGameArray = null;
	static Random rnd = new Random();
	static Vector backVec = new Vector();
	static GameEvent currentEvent = null;
	static int getMoney = 1;
	static int getShengwang = 1;
	static Vector[] itemVectors = new Vector[0];
	static int isDouble = 1;
	static boolean[] city = new boolean[5];
	static int loadingcase = 0;
	byte wType = -1;
	int type = 0;
	String allReadyDelBox;
	String allDelEventStr;
	int isFly;
	int currentman;
	SpriteDo sdo;
	int moveSpeed;
	mapMaster mapM;
	int currentPlace;
	boolean isAutoHintInGame;
	int hintStrInGameFrame;
	int currentX;
	int currentY;
	Vector keyStateVec;
	int keyState;
	Vector ourTempMonster;
	Vector allMonsterVec;
	int attackWaitFrame;
	Vector eventAreaVector;
	Vector doingEventVec;
	NPC mainMan;
	int currentSceneID;
	Vector bigTaskID;
	String allDelRoll;
	Vector allSetMonsterItem;
	String allDelMapRole;
	Vector mapBoxVec;
	static Image imgMapBuffer1;
	String[] selectStrArray;
	int selected;
	int count;
	weatherObj[] wObj;
	boolean isCanFly;
	Vector followNpc;
	public int ef;
	public int ef1;
	Vector kaiNeedHintVec;
	boolean isload;
	baseObj[] npcArray;
	boolean rightopen;
	baseObj[] spriteArray;

	/**
	 * Restores a saved game. A fresh main NPC is built before saveAndLoad fills in the state. The
	 * scene is rebuilt from the loaded scene ID and position, and the saved weather is reapplied
	 * when wType is not -1.
	 */
	void loadInit() {
		isFaster = 1;
		updateLoadingBar(false);
		loadingcase = 0;
		setManNewAni(1, 0);
		refresh();
		String str = game.getTextByUTF("/option/init.txt");
		refresh();
		Game.isDebug = isDebug(str);
		moveSpeed = getDefaultMoveSpeed(str);
		refresh();
		isFly = 0;
		refresh();
		followNpc.removeAllElements();
		bigTaskID.removeAllElements();
		refresh();
		allDelEventStr = "";
		refresh();
		allReadyDelBox = "";
		allSetMonsterItem.removeAllElements();
		refresh();
		allDelRoll = "";
		allDelMapRole = "";
		refresh();
		mainMan = new NPC(this, 0, 0, 0, moveSpeed * isFaster, 1, 1, 2);
		refresh();
		saveAndLoad sl = new saveAndLoad(this, game);
		refresh();
		sl.loadGame();
		refresh();
		initSound();
		keyStateVec.removeAllElements();
		initImage();
		refresh();
		initScene(currentSceneID, currentX, currentY, mainMan.currentDirection);
		isload = false;
		mainMan.currentX = currentX;
		mainMan.currentY = currentY;
		refresh();
		if (wType != -1) {
			gotoWeather(wType, null);
		}
		load = null;
		gotoNormalState();
		doend();
	}

	void addMonsterView(item tt) {

	}

	/**
	 * Clears items, events and monsters, then adds one starting monster. It is set up with
	 * attribute argument 2, while init uses 1.
	 */
	void initGameStart() {
		for (int i = 0; i < itemVectors.length; i++) {
			itemVectors[i].removeAllElements();
		}
		mainMan.allVec = null;
		mainMan.gameEventVec = null;
		keyState = -99;
		keyStateVec.removeAllElements();
		initMoney();
		allMonsterVec.removeAllElements();
		ourTempMonster.removeAllElements();
		monster m = new monster(this, 0);
		monster.initMonsterAttribute(m, 2, false);
		monster.addMagic(m, 0, 1);
		allMonsterVec.addElement(m);
	}

	/**
	 * Facing codes: up 0, down 2, left -1, right 1. Unknown text gives 0.
	 */
	int getInitDir(String str) {
		int index = str.indexOf("initDir=", 0);
		int end = str.indexOf("\r\n", index);
		String dirStr = str.substring(str.indexOf("=", index) + 1, end);
		int dir = 0;
		if (dirStr.equals("up"))
			dir = 0;
		else if (dirStr.equals("down"))
			dir = 2;
		else if (dirStr.equals("left"))
			dir = -1;
		else if (dirStr.equals("right"))
			dir = 1;
		return dir;
	}

	int[] getInitXY(String str) {
		int index = str.indexOf("initX=", 0);
		int end = str.indexOf("\r\n", index);
		index = str.indexOf("=", index);
		int[] xy = new int[2];
		String xStr = str.substring(index + 1, end);
		xy[0] = Integer.parseInt(xStr);
		index = str.indexOf("initY=", 0);
		end = str.indexOf("\r\n", index);
		xy[1] = Integer.parseInt(str.substring(str.indexOf("=", index) + 1, end));
		return xy;
	}

	int getAllAttackMaxMan(String str) {
		int index = str.indexOf("@allAttackMaxMan=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String allAttackMaxManStr = str.substring(index + 1, end);
		int allAttackMaxMan = Integer.parseInt(allAttackMaxManStr);
		return allAttackMaxMan;
	}

	byte[] getattrate(String str) {
		byte[] rates = new byte[3];
		int index = str.indexOf("@spikerate=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String allAttackMaxManStr = str.substring(index + 1, end);
		rates[0] = (byte) Integer.parseInt(allAttackMaxManStr);

		index = str.indexOf("@runaway_life=", 0);
		index = str.indexOf("=", index);
		end = str.indexOf("\r\n", index);
		rates[1] = (byte) Integer.parseInt(str.substring(index + 1, end));

		index = str.indexOf("@runawayrate=", 0);
		index = str.indexOf("=", index);
		end = str.indexOf("\r\n", index);
		rates[2] = (byte) Integer.parseInt(str.substring(index + 1, end));
		return rates;
	}

	int getAttackMaxMan(String str) {
		int index = str.indexOf("@attackMaxMan=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String attackMaxManStr = str.substring(index + 1, end);
		attackMaxMan = Integer.parseInt(attackMaxManStr);
		return attackMaxMan;
	}

	int getMaxLevel(String str) {
		int index = str.indexOf("@maxLevel=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String maxLevelStr = str.substring(index + 1, end);
		return Integer.parseInt(maxLevelStr);
	}

	int getInitPlace(String str) {
		int index = str.indexOf("initPlace=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String placeStr = str.substring(index + 1, end);
		return Integer.parseInt(placeStr);
	}

	int getDefaultMoveSpeed(String str) {
		int index = str.indexOf("@moveSpeed=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String mStr = str.substring(index + 1, end);
		int ms = Integer.parseInt(mStr);
		return ms;
	}

	int getInitScence(String str) {
		int index = str.indexOf("@initScence=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String initScenceStr = str.substring(index + 1, end);
		int s = Integer.parseInt(initScenceStr);
		return s;
	}

	/**
	 * Snaps y to the nearest multiple of the tile height, rounding down at exactly half. With tile
	 * height 16: 7 -> 0, 8 -> 0, 9 -> 16, 40 -> 48. A y already on the grid, or a negative y whose
	 * remainder is not positive, is returned unchanged.
	 */
	static int acculateY(int y) {
		int temp = (y / mapMaster.mapTileHeight) * mapMaster.mapTileHeight;
		int offset = y - temp;
		if (offset > 0) {
			if (offset > mapMaster.mapTileHeight / 2)
				temp += mapMaster.mapTileHeight;
		} else
			temp = y;
		return temp;
	}

	/**
	 * Same rounding as acculateY, on the tile width. With width 16: 24 -> 16, 25 -> 32. Negative x
	 * such as -1 has remainder -1, so it is returned as is.
	 */
	static int acculateX(int x) {
		int temp = (x / mapMaster.mapTileWidth) * mapMaster.mapTileWidth;
		int offset = x - temp;
		if (offset > 0) {
			if (offset > mapMaster.mapTileWidth / 2)
				temp += mapMaster.mapTileWidth;
		} else
			temp = x;
		return temp;
	}

	boolean isDebug(String str) {
		int index = 0;
		index = str.indexOf("isDebug=", index);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String isStr = str.substring(index + 1, end);
		boolean is;
		if (isStr.equals("true"))
			is = true;
		else
			is = false;
		return is;
	}

	/**
	 * Starts a new game. It resets flags, progress and money, and gives the player one starting
	 * monster. It reads the start scene, place, position, facing and limits from /option/init.txt,
	 * and only unlocks the first map and the first city.
	 */
	@Override
	public void init() {
		updateLoadingBar(false);
		loadingcase = 1;
		setManNewAni(1, 0);
		refresh2();

		isOpen = new boolean[bigMapWorld.mapAtt.length];
		int i;
		for ( i = 0; i < isOpen.length; i++) {
			isOpen[i] = false;
		}
		refresh2();

		isOpen[0] = true;
		String str = game.getTextByUTF("/option/init.txt");
		Game.isDebug = isDebug(str);
		isFly = 0;
		isFaster = 1;
		currentman = 0;
		rightopen = true;
		refresh2();
		isCanFly = false;
		isCannotouch = false;
		this.moveSpeed = getDefaultMoveSpeed(str);
		for ( i = 0; i < city.length; i++) {
			city[i] = false;
		}
		refresh2();
		city[0] = true;
		keyState = -99;
		keyStateVec.removeAllElements();
		gameTime = 0;
		for ( i = 0; i < stage.length; i++) {
			stage[i] = 0;
		}
		refresh2();

		isDouble = 1;
		USEDSW = 0;
		getMoney = 1;
		getShengwang = 1;
		initMoney();
		int currentX=this.currentX;
			int currentY=this.currentY;
		int i1 = moveSpeed * isFaster;
		mainMan = new NPC(this, currentX, currentY, 0, i1, 1, 1, 2);
		followNpc.removeAllElements();
		bigTaskID.removeAllElements();
			monster t=new monster(this, 0);
		refresh2();
		monster.initMonsterAttribute(t, 1, false);
		monster.addMagic(t, 0, 1);
		allMonsterVec.addElement(t);
		refresh2();
		allReadyDelBox = "";
		currentSceneID = getInitScence(str);
		currentPlace = getInitPlace(str);
		monster.maxLevel = getMaxLevel(str);
		attackMaxMan = getAttackMaxMan(str);
		allAttackMaxMan = getAllAttackMaxMan(str);
		attrate = getattrate(str);
		int[] xy = getInitXY(str);
		// The configured start point is snapped to the tile grid before initScene places the man.
		int x = GameCanvas.acculateX(xy[0]);
		int y = GameCanvas.acculateY(xy[1]);
		xy = null;
		int[] is = null;
		int dir = getInitDir(str);
		refresh2();
		initScene(currentSceneID, x, y, dir);
		mainMan.currentX = this.currentX;
		mainMan.currentY = this.currentY;
		refresh2();
		initImage();
		refresh2();
		msgApp.loadAllReadyBuy();
		refresh2();
	}

	void initSound() {
		if (isMusic > 0) {
			soundPlay.startSound(0);
			soundPlay.setVolume(isMusic);
			soundPlay.playAgain();
		} else {
			soundPlay.stopSound();
		}
	}

	void reInitScene(int mapID) {
		if (mapBoxVec == null)
			mapBoxVec = new Vector();
		else
			mapBoxVec.removeAllElements();
		if (npcArray != null) {
			for (int i = 0; i < npcArray.length; i++) {
				npcArray[i] = null;
			}
		}
		npcArray = null;
		npcArray = addObjToArray(npcArray, mainMan, true);
		spriteArray = null;
		eventAreaVector = new Vector();
		mainMan.allVec = null;
		mainMan.currentEvent = null;
		getSpriteDo().initNPC(mapID);
		getSpriteDo().initSprite(mapID);
		getSpriteDo().initEventArea(mapID);
		if (!Game.isreadall) {
			sdo = null;
		}
		initattmonster();
		System.gc();
	}

	void releaseMap(boolean isReleaseBuffer) {
		if (isReleaseBuffer) {
			imgMapBuffer1 = null;
		}
		if (mapM != null) {
			mapM.releaseImg();
		}
		System.gc();
	}

	void releaseDataInputStream() {
		sdo = null;
		System.gc();
	}

	void initScene(int mapID, int cx, int cy, int dir) {
		attackWaitFrame = 0;
		keyState = -99;
		xiaoguo = 0;
		refresh2();
		keyStateVec.removeAllElements();

		wObj = null;
		refresh2();
		initEnemyMonsterInfo();
		releaseMap(false);
		releaseNPC();
		currentSceneID = mapID;
		if (hintStrInGameVec != null) {
			hintStrInGameVec.removeAllElements();
			hintInGameStr = null;
			hintStrInGameVec = null;
			hintInGameStr = null;
			hintStrInGameArray = null;
			isAutoHintInGame = false;
			hintStrInGameFrame = 999;
		}
		System.gc();
		if (mapBoxVec == null)
			mapBoxVec = new Vector();
		else
			mapBoxVec.removeAllElements();
		kaiNeedHintVec.removeAllElements();
		mainMan.allVec = null;
		mainMan.currentEvent = null;
		if (npcArray != null) {
			for (int i = 0; i < npcArray.length; i++) {
				npcArray[i] = null;
			}
		}
		npcArray = null;
		System.gc();
		// The main character is always the first entry of the new npcArray. NPCs, sprites and
		// event areas for the map are added after it.
		npcArray = addObjToArray(npcArray, mainMan, true);
		spriteArray = null;
		eventAreaVector.removeAllElements();
		System.gc();
		// The cached SpriteDo is cleared first, so getSpriteDo builds a fresh one for this map. It
		// is dropped again by releaseDataInputStream once the map and sprite NPCs are built.
		this.sdo = null;
		SpriteDo sdo = getSpriteDo();
		sdo.initNPC(mapID);
		sdo.initSprite(mapID);
		sdo.initEventArea(mapID);
		if (!Game.isreadall) {
		}
		mainMan.isDel = false;
		mainMan.isMapDel = false;

		System.gc();
		System.gc();
		// The map must be loaded before initattmonster, which reads mapM.spTileArr and
		// mapM.spriteArr.
		initMap("maps/" + mapID + ".map", mapID, cx, cy, true);
		refresh2();
		initattmonster();
		refresh2();
		releaseDataInputStream();
		System.gc();

				backVec.removeAllElements(); 
				System.gc(); 
		
		mainMan.currentDirection = dir;
		NPC.setStand(mainMan);
		refresh2();
		initSound();
  refresh2();
		boolean ck;
			if (isload) {
			// On a load, the saved screen offset is replayed as moves. Its sign picks the
			// direction: positive x goes right, negative x goes left by the absolute amount, and y
			// works the same way.
			if (saveoffset[0] > 0) {
				moveRight(saveoffset[0]);
			} else if (saveoffset[0] < 0) {
				moveLeft(saveoffset[0] * -1);
			}
			if (saveoffset[1] > 0) {
				moveDown(saveoffset[1]);
			} else if (saveoffset[1] < 0) {
				moveUp(saveoffset[1] * -1);
			}
			acculateCurrentScreenXYPix();
		} else {
			// nudge right/up until the spawn point is free; after two tries step down instead
			if (cx != -1 && cy != -1) {
				ck = false;
				int count = 0;
				while (!ck) {
					if (count > 1) {
						moveDown(moveSpeed * isFaster);
						moveDown(moveSpeed * isFaster);
						moveDown(moveSpeed * isFaster);
						break;
					}
					// A nonzero result is taken to mean the step is blocked. Each move uses
					// moveSpeed * isFaster, so spawn adjustments scale with the speed setting.
					int temp = ckManMove(1, moveSpeed * isFaster, currentX, currentY, mainMan);
					if (temp != 0) {
						moveRight(moveSpeed * isFaster);
						ckManMove(1, moveSpeed * isFaster, currentX, currentY, mainMan);
						if (ckManMove(0, moveSpeed * isFaster, currentX, currentY, mainMan) != 0) {
							moveUp(moveSpeed * isFaster);
							ckManMove(0, moveSpeed * isFaster, currentX, currentY, mainMan);
							count++;
						} else {
							break;
						}
					} else {
						break;
					}
				}
			}
		}
		mainMan.oldTrace.removeAllElements();
		int s = followNpc.size();
		refresh2();
		// Followers are stacked on the main character's final position and facing, with their
		// trails cleared, so they do not walk from the old scene's coordinates.
		for (int i = 0; i < s; i++) {
			NPC n = (NPC) followNpc.elementAt(i);
			n.oldTrace.removeAllElements();
			n.currentX = currentX;
			n.currentY = currentY;
			n.currentDirection = mainMan.currentDirection;
			NPC.setStand(n);
		}
		refresh2();
		doclouds();
		refresh2();
	}

	// creates an NPC for every sprite tile placed on the map
	private void initattmonster() {
		SpriteObj spt = null;
		int tt = 0;
		for (byte i = 0; i < mapM.spTileArr.length; i++) {
			int t = mapM.spTileArr[i].length;
			for (int j = 0; j < t; j++) {
				SpTileObj stil = mapM.spTileArr[i][j];
				for (byte k = 0; k < mapM.spriteArr.length; k++) {
					if (mapM.spriteArr[k].id == stil.spId) {
						spt = mapM.spriteArr[k];
						break;
					}
				}
				String str = spt.params[0].value;
				// The NPC id is j + 500, which keeps these ids above the range used by the index
				// within one tile row.
				int type = Integer.parseInt(str.substring(0, str.indexOf(",", 0))) + tt;
				NPC n = new NPC(this, GameCanvas.acculateX(stil.x), GameCanvas.acculateY(stil.y), 0, 4, type, j + 500, 1);
				n.oldxy = new int[2];
				n.oldxy[0] = GameCanvas.acculateX(stil.x);
				n.oldxy[1] = GameCanvas.acculateY(stil.y);
				n.currentState = 1;
				n.walkFrame = Integer.parseInt(str.substring(str.indexOf(",", 0) + 1, str.length()));
				n.moveSpeed = 2;
				// The start of the walk cycle is randomised over 100 frames, so NPCs do not move
				// in step.
				n.currentWalkFrame = Tool.GetRndNum(GameCanvas.rnd, 100);
				String dir = spt.params[0].id;
				if (dir.equals("up"))
					n.currentDirection = 0;
				else if (dir.equals("down"))
					n.currentDirection = 2;
				else if (dir.equals("left"))
					n.currentDirection = -1;
				else if (dir.equals("right"))
					n.currentDirection = 1;
				else {
					n.currentDirection = 0;
				}
				n.olddir = n.currentDirection;
				NPC.setStand(n);
				// A walking NPC, one with walkFrame not 0, gets a fixed event list. It holds the
				// strings "1000", "1", "0", "0" and then a DelEvent plus a GameEvent(105). A
				// standing NPC, with walkFrame 0, has chasing, state and speed turned off instead.
				if (n.walkFrame != 0) {
					Vector vec = new Vector();
					vec.addElement("1000");
					vec.addElement("1");
					vec.addElement("0");
					vec.addElement("0");
					DelEvent e = new DelEvent(22, 2, GameCanvas.acculateX(-1), GameCanvas.acculateY(-1), n);
					Vector vec1 = new Vector();
					vec1.addElement(e);
					GameEvent ee = new GameEvent(105);
					vec1.addElement(ee);
					vec.addElement(vec1);
					n.addNPCEvent(vec);
					n.setNPCEventVec(getNextEvent(n.allVec));
				}
				n.zhui = true;
				if (n.walkFrame == 0) {
					n.zhui = false;
					n.currentState = 0;
					n.moveSpeed = 0;
				}
				npcArray = addObjToArray(npcArray, n, true);
			}
		}
	}

	@Override
	public void keypressed(int KeyCode) {
		ef = 1;
		ef1 = 0;
		keyState = KeyCode;
		int[] key = new int[2];
		key[0] = KeyCode;
		key[1] = 0;
		keyStateVec.addElement(key);
	}

	/**
	 * The down keys (-2, 8) and up keys (-1, 2) wrap the selection around the option list. The
	 * confirm keys (-6, -5, 5) run the event mapped to the chosen option. The key is always
	 * released afterwards.
	 */
	void selectScreenKeyCode(int KeyCode) {
		switch (KeyCode) {
		case -2:
		case 8:
			selected++;
			if (selected >= selectStrArray.length) {
				selected = 0;
			}
			break;
		case -1:
		case 2:
			selected--;
			if (selected < 0) {
				selected = selectStrArray.length - 1;
			}
			break;
		case -6:
		case -5:
		case 5:
			if (currentEvent != null) {
				baseObj obj = (baseObj) ((SelectEvent) currentEvent).obj;
				int eventID = ((SelectEvent) currentEvent).select[selected];
				Vector vec = obj.getEvent(eventID);
				// The current select event is ended and the queue advanced before doingEventVec is
				// replaced. startEvent then runs the chosen option's events.
				setEventEnd(currentEvent);
				updateNextEventVec();
				doingEventVec = vec;
				startEvent();
			}
			break;
		}
		keyreleased(KeyCode);
	}

}
