package com.dorvimex.jsas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameCanvas implements GameUnit
{
	static int USEDSW;
	static Achiev[] achiev;
	static Image autoimg;
	static Image imgMapBuffer1;
	static boolean isCannotouch;
	static int isNeedBackItem;
	static boolean[] isOpen;
	static boolean isteshu;
	static KeyControl[] keycontrol;
	static magictree[][] mtree;
	static byte xiaoguo;

	static String loadStr = "";

	static int saveoffset[] = new int[2];
	static boolean isCanMie = true;

	static int needpointid = -1;

	static byte showId = 0;

	static boolean ishide = false;

	static GameCanvas gameCanvas = null;
	static Game game = null;

	public static int attackMaxMan = 3;
	public static int allAttackMaxMan = 5;

	static SoundPlay soundPlay = null;

	static byte isMusic = 0;

	static boolean isFirstTimePlay = true;

	static boolean isKey = false;

	static int isFaster = 1;

	static long money = 0;

	static long allmoney = 0;

	static int stage[] = new int[4];

	static int gameTime = 0;

	static int strColor = 0xffffff;

	static int currentAutoHintFrame = 0;
	static Vector hintStrVec = null;

	static String hintStr = null;

	static int hintOldState = -1;

	static int skyRed = -1;
	static int skyGreen = -1;
	static int skyBlue = -1;

	static boolean nback = false;

	static String hintStrArray[] = null;

	static Vector hintStrInGameVec = null;
	static String hintInGameStr = null;
	static String hintStrInGameArray[] = null;

	static int cT = 0;
	static int cW = 0;
	static int hintSel = 0;

	static int isnight = 0;
	static Random rnd = new Random();

	static int mapInScreenX = 8;
	static int mapInScreenY = 9;
	static int updateFrame = 0;

	static int currentState = 0;

	static String[] txtArray = null;
	static int currentTxtSelected = 0;

	static Image imgHand = null;
	static Image[] imgui = null;
	static mapManType[] mapManT = null;
	static manAtt[] man = null;

	static Vector backVec = new Vector();
	static GameEvent currentEvent = null;

	static int effectFrame = 0;
	static int effectType = 0;
	static int nextScreen = 0;
	static int getMoney = 1;
	static int getShengwang = 1;

	static Vector[] itemVectors = new Vector[0];

	static boolean isOk = false;
	static int isDouble = 1;
	static int shengwang = 0;
	static boolean[] city = new boolean[5];

	static String[] hintTxt = null;
	static String[] Poet_str = null;
	static int stroffset = 0;
	static int stroffsetin = 0;
	static int strstate = 0;
	static String[] hintTxtArray = null;

	static int rollStep = 1;
	static int rollStep1 = 1;
	static int loadingcase = 0;
	static String[] savestr = {"", "", ""};
	static int[][] levupadd = null;
	static short[][][] LittleGame = null;

	int Strstate;
	boolean addcor;
	int allcost;
	int allkill;
	int aniPlayActID;
	int aniPlayFrameID;
	int aniPlayX;
	int aniPlayY;
	int appearMonsterInitX;
	int attackOldState;
	byte attcount;
	Ani attend;
	byte attrate[];
	Ani chuansong;
	Image clouds;

	int cs1;
	int cs2;
	int cs3;
	int cs4;
	int cs5;

	monster curmontor;
	Ani curmontorani;

	int currentScreenXPix;
	int currentScreenYPix;

	int currentTextIndex;
	Ani daguang;
	Ani des;
	public int introHoldFrame;
	monster enemyMonster;
	fall fall;
	Ani feng;
	Vector fengvec;

	int firstX;
	int firstY;

	int focusXMovePix;
	int focusYMovePix;

	Image imgFuhao;
	Image[] imgNumber1;
	boolean isblack;
	byte ishit;
	boolean isload;
	Ani jian;
	byte lightColor;
	short lightCount;
	short lightframe;
	int loseEventID;
	Ani mie;
	Vector movestring;
	Ani mu;
	int[] needkeycode;
	int nextAttackSel;
	Image niaocg;
	int noID;
	boolean normalcg;
	baseObj[] npcArray;
	monster ourMonster;
	Ani po;
	boolean rightopen;
	int showMonsterID;
	Image showend[];
	Ani showendani;
	Ani shu;
	baseObj[] spriteArray;
	Ani[] state;
	Image[] state1;
	int stopx;
	int stopy;
	int strframe;
	String teachstr;
	Image texiao;
	int tianfu;
	int winEventID;
	Image xiao;
	Ani xiaoshi;
	Ani yanwu;
	int yesID;
	int[] yueliframe;
	Image zhang;

	byte wType = -1;
	Ani guanghuan = null;
	Ani mobian = null;
	int allcostyun = 0;

	/**
	 * Each row pairs two item ids.
	 */
	int[][] yaopin =
			{
					{
							13, 404
					},
					{
							14, 405
					},
					{
							15, 406
					},
					{
							16, 407
					},
					{
							400, 402
					},
			};
	/**
	 * Row 0 holds weapon ids and row 1 holds orb ids.
	 */
	short[][] BaoWu_Id =
			{
					{
							110, 111, 122, 133, 210, 211, 212, 223, 224, 225, 236, 237, 238
					},		// 武器
					{
							500, 501, 502, 503, 504, 505, 506, 507, 508
					},		// 宝珠
			};

	boolean isstagechange = false;
	Image lan = null;
	int[] cor = null;
	int[] corold = null;
	fallx f[] = null;
	int[] speed = null;
	int sety = 0;
	Image baowu_tujian = null;

	boolean ishintdrawing = false;

	Vector mapTopVec = new Vector();
	boolean isset = false;
	byte inachiev = -1;
	Image img = null;
	boolean islight = false;
	boolean IsMobian = false;

	boolean isfunopen[] =
			{
					true, true, true, true
			};

	Image gameBG = null;
	int type = 0;

	int[] savedstage = new int[4];

	byte currentHeadId = -1;
	byte isHaveJuBao = -1;

	boolean isspike = false;
	Image topimg = null;
	Image aniBox = null;

	/**
	 * Each entry is {x, y, width, height} of a frame region within one effect image.
	 */
	int[][] effectArray =
				{
						{
								0, 0, 33, 33
						},
						{
								33, 0, 33, 33
						},
						{
								66, 0, 21, 21
						},
						{
								66, 21, 11, 11
						},
						{
								77, 21, 9, 9
						},
						{
								87, 0, 17, 17
						},
				};

	String allReadyDelBox = "";
	String allDelEventStr = "";

	int isFly = 0;
	boolean isskip = false;

	Ani[] headani = new Ani[3];

	int gotoattstate = 0;
	int t = 0;

	int endno = 0;

	Vector changedmanpos = new Vector();
	int currentman = 1;
	int currentAA = 0;

	boolean yudi = true;
	boolean isyanwu = false;
	int biaozhun = 230;
	String tasktip = "";

	byte[][] habitssaved = new byte[5][4];

	byte pressframe = 0;
	boolean isleft = false;
	byte pressframe1 = 0;
	boolean isup = false;
	boolean isMoving = false;
	int topsel = 0;

	SpriteDo sdo = null;
	GameAttack gameAttack = null;

	boolean needAliveHint = true;
	int killCount = 0;
	int moveSpeed = 4;

	mapMaster mapM = new mapMaster();

	int currentPlace = 0;

	boolean isMovieing = false;
	boolean isAutoHintInGame = false;
	int hintStrInGameFrame = 999;
	boolean isQuake = false;

	int quakeX = 0;
	int quakeY = 0;

	int bottomHeight = 50;
	int cs = 0;
	Vector openPlace = new Vector();

	int bufferMaxX = 10;
	int bufferMaxY = 11;

	int currentMapBufferX = 0;
	int currentMapBufferY = 0;

	int mapX = 0;
	int mapY = 0;

	int currentX = 10;
	int currentY = 10;

	int startX = 0;
	int startY = 0;
	int endX = 0;
	int endY = 0;

	int movieFrame = 0;
	Vector keyStateVec = new Vector();
	int keyState = -99;
	String txtRollTxt = "";

	int currentHeadX = 0;
	int waitFrame = 0;

	baseObj currentNPC = null;
	monster[] magicAttackMonster = null;
	Ani imgKeyPress = null;
	Image imgHead = null;
	Image imgEmotion = null;
	Image imgAttackBg = null;

	boolean isOurAction = true;

	/**
	 * These arrays are sized from attackMaxMan when an instance is created; changing attackMaxMan
	 * afterwards does not resize them.
	 */
	int[] ourInitXArray = new int[attackMaxMan];		// 自己队员初始X列表
	int[] ourXoffsetArray = new int[attackMaxMan]; // 自己队员偏移X列表
	int[] enemyInitXArray = new int[attackMaxMan];		// 敌方队员初始X列表
	int[] enemyXoffsetArray = new int[attackMaxMan]; // 敌方队员偏移X列表

	String[] attackMenuStr = null;		// 菜单内容
	boolean isAttackMenuStr = true;		// 是否显示菜单string

	int targetSel = 0;	// 物品sel

	int targetSelType = 0;	// 物品Type sel

	int attackMenuSel = 0;				// 菜单选择索引

	int attackOffsetX = 0;

	Image imgWeaponIcon = null;		// 武器图标

	Ani beAttackAni = null;

	Ani defend = null;

	Ani aAni = null;
	Ani bAni = null;

	monster ourMonsterArray[] = new monster[attackMaxMan]; // 我方怪物列表
	monster enemyMonsterArray[] = new monster[attackMaxMan];	// 敌人怪物列表
	monster tempMonsterLeft = null;			// 临时怪物--左
	monster tempMonsterRight = null;		// 临时怪物--右

	Vector ourTempMonster = new Vector(); // 临时怪物

	Vector allMonsterVec = new Vector();
	Vector attackMonsterVec = new Vector();		// 攻击怪物存贮对列
	Vector enemyMonsterVec = new Vector();		// 敌方怪物存贮对列
	Vector appearMonsterVec = new Vector(); 	// 出现怪物存贮对列

	int monsterMaxLevel = 0;		// 出现怪物最大等级
	int monsterMinLevel = 0;		// 出现怪物最小等级
	int appearEnemyMaxCount = 0;
	int isCanAttackSel = 1;				// 攻击是否可以攻击sel选择

	int currentAttackSel = 0;
	int fightState = 0;

	boolean isNpcFight = false;

	Vector attackVec = new Vector();
	int attackWait = 4;

	shopScreen sc = null;

	String menuStr[] = null;
	String menuStr2[] = null;

	int attackWaitFrame = 0;
	int gotoAttackFrame = 0;
	Vector eventAreaVector = new Vector();
	Vector doingEventVec = null;
	Vector currentEventVec = null;
	int currentEventID = 0;

	int focusMoveSpeed = 0;
	NPC mainMan = null;

	int flashFrame = 0;

	String currentSceneName = "";					// 当前场景Name
	int currentSceneID = 0;							// 当前场景ID

	Vector bigTaskID = new Vector();
	String allDelRoll = "";
	Vector allSetMonsterItem = new Vector();

	String allDelMapRole = "";
	Vector mapBoxVec = new Vector();

	box currentBox = null;
	String selectStrArray[] = null;		// 选择框

	int selected = 0;
	int count = 0;

	Ani shanGuangAni = null;
	Ani yingAni = null;
	Ani daoguangAni = null;
	int daoguangFrame = -1;

	weatherObj wObj[] = null;

	/**
	 * 用于屏幕颜色更改
	 */
	boolean isBlackScreen = false;

	boolean isCanFly = false;

	Vector followNpc = new Vector();	// 主角跟随

	int leftMonsterX = 0;			// 左方怪物X座标
	int leftMonsterY = 0;			// 左方怪物Y座标
	int rightMonsterX = 0;			// 右方怪物X座标
	int rightMonsterY = 0;			// 右方怪物Y座标

	boolean isBomb = false;

	String[] introArray = null;

	boolean isHint = false;
	Ani aniPlay = null;
	public int introScrollY = 0;

	Image imgShandow = null;
	Image imgPoet = null;
	int Fontj = 0;
	int Fonti = 0;
	int FontHangnow = 0;
	int FontX = 10;
	int FontY = 0;
	int FontSpeed = 5;
	boolean isAttack = false;
	Vector kaiNeedHintVec = new Vector();

	/**
	 * 获取 GameCanvas 实例化方法
	 */
	public static GameCanvas getClassInstance(Game _game)
	{
		// Lazy singleton with no locking; game is stored only on first creation, and later calls
		// ignore _game.
		if (gameCanvas == null)
		{
			gameCanvas = new GameCanvas(_game);
		}

		return gameCanvas;
	}

	/**
	 * Constructor Method / 类实例化方法 / 构造方法
	 */
	public GameCanvas(Game _game)
	{
		// game and imgMapBuffer1 are static, so constructing a new instance replaces them for
		// every existing instance.
		imgMapBuffer1 = null;
		game = _game;
	}

	/**
	 * 结束天气效果
	 * @param e
	 */
	void stopWeather(GameEvent e)
	{
		// A null event is allowed, which stops the weather without advancing the event queue.
		if (e != null)
		{
			setEventEnd(e);
			updateNextEventVec();
		}
		// wType -1 means no weather. wObj is dropped before gc() so the array can actually be
		// reclaimed.
		wType = -1;
		wObj = null;
		System.gc();
	}

	/**
	 * 开始天气效果
	 * @param e
	 */
	void gotoWeather(int wType, GameEvent e)
	{
		int screenW = Game.screenw;
		// Drops the previous weather array first, so switching weather never holds two arrays at
		// once.
		wObj = null;
		this.wType = (byte) wType;
		// Default flake count is one per 10 pixels of screen width; types 0 and 1 double it. A
		// 240-pixel screen gives 24 objects by default and 48 for types 0 and 1.
		int count = (screenW / 10);
		switch (wType)
		{
			case 0:
				count = screenW * 2 / 10;
				break;

			case 1:
				count = screenW * 2 / 10;
				break;
		}

		wObj = new weatherObj[count];

		for (int i = 0; i < count; i++)
		{
			wObj[i] = new weatherObj(game, wType);
			// The screen origin is stored with each object so it can be drawn relative to the map
			// scroll at the moment it spawned.
			wObj[i].sx = currentScreenXPix;
			wObj[i].sy = currentScreenYPix;
			switch (wType)
			{
				case 0:
					// Type 0 starts objects 10 pixels apart, as updateWeather respawns them.
					wObj[i].x = i * 10 + Tool.GetRndNum(rnd, 10);
					// A negative y places each object up to 49 pixels above the top edge, so the
					// objects enter at staggered times instead of as one row.
					wObj[i].y = Tool.GetRndNum(rnd, 50) * -1;
					wObj[i].length = Tool.GetRndNum(rnd, 10) + 2;
					wObj[i].speed = Tool.GetRndNum(rnd, 7) + 5;
					break;

				case 1:
					// Type 1 starts half a screen to the left of the view, so objects drifting
					// sideways (key picks the direction as +1 or -1) still cover the left edge.
					// With 48 objects on a 240 screen, x runs from -120 to about 354.
					wObj[i].x = screenW / 2 * -1 + i * 10 + Tool.GetRndNum(rnd, 5);
					wObj[i].y = Tool.GetRndNum(rnd, 50) * -1;
					wObj[i].length = Tool.GetRndNum(rnd, 2) + 3;
					wObj[i].speed = Tool.GetRndNum(rnd, 2) + 2;
					wObj[i].swayDir = Tool.GetRndNum(rnd, 2) == 0 ? 1 : -1;
					wObj[i].swayMax = Tool.GetRndNum(rnd, 2) + 2;
					break;
			}
		}

		// The event is closed only after all objects exist, so the next event runs with the
		// weather already active.
		if (e != null)
		{
			setEventEnd(e);
			updateNextEventVec();
		}
	}

	/**
	 * 天气绘图
	 * @param g
	 */
	void drawWeather(Graphics g)
	{
		if (wObj != null)
		{

			for (int i = 0; i < wObj.length; i++)
			{
				wObj[i].draw(g, currentScreenXPix, currentScreenYPix);
			}
		}
	}

	/**
	 * 天气逻辑：落出屏幕的对象重新放置
	 */
	void updateWeather()
	{
		if (wObj != null)
		{
			for (int i = 0; i < wObj.length; i++)
			{

				// update() returns true once the object has left the view. The object is then
				// reused in place rather than reallocated, so wObj keeps the same length for as
				// long as the weather runs.
				if (wObj[i].update(currentScreenXPix, currentScreenYPix))
				{
					wObj[i].sx = currentScreenXPix;
					wObj[i].sy = currentScreenYPix;
					switch (wObj[i].type)
					{
						case 0:
							wObj[i].x = i * 10 + Tool.GetRndNum(rnd, 10);
							wObj[i].y = Tool.GetRndNum(rnd, 50) * -1;
							wObj[i].length = Tool.GetRndNum(rnd, 10) + 2;
							wObj[i].speed = Tool.GetRndNum(rnd, 7) + 5;
							break;

						case 1:
							wObj[i].x = Game.screenw / 2 * -1 + i * 10 + Tool.GetRndNum(rnd, 5);
							wObj[i].y = Tool.GetRndNum(rnd, 40) * -1;
							wObj[i].length = Tool.GetRndNum(rnd, 2) + 3;
							wObj[i].speed = Tool.GetRndNum(rnd, 2) + 2;
							wObj[i].swayDir = Tool.GetRndNum(rnd, 2) == 0 ? 1 : -1;
							wObj[i].swayMax = Tool.GetRndNum(rnd, 2) + 2;
							break;
					}
				}
			}
		}
	}

	Vector getItemVec(int itemType)
	{
		// itemType must be a valid index. itemVectors starts as an empty array, so this throws
		// until it is replaced with a filled one.
		return itemVectors[itemType];
	}

	public Ani getShanGuangAni(int aniType)
	{
		// Each animation is loaded once and kept: 12 the smoke (yanwu), 10 the shadow (ying). Any
		// other aniType returns the smoke, which may still be null.
		if (aniType == 12)
		{
			if (shanGuangAni == null)
			{
				shanGuangAni = new Ani("/yanwu.ani");
			}
		}
		else if (aniType == 10)
		{
			if (yingAni == null)
			{
				yingAni = new Ani("/ying.ani");
			}
			return yingAni;
		}

		return shanGuangAni;
	}

	@Override
	public void hideNotify()
	{
	}

	//实例化一个新的物品
	item getNewItemRnd(int itemType, int level)
	{

		item it = null;
		// Picks one item id at random from those allowed for this type and level; returns null
		// when none are allowed.
		int[] a = item.getItemLevelArray(itemType, level, this);
		if (a != null)
		{
			int itemID = a[Tool.GetRndNum(rnd, a.length)];
			a = null;
			it = new item(this, itemID, item.getItemUseCount(itemID, this));
		}

		return it;
	}

	/**
	 * @function 游戏实例化初始工作
	 */

	void initImage()
	{
		imgFuhao = Tool.createImage(imgFuhao, "/fuhao.png");
		imgKeyPress = new Ani("/anniu.ani");
		imgEmotion = Tool.createImage(imgEmotion, "/emotion.png");
		aniBox = Tool.createImage(aniBox, "/box.png");
		imgWeaponIcon = Tool.createImage(imgWeaponIcon, "/ui/weaponicon.png");
		imgShandow = Tool.createImage(imgShandow, "/attack/shandow.png");
		chuansong = new Ani("/chuansong.ani");
		des = new Ani("/des.ani");
	}

	void gotoSelTaskType()
	{
		// Pushes "state@0" onto backVec so the back action can return to the screen that was
		// showing before.
		String strstr = new StringBuilder(String.valueOf(currentState)).append("@").append(0)
				.toString();

		backVec.addElement(strstr);
		// All the per-screen cursors and scroll steps are reset so the new screen opens at its
		// first entry.
		currentState = 38;
		cs = 0;
		cs1 = 0;
		cs2 = 0;
		cs3 = 0;
		cW = 0;
		rollStep = 1;
		rollStep1 = 1;
	}

	void gotosys()
	{
		String strstr = new StringBuilder(String.valueOf(currentState)).append("@").append(0)
				.toString();

		backVec.addElement(strstr);
		currentState = 128;
		cs = 0;
		cs1 = 0;
		cs2 = 0;
		cs3 = 0;
		cW = 0;
		rollStep = 1;
		rollStep1 = 1;
	}

	void gotoItemView()
	{
		String strstr = new StringBuilder(String.valueOf(currentState)).append("@").append(0)
				.toString();

		backVec.addElement(strstr);
		// A new shopScreen is created on every entry, so the shop's selection state is never
		// carried over from a previous visit.
		sc = new shopScreen(this, game, 74);
		currentState = 74;
		sc.gotoItemView();
		rollStep = 1;
		rollStep1 = 1;
	}

	void gotoItemshopView()
	{
		String strstr = new StringBuilder(String.valueOf(currentState)).append("@").append(0)
				.toString();

		backVec.addElement(strstr);
		sc = new shopScreen(this, game, 74);
		currentState = 74;
		sc.gotoItemShop();
		rollStep = 1;
		rollStep1 = 1;
	}

	void gotofolshopView()
	{
		String strstr = new StringBuilder(String.valueOf(currentState)).append("@").append(0)
				.toString();

		backVec.addElement(strstr);
		sc = new shopScreen(this, game, 74);
		currentState = 74;
		sc.gotofolShop();
		rollStep = 1;
		rollStep1 = 1;
	}

	void gotoShopScreen(GameEvent e, int state)
	{
		String strstr;
		if (e != null)
		{
			currentEvent = e;
		}
		else if (e == null && currentState != 74
				&& currentState != 75)
		{
			strstr = new StringBuilder(String.valueOf(currentState)).append("@").append(0)
					.toString();

			backVec.addElement(strstr);
		}

		sc = new shopScreen(this, game, state);
		currentState = state;
	}

	void refresh()
	{
	}

	void refresh2()
	{
		game.repaint();
		game.serviceRepaints();
	}

	void refresh1()
	{
		int t = Game.screenw - 70;
		// Spins until game.moveStep reaches Game.screenw - 72; refresh() does nothing, so this
		// loop only ends if moveStep is advanced elsewhere while it runs.
		while (game.moveStep < t - 2)
		{
			refresh();
		}
	}

	void refresh3()
	{
		// Same wait as refresh1, but each pass forces a repaint and serviceRepaints(), so the
		// drawing code gets a chance to advance moveStep. With a 240-pixel screen the loop exits
		// once moveStep reaches 168.
		int t = Game.screenw - 70;
		while (game.moveStep < t - 2)
		{
			refresh2();
		}
	}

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
		isload = true;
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
		return Integer.parseInt(allAttackMaxManStr);
	}

	byte[] getAttRate(String str) {
		byte[] rates = new byte[3];
		int index = str.indexOf("@spikerate=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String spikeRateStr = str.substring(index + 1, end);
		rates[0] = (byte) Integer.parseInt(spikeRateStr);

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
		return Integer.parseInt(mStr);
	}

	int getInitScence(String str) {
		int index = str.indexOf("@initScence=", 0);
		index = str.indexOf("=", index);
		int end = str.indexOf("\r\n", index);
		String initScenceStr = str.substring(index + 1, end);
		return Integer.parseInt(initScenceStr);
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
		shengwang = 0;
		allmoney = 0;
		getMoney = 1;
		getShengwang = 1;
		initMoney();
		mainMan = new NPC(this, currentX, currentY, 0, moveSpeed * isFaster, 1, 1, 2);
		followNpc.removeAllElements();
		bigTaskID.removeAllElements();
			monster m=new monster(this, 0);
		refresh2();
		monster.initMonsterAttribute(m, 1, false);
		monster.addMagic(m, 0, 1);
		allMonsterVec.addElement(m);
		refresh2();
		allReadyDelBox = "";
		currentSceneID = getInitScence(str);
		currentPlace = getInitPlace(str);
		monster.maxLevel = getMaxLevel(str);
		attackMaxMan = getAttackMaxMan(str);
		allAttackMaxMan = getAllAttackMaxMan(str);
		attrate = getAttRate(str);
		int[] xy = getInitXY(str);
		// The configured start point is snapped to the tile grid before initScene places the man.
		int x = GameCanvas.acculateX(xy[0]);
		int y = GameCanvas.acculateY(xy[1]);
		xy = null;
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
					if (ckManMove(1, moveSpeed * isFaster, currentX, currentY, mainMan) != 0) {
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
	public void keypressed(int keyCode) {
		introScrollY = 1;
		introHoldFrame = 0;
		keyState = keyCode;
		int[] key = new int[2];
		key[0] = keyCode;
		key[1] = 0;
		keyStateVec.addElement(key);
	}

	/**
	 * The down keys (-2, 8) and up keys (-1, 2) wrap the selection around the option list. The
	 * confirm keys (-6, -5, 5) run the event mapped to the chosen option. The key is always
	 * released afterwards.
	 */
	void selectScreenKeyCode(int keyCode) {
		switch (keyCode) {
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
				baseObj obj = ((SelectEvent) currentEvent).obj;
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
		keyreleased(keyCode);
	}

	static boolean isadd = false;// 保存上一个hint的状态



	// monster


	void manualHintStateKey(int keyCode) {
		// Keys are ignored until the color transition finishes, so a press during the fade cannot
		// close the hint early.
		if (!isColorChangeOver())
			return;
		switch (keyCode) {
		case -6:
		case -5:
		case 5:
			msgApp.isSMSCk = false;
			// currentState must be restored before the key is forwarded, because the handlers
			// below act on the restored state.
			currentState = hintOldState;
			isOk = true;
			// 返回提示前的状态并把确认键交给它处理
			switch (hintOldState) {
			// State 2 is sent key code 10 instead of the pressed key, so confirmation there always
			// arrives as that code.
			case 2:
				normalStateKeyCode(10, mainMan);
				keyreleased(keyCode);
				break;
			case 13:
				changeMagicKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			case 16:
				getGameAttack().attackScreenKeyCode(keyCode); // 攻击
				break;
			case 21:
			case 99:
				mainMenuKeyPressed(keyCode);
				break;
			case 29:
			case 30:
				giveEquipItemSelKeyPressed(keyCode);
				break;
			case 35:
				getGameAttack().doCatchOk(keyCode);
				break;
			case 72:
				// 大世界大地图
				bigMapWorld.bigWorld.keyPressed(keyCode);
				break;
			case 74:
			case 75:
				sc.shopScreenKeyState(keyCode);
				break;
			case 84:
				msgApp.keyPressed(keyCode, this);
				keyreleased(keyCode);
				break;
			case 122:
				keyPressedsave(keyCode);
				keyreleased(keyCode);
				break;
			case 128:
				sysKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			case 129:
				stateKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			case 136:
				// State 136 gets -7 regardless of the key pressed, so confirming this hint acts as
				// a back press in that view.
				keyPressedgameview(-7);
				keyreleased(keyCode);
				break;
			case 140:
				lianyaoKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			default:
				break;
			}
			break;
		case -7:
			msgApp.isSMSCk = false;
			currentState = hintOldState;
			msgApp.isFly = false;
			msgApp.buydian = false;
			msgApp.istouch = false;
			msgApp.buyGold = false;
			if (msgApp.isEvent) {
				msgApp.isEvent = false;
				// A cancelled event hint is resolved with the last argument false, which the
				// confirm branch never passes.
				eventChange(yesID, noID, currentEvent, false);
			}

			if (msgApp.deadObj != null) {
				monster.gotoDeadState(msgApp.deadObj);
				// If the dismissed death leaves no living monster on our side, fightState is set
				// to -1.
				if (!isHaveAlive(true)) {
					fightState = -1;
				}
			}
			msgApp.isMie = false;
			msgApp.deadObj = null;
			// stage -1 means no pending map jump; it is reset after use so a later cancel does not
			// reinit the world map.
			if (msgApp.stage != -1) {
				bigMapWorld.bigWorld.init(msgApp.stage, currentSceneID);
			}
			msgApp.stage = -1;
			msgApp.key = false;
			break;
		case -2:
		case 8:
			// hintSel wraps in both directions; with no hint strings the selection is left
			// untouched.
			if (hintStrArray != null) {
				hintSel++;
				if (hintSel > hintStrArray.length - 1) {
					hintSel = 0;
				}
			}
			break;
		case -1:
		case 2:
			if (hintStrArray != null) {
				hintSel--;
				if (hintSel < 0) {
					hintSel = hintStrArray.length - 1;
				}
			}
			break;
		}
	}

	// 攻击所得经验：按实际造成的伤害计算，受攻击者等级每高出攻击者10级翻一倍，至少10点
	int getExp(monster our, int attackValue, monster target) {
		int exp, k, levelGap;
		// The experience base is the damage actually dealt, capped at the target's remaining life,
		// so overkill earns nothing extra.
		if (Math.abs(attackValue) > target.currentLife) {
			exp = target.currentLife;
		} else
			exp = Math.abs(attackValue);
		levelGap = target.level - our.level;
		// The multiplier is the level gap divided by 10 with integer division; gaps under 10 or
		// negative give 1. A gap of 25 gives k = 2.
		if (levelGap / 10 <= 0) {
			k = 1;
		} else {
			k = levelGap / 10;
		}
		exp = exp * k;
		// The floor of 10 is applied before the isDouble multiplier, so a minimal hit yields 10 *
		// isDouble.
		if (exp < 10) {
			exp = 10;
		}
		exp = exp * isDouble;
		// When isDouble is above 2 the result is cut to about 70%, dividing first so integer
		// truncation happens before the multiply: 105 becomes 10 * 7 = 70.
		if (isDouble > 2) {
			exp = exp / 10 * 7;
		}
		return exp;
	}

	int getMonsterID(monster m, boolean isOur) {
		int id = -1;
		if (isOur) {

			for (int i = 0; i < (ourMonsterArray).length; i++) {
				if (ourMonsterArray[i] == m) {
					id = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < (enemyMonsterArray).length; i++) {
				if (enemyMonsterArray[i] == m) {
					id = i;
					break;
				}
			}
		}
		return id;
	}

	// 退出攻击界面

	void exitAttackScreen() {
		// Teardown order matters: animations and images are released before the monster arrays are
		// cleared, and the attack sound is replaced by music only once battle resources are freed.
		isspike = false;
		isCanMie = true;
		attackVec.removeAllElements();
		gameAttack = null;
		imgNumber1 = null;
		if (game.isreleasehead) {
			if (headani != null) {
				for (byte i = 0; i < headani.length; i++) {
					Ani.release(headani[i]);
					headani[i] = null;
				}
			}
			if (imgHead != null) {
				imgHead = null;
			}
		}
		imgHead = null;
		Ani.release(mie);
		mie = null;
		Ani.release(po);
		po = null;
		bottom = null;
		if (state != null) {
			for (byte i = 0; i < state.length; i++) {
				Ani.release(state[i]);
			}
		}
		state = null;
		Ani.release(attend);
		attend = null;
		Ani.release(jian);
		jian = null;
		Ani.release(mu);
		mu = null;
		state1 = null;
		System.gc();
		if (xiaoshi != null)
			Ani.release(xiaoshi);
		xiaoshi = null;
		if (daguang != null)
			Ani.release(daguang);
		daguang = null;
		if (aAni != null)
			Ani.release(aAni);
		aAni = null;
		if (bAni != null)
			Ani.release(bAni);
		bAni = null;
		System.gc();
		if (isMusic > 0) {
			soundPlay.startSound(1);
			soundPlay.setVolume(isMusic);
			soundPlay.playAgain();
		}
		needAliveHint = true;
		// Entries are nulled before the array reference is dropped so nothing is kept reachable
		// through another holder of the array.
		if (magicAttackMonster != null) {
			for (int i = 0; i < magicAttackMonster.length; i++) {
				magicAttackMonster[i] = null;
			}
		}
		magicAttackMonster = null;
		System.gc();
		// attackMonsterVec is emptied here, so the magic-state reset loop below runs zero times.
		attackMonsterVec.removeAllElements();
		enemyMonsterVec.removeAllElements();
		System.gc();

		if (!game.isreadattack) {
			imgAttackBg = null;
		}
		
		if (shu != null)
			Ani.release(shu);
		shu = null;
		System.gc();
		item.releaseItemImg();
		System.gc();
		monster.releaseAllMonsterAni(this);
		
		System.gc();
		int size = attackMonsterVec.size();
		for (int i = 0; i < size; i++) {
			monster m = (monster) attackMonsterVec.elementAt(i);
			if (m != null) {
				// 释放被魔法影响的小怪的状态
				if (m.currentMagicState != null) {
					m.currentMagicState = null;

					m.mianyi = 0;
					m.shibai = 0;
					if (m.currentMag == 0) {
						m.currentMag = 1;

					}
					monster.acculateCurrentAttribute(m);
				}
			}
		}		
		for (int i = 0; i < (ourMonsterArray).length; i++) {
			if (ourMonsterArray[i] != null) {
				// A monster leaving battle with 0 currentMag is given 1.
				if (ourMonsterArray[i].currentMag == 0) {
					ourMonsterArray[i].currentMag = 1;

				}
				ourMonsterArray[i].actionID = 0;
				ourMonsterArray[i].isPay = false;

				ourMonsterArray[i].mianyi = 0;
				ourMonsterArray[i].shibai = 0;
				ourMonsterArray[i].currentMagicState = null;
				// Attributes are recomputed after the magic state and mianyi/shibai are cleared,
				// so battle buffs do not carry over, and only then is the slot dropped.
				monster.acculateCurrentAttribute(ourMonsterArray[i]);
				ourMonsterArray[i] = null;
			}
		}
		for (int i = 0; i < (enemyMonsterArray).length; i++) {
			enemyMonsterArray[i] = null;
		}
		System.gc();
		if (beAttackAni != null)
			Ani.release(beAttackAni);
		beAttackAni = null;
		Ani.release(defend);
		defend = null;
		System.gc();
		System.gc();
		if (ourMonster != null && ourMonster.mg != null) {
			ourMonster.mg.release();
			ourMonster.mg = null;
		}
		ourMonster = null;
		System.gc();
		if (enemyMonster != null && enemyMonster.mg != null) {
			enemyMonster.mg.release();
			enemyMonster.mg = null;
		}
		enemyMonster = null;
		System.gc();
		NPC.setStand(mainMan);
		// NPC fights leave through the win or lose event picked by state 31 or 32; the return
		// skips restoring attackOldState and updateNextEventVec.
		if (isNpcFight) {
			DelEvent e = null;
			if (currentState == 31) {
				e = new DelEvent(37, winEventID);
			} else if (currentState == 32) {
				e = new DelEvent(37, loseEventID);
			}
			doEvent(e);
			return;
		} else {
			currentState = attackOldState;
		}
		updateNextEventVec();
		return;
	}

	boolean isHaveAlive(boolean isOur) {
		boolean isHave = false;
		int size;
		if (isOur) {

			size = attackMonsterVec.size();
			for (int i = 0; i < size; i++) {
				monster m = (monster) attackMonsterVec.elementAt(i);
				if (m.isAlive) {
					isHave = true;
					break;
				}
			}
		} else {

			size = enemyMonsterVec.size();
			for (int i = 0; i < size; i++) {
				monster m = (monster) enemyMonsterVec.elementAt(i);
				if (m.isAlive) {
					isHave = true;
					break;
				}
			}
		}
		return isHave;
	}

	int getMagicArrayID(monster m, int magicID) {
		for (int i = 0; i < m.magicArray.length; i++) {
			if (magicID == m.magicArray[i][0]) {
				return i;
			}
		}
		return -1;
	}

	void mainMenuKeyPressed(int keyCode) {
		switch (keyCode) {
		case -7:// 右软键
			isadd = false;
			break;
		case -6:
		case -5:
		case 5:
			doMainMenu(menuStr[cs]);
			break;
		case -2:
		case 8:
			// The cursor wraps at both ends of menuStr; it must hold at least one entry or the
			// confirm key indexes past it.
			if (++cs >= menuStr.length) {
				cs = 0;
			}
			break;
		case -1:
		case 2:
			if (--cs < 0) {
				cs = menuStr.length - 1;
			}
			break;
		}
	}

	void doMainMenu(String str) {
		if (str.equals("状态")) {
			gotostate();
		}

		else if (str.equals("物品")) {
			gotoItemView();
		}

		else if (str.equals("内功")) {
			if (!isfunopen[0]) {
				addmovestring("此功能将稍后开启");
			} else {
				gotomagictree();
			}
		}

		else if (str.equals("炼药")) {
			gotolianyao();
		}

		else if (str.equals("见闻")) {
			if (!isfunopen[1]) {
				addmovestring("此功能将稍后开启");
			} else {
				gotoTuJian();
			}
		} else if (str.equals("商店")) {
			// The shop checks the same flag as 见闻, isfunopen[1], so both open or stay closed
			// together.
			if (!isfunopen[1]) {
				addmovestring("此功能将稍后开启");
			} else {
				gotofolshopView();
			}
		}

		else if (str.equals("任务")) {
			gotoSelTaskType();
		} else if (str.equals("系统")) {
			gotosys();
		}
	}

	private void gotolianyao() {
		// Each entry pushes "state@0" on backVec so the back key can return to the calling screen.
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		cs2 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		currentState = 140;
	}

	private void gotoTuJian() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		cs2 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		// Needs at least one monster in allMonsterVec or elementAt throws.
		curmontor = (monster) allMonsterVec.elementAt(cs1);
		currentState = 138;

	}

	private void gotomagictree() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		curmontor = (monster) allMonsterVec.elementAt(cs1);
		currentState = 133;
		DoImage(24, true, true);
		DoImage(25, true, true);
	}

	private void gotoachiev() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		currentState = 132;
		DoImage(22, true, true);

	}

	private void gotostate() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		curmontor = (monster) allMonsterVec.elementAt(cs);
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		curmontorani = getMapManAni(1);
		currentState = 129;
		DoImage(6, true, true);
		DoImage(7, true, true);
		DoImage(8, true, true);
		DoImage(14, true, true);
		DoImage(15, true, true);
		DoImage(5, false, true);
		DoImage(7, false, true);
		DoImage(8, false, true);
		DoImage(9, false, true);
	}

	private void doAttribute(int a) {
		Vector vec = new Vector();
		if (a == 0) {
			vec.addElement("更换装备");
			vec.addElement("卸下装备");
		}
		if (a == 1) {
			vec.addElement("替换装备");
			vec.addElement("丢弃装备");
		}
		// "升级宝物" appears only for slots above 3, when replacing, or when the equipped item's dVec
		// holds fewer than 2 entries.
		if ((cs2 > 3 && ((curmontor.dfdItem[cs2] != null && curmontor.dfdItem[cs2].dVec
				.size() < 2) || a == 1)))
			vec.addElement("升级宝物");

		menuStr = new String[vec.size()];
		vec.copyInto(menuStr);
		vec.removeAllElements();
	}

	Ani getMapManAni(int objId) { // 通过NPC的ID获得NPC的Ani
		int id = getManNameToManID(objId);
		return getMapManTypeByID(id).aniObj;
	}// 实例化对象
// 实例化对象
	
	// 游戏状态:转换标志 ,游戏状态记录
// 可以返回的界面记录
// 状态选择

	monster tempMonster=null;

	 void stateKeyPressed(int keyCode){
		mainMenu.itemIntroArray =null;
		// Looks up the portrait by the cs1 position, so this table must have at least as many
		// entries as allMonsterVec.
		int [] portraitIds=new int[]{1,201,202};
		switch (keyCode) {
		// Leaving the status screen from level 0 releases its images and all character animations,
		// and clears curmontor.
		case -7:			
			if (cs==0) {
				menuStr = new String[] {"状态", "物品", "内功", "炼药", "商店", "任务", "系统" };
				cs1 = 0;
				goBack();
				DoImage(6, true, false);
				DoImage(7, true, false);
				DoImage(8, true, false);
				DoImage(14, true, false);
				DoImage(15, true, false);
				DoImage(5, false, false);
				DoImage(7, false, false);
				DoImage(8, false, false);
				DoImage(9, false, false);
				curmontor =null;
				monster.releaseAllMonsterAni(this);
			}else if (cs==1) {
				
				cs=0;//返回主界面状态
				cs2=0;//返回状态选项菜单
				mainMenu.itemIntroArray =null;
			}else if (cs==2) {
				// Backing out of the action menu returns to the level it came from, based on its
				// first entry: 1 for the slot list, 3 for the replacement list.
				if (menuStr[0].equals("更换装备")) {
					cs=1;
				}else if(menuStr[0].equals("替换装备")){
					cs=3;
				}
				
				cs3=0;
				menuStr=null;
			}else if(cs==3){
				cs=1;//(1级)
				cs4=0;
				mainMenu.itemIntroArray =null;
			}
			break;
		case -6:
		case -5:
		case 5:
			if (cs==0) {
				cs=1;//状态界面
				cs2=0;//状态选择0
				
			}else if (cs==1) {
				mainMenu.itemIntroArray = null;
				if (curmontor.dfdItem[cs2]!=null) {
					cs = 2;
					cs3 = 0;
					
					doAttribute(0);
					
					
				} else if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
					// 替换装备
					cs = 3;
					// 装备替换选择0
					cs4 = 0;
				}
			}else if (cs==2) {
				if (menuStr[cs3].equals("更换装备")) {
					if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
						// 替换装备
						cs = 3;
						// 装备替换选择0
						cs4 = 0;
					}else{
						gotoAutoHint("没有装备可以替换", null);
					}
				}else if(menuStr[cs3].equals("卸下装备")){
					item currentItem=curmontor.dfdItem[cs2];
					// Two-step confirm: the first press shows a hint and leaves; the hint sets
					// isOk, so a second press runs the action. isOk is cleared right after so the
					// next action asks again.
					if(!isOk){//尚未确认
						gotoHint("是否确定卸下 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?");
						break;
					}
					isOk=false;
					//类型对应，开始该类型添加 仓库
					curmontor.dfdItem[cs2]=null;
					cs = 1;// 返回(1级)
					cs4=0;
					
					monster.acculateCurrentAttribute(curmontor);//更新信息
					Vector vec=getItemVec(item.getItemType(currentItem.itemID, gameCanvas));
					vec.addElement(currentItem);
				}else if (menuStr[cs3].equals("替换装备")) {
					
					item currentItem=(item) gettypeitem(curmontor.dfdItemTypeID[cs2]).elementAt(cs4);
					if (curmontor.level < item.getItemslev(currentItem.itemID, gameCanvas)) {//小于所需等级
						gotoAutoHint("角色等级" + curmontor.level + "物品等级"
								+ item.getItemslev(currentItem.itemID, gameCanvas)
								+ ",等级不足，无法装备", null);
						break;
					} else {
						//检测其他组的套装里是否有
						boolean isOtherSet=false;
						// Checks both rows of GameAttack.eqId (three entries each); if the chosen
						// item appears in a row whose index differs from this character's
						// monsterID, it belongs to another character's set and is refused. The
						// inner break only leaves the j loop, so the i loop still runs, but the
						// flag stays set.
						for (byte i = 0; i < 2; i++) {
							for (byte j = 0; j < 3; j++) {
								if(currentItem.itemID == GameAttack.eqId[i][j]
										&&curmontor.monsterID !=i){
									isOtherSet=true;
									break;
								}
							}
						}
						if(isOtherSet){
							gotoAutoHint(item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" 不是 "+getMonsterName(curmontor, true)+" 的套装之一", null);
							break;
						}
						
						item allReadyItem=curmontor.dfdItem[cs2];
						String strstr="是否确定 为 "+getMonsterName(curmontor, true)+" 装备 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?";
						if(allReadyItem!=null)
						strstr +=" 将替换原先已有装备";
						if (!isOk) {
							gotoHint(strstr);
							break;
						}
						isOk=false;	
						
						
						putOnItem( curmontor, currentItem);
						// After equipping, stays on the replacement list only if items of this
						// slot type remain, and resets cs4 so it cannot point past the shrunken
						// list.
						if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
							// 替换装备
							cs = 3;
							// 装备替换选择0
							cs4 = 0;
						}else{
							cs4=0;
							cs=1;
							
						}
						
					}
					
				} else if (menuStr[cs3].equals("丢弃装备")) {
					item currentItem=(item) gettypeitem(curmontor.dfdItemTypeID[cs2]).elementAt(cs4);
					
					if (!isOk) {
						gotoHint("是否确定丢弃 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?");
						break;
					}
					isOk = false;
					
					
					// The item is removed from the inventory vector for its type. gettypeitem is
					// then asked again, because the list cs4 indexed into may now be empty; if so,
					// the menu drops back to level 1.
					itemVectors[item.getItemType(currentItem.itemID,this)].removeElement(currentItem);
					if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
						// 替换装备
						cs4 =0 ;
						cs = 3;
						
					}else{
						// 装备替换选择0
						cs3=0;
						cs = 1;
					}
					monster.acculateCurrentAttribute(curmontor);
				}else if(menuStr[cs3].equals("升级宝物")){
					item currentItem=null;
					// When the menu was opened from the replacement list (its first entry is
					// "替换装备"), the item to upgrade is the highlighted candidate at cs4; otherwise
					// it is the item in slot cs2.
					if(menuStr[0].equals("替换装备")){
						currentItem=(item) gettypeitem(curmontor.dfdItemTypeID[cs2]).elementAt(cs4);
					}else{
						currentItem=curmontor.dfdItem[cs2];
					}
					
					//判断是否到达最满级
					int lev=currentItem.dVec.size();
					// dVec.size() is the current upgrade level and indexes temp below; at level 2
					// or more there is no cost entry, so the check must come before temp[lev].
					if(lev>=2){
						gotoAutoHint("宝物已达到满级", null);
						break;
					}
					int[]temp=new int[]{15,25};
					// 判断有没有所需灵玉
					
					if(!isHaveItem(400, temp[lev])){
						// When IsPinShen is set, only a hint is shown. Otherwise the purchase
						// screen opens if paying is possible, or if currentJQID is positive, or if
						// the stored record for this jqid reads "true".
						if(Game.IsPinShen){
							gotoAutoHint("升级此宝物需要"+temp[lev]+"个灵玉", null);
							break;
						}
						//提示是否购买
						if(game.iscanpay){
							msgApp.gotobuydian(this);
							
						}else{
							int jqid=msgApp.currentJQID;
							 String temp1 = Tool.loadRecord(Game.gameName+"jqid"
		    	                     + jqid);
							 if(jqid>0||(temp1!=null&&temp1.equals("true"))){
								 msgApp.gotobuydian(this);
							 }else{
								 gotoAutoHint("升级此宝物需要"+temp[lev]+"个灵玉", null);
							 }
						}
						break;
					}
					
					 if (!isOk) {
						 gotoHint("是否升级宝物 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?需要'灵玉'"+temp[lev]+"个。");
						break;
					}
					isOk = false;
					
					item temp_it=getItem(getItemVec(4), 400);
					// Removes one 灵玉 (item 400) per loop pass, so the first upgrade costs 15 and
					// the second 25. The same object is then added to dVec as the upgrade record,
					// so dVec.size() counts the upgrades done.
					for (short pij = 0; pij < temp[lev]; pij++) {
							minusItem(temp_it);
						
					}
					
					currentItem.dVec.addElement(temp_it);
					monster.acculateCurrentAttribute(curmontor);
					gotoAutoHint("升级宝物成功", null);
				}
				
			}else if (cs==3) {
				doAttribute(1);
				cs = 2;// 返回(2级)
				cs3=0;
			}
			break;
		case -4:
		case 6:
			if (cs==0) {
				cs1 ++;
				if (cs1 >= allMonsterVec.size()) {
					cs1 = 0;
				}
				// 人员切换
				curmontor = (monster) allMonsterVec.elementAt(cs1);
				//头像转换
				curmontorani =getMapManAni(portraitIds[cs1]);		
			}else if (cs==1) {
				if (game.havebaowu) {
					if (cs2==0||cs2==2||cs2==4||cs2==5) {
						++cs2;
					}else if(cs2==1||cs2==3){
						--cs2;
					}else if(cs2==6){
						cs2=0;
					}
					
				}else{
					if (cs2==0||cs2==2) {
						++cs2;
					}else if(cs2==1||cs2==3){
						--cs2;
					}
				}
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				++cs3;
				if(cs3>=menuStr.length){
					cs3=0;
				}
				
			}else if(cs==3){
				++cs4;
				if(cs4>=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()){
					cs4=0;
				}
			}
			break;
			
		case -3:
		case 4:
			if (cs==0) {
				cs1 --;
				if (cs1 < 0) {
					cs1 = allMonsterVec.size()-1;
				}
				// /人员切换
				curmontor = (monster) allMonsterVec.elementAt(cs1);
				//头像转换
				curmontorani =getMapManAni(portraitIds[cs1]);
			}else if (cs==1) {
				if (game.havebaowu) {
					if (cs2==0||cs2==2) {
						++cs2;
					}else if(cs2==1||cs2>=3){
						--cs2;
					}
					
				}else{
					if (cs2==0||cs2==2) {
						++cs2;
					}else if(cs2==1||cs2>=3){
						--cs2;
					}
				}
				
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				--cs3;
				if(cs3<0){
					cs3=menuStr.length-1;
				}
				
			}else if(cs==3){
				--cs4;
				if(cs4<0){
					cs4=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()-1;
				}
			}
			break;
			
		case -2:
		case 8:
			if (cs==0) {
				cs=1;//状态界面转换状态状态
				cs2=0;
				
			}else if (cs==1) {
				//设置人员选择
				if (game.havebaowu) {
					if (cs2==0||cs2==1||cs2==2||cs2==0) {
						cs2=cs2+2;
						
					}else if(cs2==3){
						++cs2;
					}else if(cs2>=4){
						cs2=0;
					}
					
				}else{
					if (cs2==0||cs2==1) {
						cs2=cs2+2;
						
					}else if(cs2==3||cs2==2){
						cs2=cs2=cs2-2;
					}
				}
				
				
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				++cs3;
				if(cs3>=menuStr.length){
					cs3=0;
				}
				
			}else if(cs==3){
				// Jumps 5 entries at a time and clamps at the last entry rather than wrapping. Up
				// (-5) clamps at 0.
				cs4=cs4+5;
				if(cs4>=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()){
					cs4=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()-1;
				}
			}
			break;
		case -1:
		case 2:
			if (cs==0) {
				cs1 --;
				if (cs1 < 0) {
					cs1 = allMonsterVec.size()-1;
				}
				// /人员切换
				curmontor = (monster) allMonsterVec.elementAt(cs1);
				//头像转换
				curmontorani =getMapManAni(portraitIds[cs1]);
			}else if (cs==1) {
				if (game.havebaowu) {
					if (cs2==0||cs2==1) {
						cs2=6;
					}else if(cs2==2||cs2==3||cs2==5){
						cs2=cs2-2;
					}else if(cs2==6){
						cs2=cs2-3;
					}else if(cs2==4){
						--cs2;
					}
					
				}else{
					if (cs2==0||cs2==1) {
						cs2=cs2+2;
					}else if(cs2==2||cs2==3){
						cs2=cs2-2;
					}
				}
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				--cs3;
				if(cs3<0){
					cs3=menuStr.length-1;
				}
				
			}else if(cs==3){
				cs4=cs4-5;
				if(cs4<0){
					cs4=0;
				}
			}
			break;
		default:
			break;
		}
	}
	 // 取得全部出战的人员
	 Vector getallwar() {
		Vector vec=new Vector();
		for (byte i = 0; i < allMonsterVec.size(); i++) {
			monster m=(monster) allMonsterVec.elementAt(i);
			 if(m.iswar){
				 vec.addElement(m);
			 }
		}
		return vec;
	}
	//选择赠送
	void giveEquipItemKeyPressed(int keyCode) {
		// If no characters exist, the confirm and move keys do nothing, since elementAt would fail
		// on an empty vector.
		int size = allMonsterVec.size();
		switch(keyCode) {
		case -7:{	exitGiveEquipItem();}break;
		case -6:
		case -5:
		case 5:
		{
			if (size > 0) {
				// State 27 leads to the equip-giving menu (state 29), and state 28 leads to the
				// use/forge menu (state 30).
				if(currentState ==27){
					gotoGiveEquipItemSel();
				}else if(currentState ==28){
					gotoGiveUseItemSel();
				}
			}
		}break;
		case -4:
		case -2:
		case 6:
		case 8:
		{
			if (size > 0) {
				cs++;
				if (cs >= size)cs = 0;
				tempMonster = (monster) allMonsterVec.elementAt(cs);
				gotoattstate=0;
			}
		}break;
		case -3:
		case -1:
		case 2:
		case 4:
		{
			if (size > 0) {
				cs--;
				if(cs<0)cs=size-1;
				tempMonster = (monster) allMonsterVec.elementAt(cs);
				gotoattstate=0;
			}
		}break;
		default:
			break;
		}
	}
	void exitGiveEquipItem() {
		bottom = null;
		System.gc();
		cs=0;
		goBack();
	}
	boolean isMonsterCanUse(monster cm, item it){
		// Item 8 counts as usable even when the character or item is null.
		if(it.itemID == 8)return true;
		return (cm != null && it != null) ? 
				item.isItemCanUse(it.itemID, this) :false ;
	}
	boolean isMonsterCanEquip(monster cm, item it){
		if(cm == null ||it == null)return false;
		if(!item.isItemCanEquip(it.itemID, this))
			return false;
		if(item.isWeapon(it.itemID, this)){
			if(!monster.getItemArrayID1(it, item.getItemType(it.itemID, this), 
					monster.getManCanUseWeaponType(cm.monsterID, this)))return false;
		}
		// Both branches of this ternary give true, so the last check never rejects an item; only
		// the equippable test and the weapon-type test can return false.
		return monster.getItemArrayID1(it, item.getItemType(it.itemID, this), cm.monsterID)?true: true;
	}
	
	
	
	void gotoGiveUseItemSel(){ 
		// Pushes "state@0" onto backVec so goBack can return to the character selection screen.
		String str=currentState+"@"+0;
		backVec.addElement(str);
		tempMonster = (monster) allMonsterVec.elementAt(cs);
		item it = sc.currentSelItem;
		Vector vec=new Vector();
		menuStr2=null;
		cT=0;
		if(item.isStone(it.itemID, this)){
			vec.addElement("锻造装备");
		}else{
			if(isMonsterCanUse(tempMonster, it)){//物品
			
				vec.addElement("给予使用");
			
			}
		}
		vec.addElement("取消");
		menuStr2=new String[vec.size()];
		vec.copyInto(menuStr2);
		vec.removeAllElements();
		currentState = 30;
	
	}
	void gotoGiveEquipItemSel(){ 
		String str=currentState+"@"+0;
		backVec.addElement(str);
		tempMonster = (monster) allMonsterVec.elementAt(cs);
		Vector vec=new Vector();
		menuStr2=null;
		cT=0;
		vec.addElement("给予装备");
		vec.addElement("取消");
		
		menuStr2=new String[vec.size()];
		vec.copyInto(menuStr2);
		vec.removeAllElements();
		currentState = 29;
	
	}
	void giveEquipItemSelKeyPressed(int keyCode) {
		switch(keyCode) {
		case -7:{
			exitMonsterGiveEquipItemSel();
		}break;
		case -6:
		case -5:
		case 5:
		{
			doGiveItemSel();
		}break;
		case -2:
		case 8:
		{
			cT++;
			if (cT >= menuStr2.length) {cT = 0;}
		}break;
		case -1:
		case 2:
		{
			cT--;
			if (cT < 0) {cT = menuStr2.length - 1;}
		}break;
		default:
			break;
		}
	}
	void doUseSkillItem(int itemID) {//使用特技物品
		// Item IDs from 900 map to skill IDs from 15 (for example, item 903 becomes skill 18).
		int magicID = (itemID - 900 + 15); //转化为 特技的id
		if(monster.isHaveMagic(tempMonster, magicID)){//已有此魔法
			addAutoHintInGame("已有此技能！");
		}else{
			String hint;
			// 30 is treated as the skill limit; at 30 the player must pick a skill to replace, and
			// no item is used up.
			if(tempMonster.currentMagicCount == 30){				//满了
				gotoChangeMagic();
				gotoAutoHint("特技已满，请选择替换", null);
				return ;
			}
			if(monster.addMagic(tempMonster, magicID,1)){//可以添加
				hint = getMonsterName(tempMonster, true)+" 已经学会 "+magic.getMagicName(magicID, this);
				// One item is used up only after a skill was actually learned. If its type list is
				// now empty, the item view is closed and its selection reset; otherwise the
				// selection moves up one, not going below 0.
				if(minusItem(sc.currentSelItem)){
					Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
					if(vec.size() <= 0){
						sc.exitItemSel();
						sc.isW = 0;
						sc.detailSel = 0;
						sc.itemIntroArray = null;
					}else{
						sc.detailSel--;
						if(sc.detailSel < 0)sc.detailSel = 0;
						sc.exitItemSel();
					}
				}
			}else{
				hint = "已经拥有此特技";
			}
			exitMonsterGiveEquipItemSel();
			exitGiveEquipItem();
			addAutoHintInGame(hint);
		}
	}

  void doGiveItemSel() {
    String str = menuStr2[cT];
    if (str.equals("\u72b6\u6001\u5c5e\u6027")) {
      // cs is read before gotostate runs and written into cs1 afterward, so the selection survives
      // whatever gotostate sets.
      int monsterSel = cs;
      gotostate();
      cs1 = monsterSel;
      return;
    } else if (str.equals("\u53d6\u6d88")) {
      exitMonsterGiveEquipItemSel();
    } else if (str.equals("\u7ed9\u4e88\u4f7f\u7528")) {
      // Two-step confirm: the first press only shows a hint. The action runs on the next call,
      // once isOk is set, and isOk is cleared before acting.
      if (!isOk) {
        int itemID = sc.currentSelItem.itemID;

        if (item.getItemType(itemID, this) == 9) {
          gotoHint("\u662f\u5426\u786e\u5b9a\u8ba9 " + getMonsterName(tempMonster, true) + " \u5b66\u4e60 " + item.getItemName(sc.currentSelItem, sc.currentSelItem.itemID, this) + " ?");
        } else {
          gotoHint("\u662f\u5426\u786e\u5b9a\u5bf9 " + getMonsterName(tempMonster, true) + " \u4f7f\u7528 " + item.getItemName(sc.currentSelItem, sc.currentSelItem.itemID, this) + " ?");
        }
      } else {
        isOk = false;

        // Item id 8 is the only item that can be given to a dead monster.
        if ((sc.currentSelItem.itemID != 8) && (!tempMonster.isAlive)) {
          gotoAutoHint("\u6b7b\u4ea1\u89d2\u8272\u4e0d\u80fd\u4f7f\u7528", null);
        } else if (sc.currentSelItem.itemID == 1000) {
          gotoAutoHint("\u4e91\u5149\u7075\u7389\u53ea\u53ef\u7528\u6765\u5347\u7ea7\u5b88\u62a4\uff0c\u4e0d\u53ef\u4ee5\u4f7f\u7528", null);
        } else {

          if (item.getItemType(sc.currentSelItem.itemID, this) == 9) {
            // A skill item is applied only while the monster has fewer than 30 magics and
            // isOpenMagicCount is false.
            if ((tempMonster.currentMagicCount < 30) && (!tempMonster.isOpenMagicCount)) {
              doUseSkillItem(sc.currentSelItem.itemID);
            }

          } else {
            monster[] targets = new monster[1];
            targets[0] = tempMonster;
            item.doItem(sc.currentSelItem, this, targets);

            // The list position is only adjusted when minusItem returns true. When the category
            // becomes empty, the selection resets to 0; otherwise it moves back one, clamped at 0.
            if (minusItem(sc.currentSelItem)) {
              Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
              int size = vec.size();

              sc.itemIntroArray = null;

              if (size <= 0) {
                sc.exitItemSel();
                sc.isW = 0;
                sc.detailSel = 0;
              } else {
                sc.detailSel--;
                if (sc.detailSel < 0) {
                  sc.detailSel = 0;
                }
                sc.exitItemSel();
              }
            }
          }

          exitMonsterGiveEquipItemSel();
          exitGiveEquipItem();
        }
      }

    } else if (str.equals("\u7ed9\u4e88\u88c5\u5907")) {
      item it = sc.currentSelItem;

      if (!isMonsterCanEquip(tempMonster, it)) {
        addAutoHintInGame("\u4e0d\u53ef\u88c5\u5907");
        return;
      }

      int type = item.getItemType(it.itemID, this);
      int id = monster.getItemArrayID(it, type);
      // -2 from getItemArrayID means the slot is not fixed by the item type, so the slot selected
      // in cs2 is used.
      if (id == -2) {
        id = cs2;
      }

      item allReadyItem = tempMonster.dfdItem[id];

      String strstr = "\u662f\u5426\u786e\u5b9a \u4e3a " + getMonsterName(tempMonster, true) + " \u88c5\u5907 " + item.getItemName(it, it.itemID, this) + " ?";
      if (allReadyItem != null) {
        strstr = strstr + " \u5c06\u66ff\u6362\u539f\u5148\u5df2\u6709\u88c5\u5907" + item.getItemName(allReadyItem, allReadyItem.itemID, this);
      }

      if (!isOk) {
        // The level check runs before the confirm hint, so a too-low level never reaches the
        // confirm step.
        if (item.getItemslev(it.itemID, this) > tempMonster.level) {
          gotoAutoHint("\u7b49\u7ea7\u4e0d\u8db3\uff0c\u65e0\u6cd5\u4f7f\u7528\u6b64\u88c5\u5907", null);
          return;
        }
        gotoHint(strstr);
      } else {
        sc.itemIntroArray = null;
        isOk = false;
        putOnItem(tempMonster, sc.currentSelItem);
        Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
        int size = vec.size();
        exitMonsterGiveEquipItemSel();
        exitGiveEquipItem();
        if (size <= 0) {
          sc.exitItemSel();
          sc.isW = 0;
          sc.detailSel = 0;
          sc.itemIntroArray = null;
        } else {
          sc.detailSel--;
          if (sc.detailSel < 0) {
            sc.detailSel = 0;
          }
          sc.exitItemSel();
        }
      }
    }
  }

  void exitMonsterGiveEquipItemSel() {
    goBack();
    menuStr2 = null;
  }

  void autoHintKeyPressed(int keyCode) {
    switch (keyCode) {
      case -7:
      case -6:
      case -5:
      case 5:
        // An auto hint can only be dismissed after at least 6 frames have shown, so a held key
        // does not close it at once.
        if (currentAutoHintFrame >= 6) {
          hintStr = null;
        }
        break;
      case -2:
      case 8:
        // Hint selection wraps in both directions and does nothing while there is no hint array.
        if (hintStrArray != null) {
          hintSel++;
          if (hintSel > hintStrArray.length - 1) {
            hintSel = 0;
          }
        }
        break;
      case -1:
      case 2:
        if (hintStrArray != null) {
          hintSel--;
          if (hintSel < 0) {
            hintSel = hintStrArray.length - 1;
          }
        }
        break;
      default:
        break;
    }
  }

  void selTaskTypeKeyPressed(int keyCode) {
    introScrollY = 0;
    // cs2 wraps over bigTaskID. The intro text is cleared on every move so it is rebuilt for the
    // new entry.
    int allSize = bigTaskID.size();
    switch (keyCode) {
      case -2:
      case 8:
        cs2++;
        if (cs2 >= allSize) {
          cs2 = 0;
        }

        mainMenu.itemIntroArray = null;
        mainMenu.currentItemIntroSelected = 0;
        break;
      case -1:
      case 2:
        cs2--;
        if (cs2 < 0) {
          cs2 = allSize - 1;
        }

        mainMenu.itemIntroArray = null;
        mainMenu.currentItemIntroSelected = 0;
        break;
      case -7:
        cs1 = 0;
        cs2 = 0;

        mainMenu.itemIntroArray = null;
        mainMenu.currentItemIntroSelected = 0;
        goBack();
    }
  }

  void sysKeyPressed(int keyCode) {
    switch (keyCode) {
      case -2:
      case 8:
        cs++;
        // The system menu has 4 entries, 0 to 3, and wraps at both ends.
        if (cs >= 4) {
          cs = 0;
        }

        break;
      case -1:
      case 2:
        cs--;
        if (cs < 0) {
          cs = 3;
        }

        break;
      case -6:
      case -5:
      case 5:
        if (cs == 0) {
          // A back-stack entry has the form "state@selection". goBack uses it to restore the
          // previous screen.
          String str = currentState + "@" + 0;
          backVec.addElement(str);

          currentState = 122;
          addmovestring("在普通状态下，可按储存按钮直接存储，存储于第三个存档");
          break;
        } else {
          if (cs == 1) {
            mainMenu.gotoGameOption(currentState);
          } else if (cs == 2) {
            // Returning to the cover also asks for confirmation first. On the second pass,
            // resources are released and the game switches to canvas 1 in state 21.
            if (isOk) {
              isOk = false;
              release();
              game.nextCanvasID = 1;
              game.state = 21;
              currentState = 99;

              game.gameupdate();
              return;
            }
            String strstr = "是否确定返回封面？";
            gotoHint(strstr);
          } else if (cs == 3) {
            mainMenu.gotoHelpMenu(game);
          }
          break;
        }
      case -7:
        cs = 0;
        goBack();
        break;
    }
  }

  void changeMagicKeyPressed(int keyCode) {
    switch (keyCode) {
      // Three goBack calls leave this screen and the two selection screens stacked under it.
      case -7:
        goBack();
        goBack();
        goBack();
        break;
      case -6:
      case -5:
      case 5: {
        int cMagId = tempMonster.magicArray[cW][0];
        int itemID = sc.currentSelItem.itemID;
        // skill book item ids map onto magic ids
        int newmagID = itemID - 900 + 15;
        if (!isOk) {
          gotoHint("\u662f\u5426\u786e\u5b9a\u5c06 " + getMonsterName(tempMonster, true) + " \u7684\u7279\u6280 " + magic.getMagicName(cMagId, this) + " \u66ff\u6362\u6210 " + magic.getMagicName(newmagID, this));
          break;
        }
        isOk = false;
        tempMonster.magicArray[cW][0] = newmagID;
        // The replaced magic starts again at level value 1.
        tempMonster.magicArray[cW][1] = 1;
        goBack();
        goBack();
        goBack();
        if (minusItem(sc.currentSelItem)) {
          Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
          if (vec.size() <= 0) {
            sc.exitItemSel();
            sc.isW = 0;
            sc.detailSel = 0;
            sc.itemIntroArray = null;
          } else {
            sc.detailSel--;
            if (sc.detailSel < 0) {
              sc.detailSel = 0;
            }
            sc.exitItemSel();
          }
        }
        gotoAutoHint("\u66ff\u6362\u5b8c\u6210", null);
        break;
      }
      case -2:
      case 8:
        cW++;
        // cW wraps over only the magics the monster currently has.
        if (cW >= tempMonster.currentMagicCount) {
          cW = 0;
        }
        break;
      case -1:
      case 2:
        cW--;
        if (cW < 0) {
          cW = tempMonster.currentMagicCount - 1;
        }
        break;
    }
  }

  void effectPoetKeyPressed(int keyCode) {
    // A 320-wide poem image scrolls until effectFrame reaches 330 minus the screen width. For
    // example, a 240-wide screen stops at 90.
    if (imgPoet != null && imgPoet.getWidth() == 320) {
      if (effectFrame == 330 - Game.screenw) {
        exitEffectPoet();
      }
    } else if (imgPoet != null && topimg != null) {
      if (effectFrame == 32) {
        exitEffectPoet();
      }
    } else if (aniPlay != null) {
      if (aniPlayFrameID == Ani.getActionFrames(aniPlay, aniPlayActID) - 1) {
        exitEffectPoet();
      }
    } else if (Fonti == Poet_str.length - 1 && (Poet_str.length != 1
        && Fontj == Poet_str[Poet_str.length - 1].length() - 2
        || Poet_str.length == 1 && Fontj == Poet_str[0].length() - 1)) {
      exitEffectPoet();
    } else {
      // skip the typing effect and show the whole text at once
      Fonti = Poet_str.length - 1;
      Fontj = Poet_str[Poet_str.length - 1].length() - 2;
      // Visible line count is the free height divided by the font height plus 5. For example, (320
      // - 40) / (16 + 5) gives 13. The text then scrolls so that its last line is shown.
      int FontHigehtbew = Game.font.getHeight() + 5;
      int FontHangshow = (Game.screenh - FontY) / FontHigehtbew;
      if (Fonti > FontHangshow - 1) {
        FontHangnow = Poet_str.length - FontHangshow;
      }
    }
    keyreleased(keyCode);
  }

  public void keyPressedsave(int keyCode) {
    // There are three save slots and savesel wraps between 0 and 2. Slot 2 is the automatic save.
    int size = 3;
    mainMenu.currentFrame = 0;
    switch (keyCode) {
      case -2:
      case -4:
      case 6:
      case 8:
        savesel += 1;
        if (savesel >= size)
          savesel = 0;
        break;
      case -3:
      case -1:
      case 2:
      case 4:
        savesel -= 1;
        if (savesel < 0)
          savesel = 2;
        break;
      case -5:
      case -6:
      case 5:
        if (!isOk) {
          String strstr = "存储游戏将会覆盖之前的进度，是否确定？";
          gotoHint(strstr);
        } else {
          isOk = false;
          // currentState is kept across saveGame and restored afterward, so saving does not change
          // the screen.
          int oldState = currentState;
          String str = "";
          if (savesel == 0)
            str = str + "存档一:/";
          else if (savesel == 1)
            str = str + "存档二:/";
          else if (savesel == 2) {
            str = str + "自动存档:/";
          }
          // The slot label holds the scene name between "&#" and "/&", followed by the date and
          // time.
          str = str + "&#" + currentSceneName + "/&  " + currentDate() + "  " + currentTime();
          savestr[savesel] = str;
          saveAndLoad sl = new saveAndLoad(this, game);
          sl.saveGame(true);
          currentState = oldState;
          gotoAutoHint("存储完毕!", null);
        }break;
      case -7:
        savesel = 0;
        goBack();
        break;
    }
  }

  public void keyPressedgameview(int keyCode)
  {
    // cs is a 3x3 grid index from 0 to 8. Down and up wrap within the column, so down from 7 gives
    // 1 and up from 1 gives 7.
    switch (keyCode) {
      case -2:
      case 8:
        if (cs <= 5)
          cs += 3;
        else {
          cs %= 3;
        }
        break;
      case -1:
      case 2:
        if (cs <= 2)
          cs += 6;
        else
          cs -= 3;
        break;
      // Left and right wrap within the row, so right from 5 gives 3.
      case -4:
      case 6:
        if (cs % 3 == 2)
          cs -= 2;
        else
          cs++;
        break;
      case -3:
      case 4:
        if (cs % 3 == 0)
          cs += 2;
        else
          cs--;
        break;
      case -6:
      case -5:
      case 5: {
        // The cost in LittleGame[eventID][0][0] is charged once before the draws, however many
        // draws are retried.
        money -= LittleGame[((DelEvent)currentEvent).eventID][0][0];

        goBack();
        while (!dolittlegame());
        effectFrame = 0;
        f = null;
        lan = null;

        // Confirming and cancelling both end this event and go on to a DelEvent of type 37, built
        // from x on confirm and from y on cancel.
        DelEvent e2 = new DelEvent(37, ((DelEvent)currentEvent).x);
        setEventEnd(currentEvent);
        doGotoEvent(e2);
        break;
      }
      case -7: {
        effectFrame = 0;
        f = null;
        lan = null;

        goBack();

        DelEvent e2 = new DelEvent(37, ((DelEvent)currentEvent).y);
        setEventEnd(currentEvent);
        doGotoEvent(e2);
        break;
      }
    }
  }

  // Draws one random reward; returns false when an already owned unique item was drawn, so the draw is repeated.
  boolean dolittlegame() {
    int eventID = ((DelEvent)currentEvent).eventID;
    byte roll = (byte)Tool.GetRndNum(rnd, 100);

    short rollRange = LittleGame[eventID][0][2];

    // The scaled roll is stored in a byte, so the reward tables are indexed only by values that
    // fit in a byte.
    roll = (byte)(roll * rollRange / 100);

    // When [0][1] is non-zero, slot 0 is kept for the full restore and the later ranges shift up
    // by one.
    byte shift = (byte)(LittleGame[eventID][0][1] == 0 ? 0 : 1);

    if ((roll == 0) && (LittleGame[eventID][0][1] != 0)) {
      allAlive();
      addmovestring("恭喜您所有战斗成员状态全满");
    } else if ((roll < LittleGame[eventID][1].length + shift) && (LittleGame[eventID][1].length > 0)) {
      int item_id = LittleGame[eventID][1][(roll - shift)];

      // Ids listed in row [4] are never given twice. Drawing an owned one rejects this draw.
      if ((isHaveItem(item_id, 1)) && (LittleGame[eventID][4] != null)) {
        for (byte i = 0; i < LittleGame[eventID][4].length; i += 1) {
          if (item_id == LittleGame[eventID][4][i]) {
            return false;
          }
        }
     }
     item it = new item(this, item_id, item.getItemUseCount(item_id, this));

     addItemToBag(it);
     addmovestring("恭喜您获得" + item.getItemName(it, item_id, this));
   } else if ((roll < LittleGame[eventID][1].length + shift + LittleGame[eventID][2].length) && (LittleGame[eventID][2].length > 0)) {
     int addMoney = LittleGame[eventID][2][(roll - LittleGame[eventID][1].length - shift)];

     money += addMoney;
     addmovestring("恭喜您获得" + addMoney + "银两");
   } else if ((roll < LittleGame[eventID][1].length + shift + LittleGame[eventID][2].length + LittleGame[eventID][3].length) && (LittleGame[eventID][3].length > 0)) {
     int addexp = LittleGame[eventID][3][(roll - LittleGame[eventID][2].length - LittleGame[eventID][1].length - shift)];

     doAddExpEvent(addexp, false);

     if (addexp == 100)
       addmovestring("恭喜您所有战斗成员提升一级");
     else {
       addmovestring("恭喜您获得" + addexp + "%的经验");
     }
     nback = true;
   }

   return true;
 }

 public void keyPressedachiev(int keyCode)
 {
   mainMenu.itemIntroArray = null;
   switch (keyCode) {
     case -5:
     case -6:
     case 5:
       // A reward can only be claimed once the achievement is open, and only once per achievement.
       if (!achiev[cs].isopen) {
         addmovestring("此阅历尚未获得,不能领取奖励");
       } else if (achiev[cs].isget) {
         addmovestring("此阅历奖励已经被领取，不能重复领取");
       }
       else {
         achiev[cs].isget = true;
         String str = "";

         if (achiev[cs].addmoney > 0) {
           money += achiev[cs].addmoney;
           // Achievement money counts toward both the current money and the running total.
           allmoney += achiev[cs].addmoney;
           str = str + "获得银两:" + achiev[cs].addmoney;
         }

         if (achiev[cs].addyin > 0) {
           tianfu += achiev[cs].addyin;
           str = str + "获得英雄之印:" + achiev[cs].addyin;
         }

         if (achiev[cs].additem != null) {
           for (byte i = 0; i < achiev[cs].additem.length; i = (byte)(i + 1)) {
             item it = new item(this, achiev[cs].additem[i][0], achiev[cs].additem[i][1]);

             addItemToBag1(it);
             str = str + ",获得" + item.getItemName(null, achiev[cs].additem[i][0], gameCanvas) + "X" + achiev[cs].additem[i][1];
           }
         }

         addmovestring(str);
       }
       break;
     case -7:
       cs = 0;
       goBack();
       DoImage(22, true, false);
       break;
     case -4:
     case -2:
     case 6:
     case 8:
       cs += 1;
       if (cs >= achiev.length)
         cs = 0;
       break;
     case -3:
     case -1:
     case 2:
     case 4:
       cs -= 1;
       if (cs < 0)
         cs = achiev.length - 1;
       break;
   }
 }
public String currentDate()
  {
    Calendar calendar = Calendar.getInstance();
    // Calendar.MONTH is zero-based, so 1 is added.
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    StringBuffer sb = new StringBuffer();
    sb.append(month).append("-").append(day);
    return sb.toString();
  }

  public String currentTime()
  {
    Calendar calendar = Calendar.getInstance();
    // HOUR runs from 0 to 11. When AM_PM is 1, meaning PM, 12 is added, giving 0 to 23. For
    // example, 3 PM gives 15.
    int hour = calendar.get(Calendar.HOUR);
    int min = calendar.get(Calendar.MINUTE);
    int sec = calendar.get(Calendar.SECOND);
    if (calendar.get(Calendar.AM_PM) == 1) {
      hour += 12;
    }
    StringBuffer sb = new StringBuffer();
    // Each field is padded to two digits, as in 09:05:07.
    sb.append(hour < 10 ? "0" : "").append(hour).append(":");
    sb.append(min < 10 ? "0" : "").append(min).append(":");
    sb.append(sec < 10 ? "0" : "").append(sec);

    return sb.toString();
  }// 技能树配置

	// 炼药配方：{成品ID, 材料ID}

	/**
	 * Row 0 and row 1 are the two treasure categories that cs1 selects from.
	 */


	void rollTxtKeyCode(int keyCode) {
		// The first press only moves the head portrait onto its resting spot. Later presses set
		// waitFrame to 75 while the text is still rolling, or to 99 once currentTextIndex reaches
		// the end of the line.
		if (currentHeadX < 5) {
			currentHeadX = 5;
		} else {

			String str = txtArray[currentTxtSelected];
			int length = str.length();
			if (currentTextIndex != length) {
				waitFrame = 75;
			} else {
				waitFrame = 99;
			}

		}
	}

	void moveLeft(int speed) {
		int tileW = mapMaster.mapTileWidth;
		currentX -= speed;
		// A move that would leave the map, or push the collision box past the margin next to the
		// screen edge, is undone. Otherwise the map offset scrolls, and the tile buffer shifts by
		// one tile when the offset passes the centring margin.
		if (currentX < 0) {
			currentX += speed;
		} else {
			Ani ani = getMapManAni(mainMan);
			Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
			if (currentX + r.startX < ((mapInScreenX * tileW - Game.screenw) >> 1) + tileW) {
				currentX += speed;
			} else {
				acculateCurrentScreenXYPix();
				int t = currentX - mapInScreenX * tileW / 2;
				if (t >= tileW && t < mapM.mapMaxX * tileW - mapInScreenX * tileW - tileW) {
					int mapTemp = mapX + speed;
					if (mapTemp > (Game.screenw - mapInScreenX * tileW) / 2) {
						int tempX = currentMapBufferX - 1;
						if (tempX >= 0) {
							reMapBufferLeft(tempX);
							// After the buffer shifts one column, the offset is moved back by one
							// tile width so the picture stays in place.
							mapX = mapTemp - tileW;
						}
					} else {
						mapX = mapTemp;
					}

				}
			}
		}
	}

	void moveUp(int speed) {
		currentY -= speed;
		if (currentY < 0) {
			currentY += speed;
		} else {
			Ani ani = getMapManAni(mainMan);
			Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
			if (currentY + r.startY < mapMaster.mapTileHeight
					+ ((mapInScreenY * mapMaster.mapTileHeight - Game.screenh) >> 1)) {
				currentY += speed;
			} else {
				acculateCurrentScreenXYPix();
				int t = currentY - mapInScreenY * mapMaster.mapTileHeight / 2;
				if (t >= mapMaster.mapTileHeight
						&& t < mapM.mapMaxY * mapMaster.mapTileHeight
								- mapInScreenY * mapMaster.mapTileHeight
								- mapMaster.mapTileHeight) {
					int mapTemp = mapY + speed;
					if (mapTemp > (Game.screenh - mapInScreenY * mapMaster.mapTileHeight) / 2) {
						int tempY = currentMapBufferY - 1;
						if (tempY >= 0) {
							reMapBufferUP(tempY);
							mapY = mapTemp - mapMaster.mapTileHeight;
						}
					} else {
						mapY = mapTemp;
					}
				}
			}
		}
	}

	void moveRight(int speed) {
		int tileW = mapMaster.mapTileWidth;
		currentX += speed;
		// The right and bottom limits are one tile short of the map size, mapMaxX * tile - tile.
		if (currentX > mapM.mapMaxX * tileW - tileW) {
			currentX -= speed;
		} else {

			Ani ani = getMapManAni(mainMan);
			Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
			if (currentX + r.startX + r.width > (mapM.mapMaxX * tileW - tileW)
					- ((mapInScreenX * tileW - Game.screenw) >> 1)) {
				currentX -= speed;
			} else {
				acculateCurrentScreenXYPix();
				int t = currentX - mapInScreenX * tileW / 2;
				if (t > tileW && t <= mapM.mapMaxX * tileW - mapInScreenX * tileW - tileW) {
					int mapTemp = mapX - speed;
					if (bufferMaxX * tileW + mapTemp < Game.screenw - (Game.screenw - mapInScreenX * tileW)
							/ 2) {
						int tempX = currentMapBufferX + 1;
						// The buffer only shifts while its window still fits inside the map.
						if (bufferMaxX + tempX <= mapM.mapMaxX) {
							reMapBufferRight(tempX);
							mapX = mapTemp + tileW;
						}
					} else {
						mapX = mapTemp;
					}

				}
			}
		}
	}

	void moveDown(int speed) {
		currentY += speed;
		if (currentY > mapM.mapMaxY * mapMaster.mapTileHeight - mapMaster.mapTileHeight) {
			currentY -= speed;
		} else {
			// Unlike the other directions, the lower margin is checked on currentY itself, without
			// the collision rectangle.
			if (currentY > (mapM.mapMaxY * mapMaster.mapTileHeight - mapMaster.mapTileHeight)
					- ((mapInScreenY * mapMaster.mapTileHeight - Game.screenh) >> 1)) {
				currentY -= speed;
			} else {

				acculateCurrentScreenXYPix();

				int t = currentY - mapInScreenY * mapMaster.mapTileHeight / 2;
				if (t > mapMaster.mapTileHeight
						&& t <= mapM.mapMaxY * mapMaster.mapTileHeight
								- mapInScreenY * mapMaster.mapTileHeight
								- mapMaster.mapTileHeight) {
					int mapTemp = mapY - speed;
					if (bufferMaxY * mapMaster.mapTileHeight + mapTemp < Game.screenh
							- (Game.screenh - mapInScreenY * mapMaster.mapTileHeight) / 2) {
						int tempY = currentMapBufferY + 1;
						if (bufferMaxY + tempY <= mapM.mapMaxY) {
							reMapBufferDown(tempY);
							mapY = mapTemp + mapMaster.mapTileHeight;
						}
					} else {
						mapY = mapTemp;
					}
				}
			}
		}
	}

	private void lianyaoKeyPressed(int keyCode) {
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		int size = yaopin.length;
		switch (keyCode) {
		case -6:
		case -5:
		case 5:
			// Brewing needs 100 money and 10 of the recipe's material. The first confirm press
			// only opens the yes/no hint, and the brewing runs on a later press once isOk has been
			// set to true.
			if (money < 100)
				gotoAutoHint("银两不足，无法炼制，需要100银两", null);
			else if (!isHaveItem(yaopin[cs][1], 10)) {
				gotoAutoHint("材料不足，无法炼制", null);
			} else {
				if (!isOk)
					gotoHint("是否要炼制" + item.getItemName(null, yaopin[cs][0], this) + "？");
				else {
					isOk = false;
					// The material entry is looked up once and minusItem is called 10 times, so
					// one unit is taken per call.
					item it = getItem(getItemVec(item.getItemType(
							yaopin[cs][1], this)), yaopin[cs][1]);
					for (byte i = 0; i < 10; i++) {
						minusItem(it);
					}
					money -= 100;
					// The product always comes out as a single item of the recipe's product ID.
					it = new item(this, yaopin[cs][0], 1);
					addItemToBag(it);
					gotoAutoHint("恭喜您，炼制成功，已放入背包", null);

				}
			}

			break;
		case -4:
		case -2:
		case 6:
		case 8:
			// The cursor is clamped to the recipe list rather than wrapping around.
			cs++;
			if (cs >= size) {
				cs = size - 1;
			}
			break;
		case -3:
		case -1:
		case 2:
		case 4:
			cs--;
			if (cs < 0) {
				cs = 0;
			}
			break;
		case -7:
			goBack();
			cs = 0;
			break;
		}
	}

	// 按当前状态分发按键
	void keyPressed2(int KeyCode) {
		// 教学提示时只响应指定的按键
		if (teachstr != null) {
			boolean ignoreKey = true;
			for (byte i = 0; i < needkeycode.length; i++) {
				if (needkeycode[i] == KeyCode) {
					ignoreKey = false;
					needkeycode = null;
					break;
				}
			}
			if (ignoreKey) {
				return;
			}
			exitdrawstring();
			teachstr = null;
			setEventEnd(currentEvent);
			updateNextEventVec();
		}
		switch (currentState) {
		case 2:
			normalStateKeyCode(KeyCode, mainMan);
			break;
		case 3:
			rollTxtKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 7:
			autoHintKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 8:
			manualHintStateKey(KeyCode);
			keyreleased(KeyCode);
			break;
		case 12:
			selectScreenKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 13:
			changeMagicKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 15:
			keyStateVec.removeAllElements();
			break;
		case 16:
			getGameAttack().attackScreenKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 19:
			getGameAttack().attackMagicSelKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 20:
			keyreleased(KeyCode);
			break;
		case 21:
		case 99:
			mainMenuKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 27:
		case 28:
			giveEquipItemKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 29:
		case 30:
			giveEquipItemSelKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 31:
		case 32: {
			// State 32 revives every monster, including the dead ones, with 1 life. State 31 also
			// clears the in-game hint text but only revives monsters that are dead. Both states
			// give 1 magic to any monster at 0.
			boolean needck = false;
			if (currentState == 32) {
				needck = true;
			}
			if (currentState == 31) {
				hintInGameStr = null;
				hintStrInGameVec = null;
				hintStrInGameArray = null;
			}
			exitAttackScreen();
			if (needck) {
				for (byte i = 0; i < allMonsterVec.size(); i++) {
					monster m = (monster) allMonsterVec.elementAt(i);
					if (m.currentMag == 0) {
						m.currentMag = 1;
					}
					if (i == 0) {
						m.isAlive = true;
						m.currentLife = 1;
					} else {
						m.isAlive = true;
						m.currentLife = 1;
					}
				}
				isNpcFight = false;
			} else {
				isNpcFight = false;
				for (byte i = 0; i < allMonsterVec.size(); i++) {
					monster m = (monster) allMonsterVec.elementAt(i);
					if (m.currentMag == 0) {
						m.currentMag = 1;
					}
					if (!m.isAlive) {
						m.isAlive = true;
						m.currentLife = 1;
					}
				}
			}
			mainMenu.itemIntroArray = null;
			// The release here uses keyState, not the pressed key, as state 140 does.
			keyreleased(keyState);
			break;
		}
		case 38:
			selTaskTypeKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 72:
			bigMapWorld.bigWorld.keyPressed(KeyCode);
			break;
		case 74:
		case 75:
			sc.shopScreenKeyState(KeyCode);
			keyreleased(KeyCode);
			break;
		case 78:
		case 79:
			mainMenu.helpAboutKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 80:
			mainMenu.gameOptionKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 84:
			msgApp.keyPressed(KeyCode, this);
			keyreleased(KeyCode);
			break;
		case 88:
			getGameAttack().targetSelKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 98:
			effectPoetKeyPressed(KeyCode);
			break;
		case 104:
			keyreleased(KeyCode);
			break;
		case 113:
			// The cutscene can only be skipped after currentcgy passes 250 (90 in state 114). With
			// no current event it falls back to goBack.
			if (currentcgy > 250) {
				currentcgy = 0;
				niaocg = null;
				if (currentEvent != null) {
					setEventEnd(currentEvent);
					updateNextEventVec();
				} else {
					goBack();
				}
			}
			keyreleased(KeyCode);
			break;
		case 114:
			if (currentcgy > 90) {
				currentcgy = 0;
				imgHead = null;
				daoguangFrame = 0;
				// The animation is released before the reference is dropped so its resources are
				// freed.
				Ani.release(daguang);
				daguang = null;
				if (currentEvent != null) {
					setEventEnd(currentEvent);
					updateNextEventVec();
				} else {
					goBack();
				}
			}
			keyreleased(KeyCode);
			break;
		case 122:
			keyPressedsave(KeyCode);
			keyreleased(KeyCode);
			break;
		case 124: {
			goBack();
			showend = null;
			Ani.release(showendani);
			showendani = null;
			updateNextEventVec();
			break;
		}
		case 128:
			sysKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 129:
			stateKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 132:
			keyPressedachiev(KeyCode);
			keyreleased(KeyCode);
			break;
		case 133:
			magictreeKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 136:
			keyPressedgameview(KeyCode);
			keyreleased(KeyCode);
			break;
		case 138:
			BaoWuKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 140:
			lianyaoKeyPressed(KeyCode);
			keyreleased(keyState);
			break;
		default:
			break;
		}
	}

	private void BaoWuKeyPressed(int keyCode) {

		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		baowu_tujian = null;

		switch (keyCode) {

		case -2:
		case 8:
			// In the treasure screen, cs 0 picks the category (cs1) and cs 1 picks the entry
			// within BaoWu_Id[cs1] (cs2). Changing the category resets cs2 to 0.
			if (cs == 0) {
				cs = 1;
			} else if (cs == 1) {

				cs2++;
				if (cs2 >= BaoWu_Id[cs1].length) {
					cs2 = BaoWu_Id[cs1].length - 1;
				}
			}
			break;

		case -3:
		case -1:
		case 2:
		case 4:
			if (cs == 0) {

				cs1--;
				if (cs1 < 0) {
					cs1 = 0;
				}
				cs2 = 0;
			} else if (cs == 1) {
				cs2--;
				if (cs2 < 0) {
					cs2 = 0;
				}
			}

			break;

		case -4:
		case 6:
			if (cs == 0) {
				cs1++;
				if (cs1 >= BaoWu_Id.length) {
					cs1 = BaoWu_Id.length - 1;
				}
				cs2 = 0;

			} else if (cs == 1) {

				cs2++;
				if (cs2 >= BaoWu_Id[cs1].length) {
					cs2 = BaoWu_Id[cs1].length - 1;
				}
			}

			break;

		case -7:
			if (cs == 0) {

				goBack();
				cs1 = 0;
				cs2 = 0;
			} else  if (cs == 1) {
				cs = 0;// 返回最大界面
				cs2 = 0;// 要选中显示宝物的下标

			}
			break;

		case -6:
		case -5:
		case 5:
			if (cs == 0) {
				cs = 1;// 各种宝物列表
				cs2 = 0;// 要选中显示宝物的下标

			}
			break;
		}
	}
	
	private void magictreeKeyPressed(int keyCode) {
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;

		switch (keyCode) {

		case -4:
		case 6:
			if (cs == 0) {
				cs1++;
				if (cs1 >= allMonsterVec.size()) {
					cs1 = allMonsterVec.size() - 1;
				}
				// Changing the selected monster with cs == 0 always reloads curmontor from
				// allMonsterVec.
				curmontor = (monster) allMonsterVec.elementAt(cs1);

			} else if (cs == 1 && curmontor.mtreeid < mtree.length) {
				cs2++;
				if (cs2 >= mtree[curmontor.mtreeid].length) {
					cs2 = mtree[curmontor.mtreeid].length - 1;
				}
			}
			break;

		case -3:
		case 4:
			if (cs == 0) {
				cs1--;
				if (cs1 < 0) {
					cs1 = 0;
				}
				curmontor = (monster) allMonsterVec.elementAt(cs1);
			} else if (cs == 1) {
				cs2--;
				if (cs2 < 0) {
					cs2 = 0;
				}
			}
			break;

		case -6:
		case -5:
		case 5:
			if (cs == 0) {
				cs = 1;
				cs2 = 0;
			} else if (cs == 1) {
				
				// A monster whose mtreeid is past the end of mtree has no skill tree, so only a
				// message is shown and nothing is spent.
				if (curmontor.mtreeid>=mtree.length) {
					gameCanvas.addmovestring("此角色无法使用技能树功能");
				}else {
					magictree mt = mtree[curmontor.mtreeid][cs2];

					// The tree node can only be raised once its linked magic has been learned;
					// break leaves the switch without spending anything.
					if (!monster.isHaveMagic(curmontor, mt.addmagic)) {
						gotoAutoHint("尚未获得技能"
								+ magic.getMagicName(mt.addmagic, this), null);
						break;
					}
					// The upgrade cost grows by 5 per level: at curlev 2 it needs (2 + 1) * 5 = 15
					// of item 400, checked here and removed one at a time below.
					int needcount = (mt.curlev + 1) * 5;
					if (!isHaveItem(400, needcount)) {
						// When item 400 is short, the order decides the outcome: the IsPinShen
						// flag only shows a hint, then iscanpay or a stored or current jqid record
						// opens the purchase screen, and otherwise the hint is shown.
						if (Game.IsPinShen) {
							gotoAutoHint("灵玉不足,需要" + needcount + "个", null);
							break;
						}
						if (game.iscanpay) {
							msgApp.gotobuydian(this);
							break;
						}
						int jqid = msgApp.currentJQID;
						String temp = Tool.loadRecord(Game.gameName + "jqid"
								+ jqid);
						if (jqid > 0 || (temp != null && temp.equals("true"))) {
							msgApp.gotobuydian(this);
							break;
						}
						gotoAutoHint("灵玉不足,需要" + needcount + "个", null);
						break;
					}

					// At maxlev nothing happens, and the items are not removed either.
					if (mt.curlev < mt.maxlev) {
						mt.curlev++;
						item temp_it = getItem(getItemVec(4), 400);
						for (short i = 0; i < needcount; i++) {
							minusItem(temp_it);
						}
						// An addmagic of -1 means the node raises no magic level, only the
						// attributes recomputed below.
						if (mt.addmagic != -1)
							monster.addMagiclev(curmontor, mt.addmagic);
						gotoAutoHint(mt.name + "提升一级成功", null);
						mainMenu.itemIntroArray = null;
						monster.acculateCurrentAttribute(curmontor);
					}
				}
			}
			break;

		case -7:
			if (cs == 0) {
				goBack();
				cs1 = 0;
				curmontor = null;
				// Leaving the screen also calls DoImage for images 24 and 25.
				DoImage(24, true, false);
				DoImage(25, true, false);
			} else if (cs == 1) {
				cs = 0;
				cs2 = 0;
			}
			break;

		case -2:
		case 8:
			if (cs == 0) {
				cs1++;
				if (cs1 >= allMonsterVec.size()) {
					cs1 = allMonsterVec.size() - 1;
				}
				curmontor = (monster) allMonsterVec.elementAt(cs1);

			} else if (cs == 1 && curmontor.mtreeid < mtree.length) {
				// Up and down in the tree move by 3 entries and left and right by 1, clamped to
				// the ends of this monster's tree row.
				cs2 += 3;
				if (cs2 >= mtree[curmontor.mtreeid].length) {
					cs2 = mtree[curmontor.mtreeid].length - 1;
				}
			}
			break;

		case -1:
		case 2:
			if (cs == 0) {
				cs1--;
				if (cs1 < 0) {
					cs1 = 0;
				}
				curmontor = (monster) allMonsterVec.elementAt(cs1);
			} else if (cs == 1) {
				cs2 -= 3;
				if (cs2 < 0) {
					cs2 = 0;
				}
			}
			break;

		
		}

	}

	/**
	 * 获取列表中某件物品的数量
	 */
	int getItemCount(int itemID, Vector vec) {
		// Each matching element counts as one, whatever quantity it holds.
		int count = 0;
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			item it = (item) vec.elementAt(i);
			if (it.itemID == itemID)
				count++;
		}
		return count;
	}

	/**
	 * 判断任务状态是否与给定的 isFinish、isAllFinish 同时一致
	 * 
	 * @param taskID
	 *            任务ID
	 * @param finish
	 *            任务条件是否完成
	 * @param allFinish
	 *            任务物品或对话是否完成
	 * @return true 状态一致,false 不一致或没有该任务
	 */
	boolean isTaskFinish(int taskID, boolean finish, boolean allFinish) {
		boolean matched = false;
		Vector vec = bigTaskID;
		int size = vec.size();
		int i = 0;
		// Only the first task with the matching ID is checked. Without a match the result is
		// false.
		while (i < size) {
			task ts = (task) vec.elementAt(i);
			if (ts.taskID == taskID) {
				if (ts.isFinish == finish && ts.isAllFinish == allFinish)
					matched = true;
				break;
			}
			i++;
		}
		return matched;
	}

	/**
	 * 判断任务条件的完成状态是否与给定值一致
	 * 
	 * @param taskID
	 *            任务ID
	 * @param finish
	 *            任务条件是否完成
	 * @return true 状态一致,false 不一致或没有该任务
	 */
	boolean isTaskFinish(int taskID, boolean finish) {
		boolean matched = false;
		Vector vec = bigTaskID;
		int size = vec.size();
		int i = 0;
		while (i < size) {
			task ts = (task) vec.elementAt(i);
			if (ts.taskID == taskID) {
				if (ts.isFinish == finish)
					matched = true;
				break;
			}
			i++;
		}
		return matched;
	}

	/***
	 * 取得当前任务id
	 */
	int currenttask() {
		int id=0;
		Vector vec = bigTaskID;
		int size = vec.size();
		for (byte i = 0; i < size; i++) {

			// This returns the first i at which tasks i and i + 1 both have their condition
			// finished, or 0 when there is no such pair. Indices are used here as task IDs.
			if (isTaskFinish(i, true) && isTaskFinish(i + 1, true)) {
				id=i;
				break;
			}

		}
		return id;
	}

  /** 检查区域内的地图块是否可通过，可通过返回0，否则返回1 */
  int ckManMove2(int x, int y, int width, int height, baseObj npc) {
    // Returns 1 (blocked) as soon as any covered tile fails; 0 only when every tile in every
    // checked layer passes.
    int result = 1;
    int[][] array = getCurrentXYOnMap(x, y, width, height);
    for (int i = 0; i < array.length; i++) {
      // 超出地图边界
      if (array[i][0] < 1 || array[i][0] >= mapM.mapMaxX - 1 || array[i][1] < 1
        || array[i][1] >= mapM.mapMaxY - 1) {
        return result;
      }
      for (int k = 0; k < mapM.map.length - 1; k++) {
        // Layers are scanned up to map.length - 2; the last layer of map is never checked for
        // blocking here.
        int rID = mapM.map[k][array[i][0]][array[i][1]];
        // 主角飞行时可越过值为1的图块
        if (mapM.getMapValue(rID) != 0 && (npc != mainMan || yudi || isFly != 2 || mapM.getMapValue(rID) != 1)) {
          return result;
        }
      }
    }
    array = null;
    result = 0;
    return result;
  }

  /** 检查npc按方向移动后是否碰撞，可移动返回0，否则返回1 */
  int ckManMove(int direction, int speed, int _x, int _y, NPC npc) {
    int result;
    // An npc with isnpcFly set is never blocked, and when yudi is false every npc passes;
    // collision is tested only while yudi is true.
    if (npc.isnpcFly) {
      result = 0;
    } else {
      if (yudi) {
        int x = _x;
        int y = _y;
        switch (direction) {
          // Direction codes: -1 left, 0 up, 1 right, 2 down. Any other value tests the current
          // position without moving.
          case -1:
            x -= speed;
            break;
          case 0:
            y -= speed;
            break;
          case 1:
            x += speed;
            break;
          case 2:
            y += speed;
            break;
          default:
            break;
        }
        Ani ani = getMapManAni(npc);
        Rect r = Ani.getCollision(ani, npc.actionID, npc.frameID);
        int tempX = x + r.startX;
        int tempY = y + r.startY;
        // 与地图上的精灵碰撞
        if (spriteArray != null) {
          // spriteArray may include npc itself; its own box would overlap the moved box whenever
          // the shift is smaller than its size.
          for (int i = 0; i < spriteArray.length; i++) {
            Ani ani2 = getMapManAni(spriteArray[i]);
            Rect r2 = Ani.getCollision(ani2, spriteArray[i].actionID, spriteArray[i].frameID);
            if (isCollision(tempX, tempY, r.width, r.height, spriteArray[i].currentX + r2.startX,
              spriteArray[i].currentY + r2.startY, r2.width, r2.height)) {
              return 1;
            }
          }
        }
        // 与宝箱碰撞
        int size = mapBoxVec.size();
        for (int i = 0; i < size; i++) {
          box b = (box) mapBoxVec.elementAt(i);
          // Each box blocks a fixed 23x20 area centred near (b.x, b.y), from b.x - 12 to b.x + 11
          // and b.y - 10 to b.y + 9.
          if (isCollision(tempX, tempY, r.width, r.height, b.x - 12, b.y - 10, 23, 20)) {
            return 1;
          }
        }
        return ckManMove2(tempX, tempY, r.width, r.height, npc);
      }
      result = 0;
    }
    return result;
  }

  private void gotostagechange() {
    isstagechange = false;
    if (!isfunopen[3]) {
      GameCanvas.gotoAutoHint("桃源还未开启", null);
      return;
    }
    // The current state is pushed onto backVec as "state@0" so the later return can restore it.
    // The return position is saved in savedstage as scene ID, map X, map Y and direction.
    String strstr = currentState + "@0";
    backVec.addElement(strstr);
    updateLoadingBar(false);
    loadingcase = 6;
    savedstage[0] = this.currentSceneID;
    savedstage[1] = GameCanvas.acculateX(this.currentX);
    savedstage[2] = GameCanvas.acculateY(this.currentY);
    savedstage[3] = this.mainMan.currentDirection;
    initScene(30, 240, 224, 0);
    this.mainMan.currentX = this.currentX;
    this.mainMan.currentY = this.currentY;
  }
  void normalStateKeyCode(int keyCode, NPC mainMan) {
    // While inachiev is 0 or more, every key is just released and has no other effect.
    if (inachiev >= 0) {
      keyreleased(keyCode);
      return;
    }
    if (keyCode == -7) {
      if (Game.IsPinShen) {
        return;
      }
      // Scene 30 is where gotostagechange lands, through initScene(30, ...). Menu, shop, stage
      // change and save keys are swallowed there.
      if (currentSceneID == 30) {
        keyreleased(keyCode);
        keyStateVec.removeAllElements();
        return;
      }
      if (!rightopen) {
        addmovestring("右键功能尚未开启");
        keyreleased(keyCode);
        return;
      }
      msgApp.gotoSMSShop(this);
      keyreleased(keyCode);
      keyStateVec.removeAllElements();
    } else if (keyCode == -6) {
      if (currentSceneID == 30) {
        keyreleased(keyCode);
        keyStateVec.removeAllElements();
        return;
      }
      gotoMainMenu();
      keyreleased(keyCode);
      keyStateVec.removeAllElements();
    } else if (keyCode == 1) {
      if (currentSceneID == 30) {
        keyreleased(keyCode);
        keyStateVec.removeAllElements();
        return;
      }
      isstagechange = true;
    } else if (keyCode == 3) {
      if (!rightopen || Game.IsPinShen) {
        return;
      }
      // Flying cannot be toggled until isCannotouch is set; the message app is opened instead.
      if (!isCannotouch && rightopen) {
        msgApp.gotoOpennotouch(this);
        return;
      }
      if (!rightopen) {
        return;
      }
      if (yudi) {
        GameCanvas.gotoAutoHint("神兽飞行已开启", null);
        yudi = false;
        setManNewAni(1, 33);
        isset = true;
      } else {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        // yudi is set to true before calling ckManMove2 because it must be true to block tiles of
        // value 1. Landing is allowed only if the spot is clear and the character is past 64 on
        // both axes; otherwise yudi goes back to false and the character stays airborne.
        yudi = true;
        if (ckManMove2(r.startX + acculateX(mainMan.currentX),
          r.startY + acculateY(mainMan.currentY), r.width, r.height,
          mainMan) == 0
          && (mainMan.currentX > 64 && mainMan.currentY > 64)) {
          GameCanvas.gotoAutoHint("神兽飞行已关闭", null);
          yudi = true;

          setManNewAni(1, 0);
          isset = false;
        } else {
          yudi = false;
          GameCanvas.gotoAutoHint("无法降落于此处", null);
        }

      }
    } else if (keyCode == 0) {
      this.textcount = 0;

      gotoTxtRoll(tasktip, mainMan, true);
      keyreleased(keyCode);
    } else if (keyCode == -5 || keyCode == 5) {
      if (doingEventVec != null) {
        startEvent();
        keyreleased(keyCode);
        return;
      }
      // 拾宝箱
      if (currentBox != null) {
        openBox(currentBox);
        keyreleased(keyCode);
      }

    } else if (keyCode == -3 || keyCode == 4) {
      this.attackWaitFrame++;
      mainMan.currentDirection = -1;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);

      int x = 0;
      int y = 0;
      int moveResult = ckManMove(-1, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      // ckManMove only returns 0 or 1 here, so this branch is never taken.
      if (moveResult == 99) {
        // 不移动
      } else if (moveResult != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        // When blocked, the move is retried with the collision top snapped to its tile row. With
        // tile height 16, currentY 37 and r.startY 4, (41 / 16) * 16 - 4 gives 28. If that clears,
        // the character slides up; otherwise the bottom edge is snapped and it slides down.
        if (ckManMove(-1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY) / mapMaster.mapTileHeight * mapMaster.mapTileHeight
            - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveUp(moveSpeed * isFaster);
          // x and y collect how far the view scrolled, so mainMan moves in step with the camera.
          // Reordering these deltas after the move calls would make them zero.
          x += oldX - currentX;
          y += -1 * (oldY - currentY);
        } else if (ckManMove(-1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY + r.height) / mapMaster.mapTileHeight
            * mapMaster.mapTileHeight - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveDown(moveSpeed * isFaster);
          x += oldX - currentX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveLeft(moveSpeed * isFaster);
        x -= oldX - currentX;
        y += currentY - oldY;
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (keyCode == -4 || keyCode == 6) {
      this.attackWaitFrame++;
      mainMan.currentDirection = 1;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);
      int x = 0;
      int y = 0;
      int moveResult = ckManMove(1, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      if (moveResult == 99) {
        // 不移动
      } else if (moveResult != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        if (ckManMove(1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY) / mapMaster.mapTileHeight * mapMaster.mapTileHeight
            - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveUp(moveSpeed * isFaster);
          x += oldX - currentX;
          y += -1 * (oldY - currentY);
        } else if (ckManMove(1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY + r.height) / mapMaster.mapTileHeight
            * mapMaster.mapTileHeight - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveDown(moveSpeed * isFaster);
          x += oldX - currentX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveRight(moveSpeed * isFaster);
        x += currentX - oldX;
        y += currentY - oldY;
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (keyCode == -1 || keyCode == 2) {
      this.attackWaitFrame++;
      mainMan.currentDirection = 0;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);

      int x = 0;
      int y = 0;
      int moveResult = ckManMove(0, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      if (moveResult == 99) {
        // 不移动
      } else if (moveResult != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        // Vertical moves snap the collision box to tile columns instead: left edge first, then
        // right edge, sliding the character sideways around a corner.
        if (ckManMove(0, isFaster * moveSpeed, (mainMan.currentX + r.startX)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveLeft(moveSpeed * isFaster);
          x -= oldX - currentX;
          y += currentY - oldY;
        } else if (ckManMove(0, isFaster * moveSpeed, (mainMan.currentX
          + r.startX + r.width)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveRight(moveSpeed * isFaster);
          x += currentX - oldX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveUp(moveSpeed * isFaster);
        x += oldX - currentX;
        y += -1 * (oldY - currentY);
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (keyCode == -2 || keyCode == 8) {
      this.attackWaitFrame++;
      mainMan.currentDirection = 2;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);

      int x = 0;
      int y = 0;
      int moveResult = ckManMove(2, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      if (moveResult == 99) {
        // 不移动
      } else if (moveResult != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        if (ckManMove(2, isFaster * moveSpeed, (mainMan.currentX + r.startX)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          // Going down, this slides left when the snapped left edge clears, the same rule as
          // moving up.
          moveLeft(moveSpeed * isFaster);
          x -= oldX - currentX;
          y += currentY - oldY;
        } else if (ckManMove(2, isFaster * moveSpeed, (mainMan.currentX
          + r.startX + r.width)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveRight(moveSpeed * isFaster);
          x += currentX - oldX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveDown(moveSpeed * isFaster);
        x += oldX - currentX;
        y += currentY - oldY;
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (keyCode == 10) {
      if (currentSceneID == 30) {
        keyreleased(keyCode);
        keyStateVec.removeAllElements();
        return;
      }
      // The first press only shows a confirmation. Once isOk is set by the hint, the next press
      // writes to slot 2.
      if (!isOk) {
        String strstr = "存储游戏,将存储于第三个存档，是否确定？";
        gotoHint(strstr);
      } else {
        savesel = 2;
        isOk = false;
        saveAndLoad handler;
        String strstr = "";
        // currentState is kept and restored because saveGame may change it.
        int oldState = GameCanvas.currentState;
        if (GameCanvas.savesel == 0) {
          strstr += "存档一:/";
        } else if (GameCanvas.savesel == 1) {
          strstr += "存档二:/";
        } else if (GameCanvas.savesel == 2) {
          strstr += "自动存档:/";
        }
        strstr += "&#" + currentSceneName + "/&  " + currentDate() + "  "
          + currentTime();
        savestr[savesel] = strstr;

        handler = new saveAndLoad(this, game);
        handler.saveGame(true);
        GameCanvas.currentState = oldState;
        gotoAutoHint("存储完毕!", null);
        savesel = 0;
      }
      keyreleased(keyCode);
    }
  }

  /** 获得收宝的函数 */
  void openBox(box theBox) {
    String str = "";
    // Unless isKey is set, opening a box takes one use from the first item with itemID 10 in bag
    // 0. The item is removed when its uses reach 0. With no key, nothing is opened and the box
    // stays.
    if (!isKey) {
      Vector vec = getItemVec(0);
      int size = vec.size();
      item keyitem = null;
      for (int i = 0; i < size; i++) {
        item itemAt = (item) vec.elementAt(i);
        if (itemAt.itemID == 10) {
          keyitem = itemAt;
          break;
        }
      }
      if (keyitem == null) {
        if (Game.IsPinShen) {
          gotoAutoHint("钥匙不足，请至随身商店购买", null);
          return;
        }
        msgApp.gotoKey(this);
        return;
      }
      keyitem.useCount--;
      if (keyitem.useCount <= 0) {
        vec.removeElement(keyitem);
      }
    }
    // 开始收宝

    item[] items = theBox.item;
    int[] counts = theBox.ge;
    int gainMoney = theBox.money;
    int life = theBox.life;
    int exp = theBox.exp;
    int mag = theBox.mag;
    // An item-less box with only mag is not reported as empty; only the mag message is shown.
    if (items == null && gainMoney == 0 && life == 0 && exp == 0) {
      str = "什么都没有";
      addAutoHintInGame(str);
    } else if (items != null) {
      // 有物品
      for (byte i = 0; i < items.length; i++) {
        // items and counts are paired by index, so theBox.ge must be at least as long as
        // theBox.item.
        str = "得到 " + item.getItemName(items[i], items[i].itemID, this) + "X"
          + counts[i];
        // 增加物品
        for (byte j = 0; j < counts[i]; j++) {
          addItemToBag(items[i]);
        }
        addAutoHintInGame(str);
      }
    }
    // 有金钱
    if (gainMoney > 0) {

      money += gainMoney;
      allmoney += gainMoney;
      if (gainMoney < 0) {
        gainMoney *= -1;
        str = "失去" + gainMoney + "银两";
      } else if (gainMoney > 0) {
        str = "得到" + gainMoney + "银两";
      }
      addAutoHintInGame(str);
    }
    // 有生命数值
    if (life > 0) {
      addlife(life, true);
      str = "全员体力恢复" + life + "%";
      addAutoHintInGame(str);
    }
    // 有法力数值
    if (mag > 0) {
      addlife(mag, false);
      str = "全员内力恢复" + mag + "%";
      addAutoHintInGame(str);
    }
    // 有经验
    if (exp > 0) {
      str = "全员经验增加" + exp;
      addAutoHintInGame(str);
      str = "";
      // 全部门客加经验
      for (byte i = 0; i < allMonsterVec.size(); i++) {
        monster m = (monster) allMonsterVec.elementAt(i);
        // Monsters at maxLevel get no experience. A monster's name is listed only when addExp
        // returns true.
        if (m.level < monster.maxLevel && addExp(m, exp, false)) {
          str += monster.getMonsterName(m.monsterID, this) + " ";
        }
      }
      if (!str.equals("")) {
        str += "升级了";
        addAutoHintInGame(str);
      }
    }
    // The box is removed from the map and its ID is logged as "*id&" so it stays gone. A boxID of
    // -1 is never logged, so that box can appear again. This uses currentBox, not theBox, so the
    // two must be the same object.
    mapBoxVec.removeElement(currentBox);
    theBox.type = 1;
    //加入到已经删除的宝箱名单
    if (currentBox.boxID != -1) {
      allReadyDelBox = allReadyDelBox + "*" + currentBox.boxID + "&";
    }
    currentBox = null;
  }

  /** 按照所要求的比例增加生命或内力 */
  private void addlife(int value, boolean islife) {
    for (byte i = 0; i < allMonsterVec.size(); i++) {
      monster m = (monster) allMonsterVec.elementAt(i);
      if (islife) {
        // Adds value percent of the maximum, then clamps to the range 1..max. For example, maxLife
        // 250 at 20% adds 50. A result of 0 or less becomes 1, so this never kills.
        m.currentLife += m.maxLife * value / 100;
        if (m.currentLife <= 0) {
          m.currentLife = 1;
        } else if (m.currentLife > m.maxLife) {
          m.currentLife = m.maxLife;
        }
      } else {
        m.currentMag += m.maxMag * value / 100;
        if (m.currentMag <= 0) {
          m.currentMag = 1;
        } else if (m.currentMag > m.maxMag) {
          m.currentMag = m.maxMag;
        }

      }
    }
  }

  /**
   * 开始事件
   */
  void startEvent() {
    int event_size;
    if (doingEventVec != null) {
      event_size = doingEventVec.size();
      if (event_size > 0) {
        // Slot 2 of doingEventVec is reset to "0". Events are then read starting at index 4, so
        // indices 0–3 hold header data, and the vector needs at least 3 elements.
        doingEventVec.removeElementAt(2);
        doingEventVec.insertElementAt("" + 0, 2);
        currentEventID = 4;
        currentEventVec = getCurrentEventVec();
        if (currentEventVec != null) {
          String strstr = currentState + "@0";
          // The back entry is skipped when already in state 2, so repeated events do not stack
          // duplicates.
          if (currentState != 2) {
            backVec.addElement(strstr);
          }
          doEventVec(currentEventVec);
        }
      }
    }
  }

  /**
   * 得到当前事件，并移到下一个
   */
  Vector getCurrentEventVec() {
    Vector vec = null;

    if (doingEventVec != null) {
      int size = doingEventVec.size();
      if (currentEventID < size) { // 有数据
        vec = (Vector) doingEventVec.elementAt(currentEventID);
        // Each call moves one step forward. Once past the end it returns null, and the caller
        // stops.
        currentEventID++;
      }
    }
    return vec;
  }

  /**
   * 获得从起始点到终止点相对于起始点应朝向的方向
   */
  int getNeedDirection(baseObj from, baseObj to) {
    int xDistanse = Math.abs(from.currentX - to.currentX);
    int yDistanse = Math.abs(from.currentY - to.currentY);
    // The larger axis difference wins, and a tie goes to the horizontal axis. Note that these
    // codes point from `to` back toward `from`. setDirectionToMain passes (mainMan, npc), so the
    // npc ends up facing mainMan.
    return xDistanse < yDistanse ? to.currentY - from.currentY >= 0 ? 0 : 2
      : to.currentX - from.currentX >= 0 ? -1 : 1;

  }

  /**
   * 设置某npc面向主人公
   */
  void setDirectionToMain(NPC npc) {
    if (npc != mainMan) {
      int dir = getNeedDirection(mainMan, npc);
      npc.currentDirection = dir;
      NPC.setStand(npc);
    }
  }

    // Hint screen state.


    void doEventVec(Vector evvec) {
        if (evvec != null) {
            int num = evvec.size();
            // The loop stops as soon as an event switches the game to canvas 1, so the remaining
            // events in the vector are not run in that pass.
            for (int i = 0; i < num && game.currentCanvasID != 1; i++) {
                GameEvent ev = (GameEvent) evvec.elementAt(i);
                ev.isAlive = true;
                doEvent(ev);
            }
        }
    }
    // 按键方向


    @Override
    public void keyreleased(int keyCode) {
        int num = keyStateVec.size();
        // Searches from the newest entry backwards, so when the same key code appears more than
        // once only the latest press is marked released.
        for (int i = num - 1; i >= 0; i--) {
            int tmp[] = (int[]) keyStateVec.elementAt(i);
            if (tmp[0] == keyCode) {
                tmp[1] = 1;//释放
                break;
            }
        }
        if (mainMan != null) {
            // Only in state 2 does a key release put the main character back to standing.
            if (currentState == 2) {
                NPC.setStand(mainMan);
            }
        }
    }

    static void drawSMSTextButton(Graphics g) {
        String leftStr = "点播";
        String rightStr = "返回";
        g.setClip(0, 0, Game.screenw, Game.screenh);
        int btnWidth = Game.font.stringWidth(leftStr);
        int btnHeight = Game.font.getHeight();

        int uiRectW = btnWidth + 6;
        int uiRectH = btnHeight + 6;
        int uiRectX = 0;
        int uiRectY = Game.screenh - uiRectH;
        g.setColor(0, 0, 0);//黑色
        g.fillRect(0, uiRectY, Game.screenw, uiRectH);

        int uiStartX = uiRectX + 3;
        int uiStartY = uiRectY + 3;
        g.setColor(255, 0, 0);//红色
        g.drawString(leftStr, uiStartX, uiStartY, 0);


        int uiRectX1 = Game.screenw - uiRectW;
        int uiStartX1 = uiRectX1 + 3;
        g.setColor(255, 255, 255);//白色
        g.drawString(rightStr, uiStartX1, uiStartY, 0);
    }


    //提示
    static void drawHint(Graphics g) {
        // State 8 uses key context 22; every other hint uses 12.
        if (currentState == 8) {
            Game.NowKeyCt = 22;
        } else {
            Game.NowKeyCt = 12;
        }

        if (hintStr != null) {
            int oldClor = g.getColor();
            int allWidth = Game.screenw;
            int hintWidth = Game.screenw - 30;
            int strHeight = Game.font.getHeight();
            if (hintStrArray == null) {
                hintStrArray = Tool.getStringArray(hintStr, hintWidth, game, Game.font.stringWidth("一"));
            }
            int allHeight = hintStrArray.length * strHeight + 10;
            if (autoimg != null) {
                allHeight += autoimg.getHeight();
            }
            // When the wrapped text plus image would not fit in the screen less 25 pixels, the
            // hint is shown as a full-width scrolling box instead of the centred growing box.
            int maxHeight = Game.screenh - 25;
            if (allHeight > maxHeight) {
                int allWidth2 = Game.screenw - 2;
                int startX = ((Game.screenw - allWidth2) / 2);
                int startY = 0;

                if (currentState == 78) {
                    drawBookRect5(g, startX, startY, allWidth2, maxHeight);
                } else {
                    drawBookRect5(g, startX, startY, allWidth2, maxHeight);
                }

                //总状态数组生成
                if (hintStrArray == null) {
                    hintStrArray = Tool.getStringArray(hintStr, allWidth2 - 30, game, Game.font.stringWidth("一"));
                    hintSel = 0;
                }

                // Arrows are shown only when there is text above or below the current scroll line,
                // and they bob one pixel every 6 frames.
                if (hintSel > 0) { //画上箭头
                    Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, Sprite.TRANS_ROT270, startX + ((allWidth2 - 10) >> 1), startY + ((updateFrame / 6) % 2), 0);
                }
                if (hintSel < hintStrArray.length - 1) { //画下箭头
                    Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, Sprite.TRANS_ROT90, startX + ((allWidth2 - 10) >> 1), startY + maxHeight - 8 - ((updateFrame / 6) % 2), 0);
                }

                // The number of visible lines is what fits in the box after a 10-pixel margin and
                // the image height; uiRact_y is the leftover space, half of which is used as a top
                // offset.
                int hintNum = (maxHeight - 10) / strHeight;
                if (autoimg != null) {
                    hintNum = ((maxHeight - 10 - autoimg.getHeight()) / strHeight);//图片显示高度
                }
                int uiRact_y = maxHeight - 10 - hintNum * strHeight;//边框下空一部分
                if (autoimg != null) {
                    uiRact_y = maxHeight - 10 - autoimg.getHeight() - hintNum * strHeight;//边框下空一部分
                }
                if (autoimg != null) {
                    int autoX = (Game.screenw - autoimg.getWidth()) >> 1;
                    int autoY = uiRact_y / 2 + 3;
                    g.drawImage(autoimg, autoX, autoY, 0);
                }

                g.setColor(0x2d1555);
                for (int i = 0; i < hintNum; ++i) {
                    if (hintSel + i < hintStrArray.length) {
                        String str = hintStrArray[hintSel + i];
                        int possX = startX + 11;
                        int possY = startY + (autoimg != null ? autoimg.getHeight() : 0) + i * strHeight;
                        Tool.drawCustomStr1(game, g, str, possX, possY + uiRact_y / 2, 0, Game.font);
                    }
                }
                // With the SMS flag set the order and back buttons replace the normal button bar.
                if(msgApp.isSMSCk) drawSMSTextButton(g);
                else if (currentState == 8) {
                    drawButton(g, true, true);
                }
                return; //如果显示大小比全屏大
            }
            // In the fitting case the box grows from the centre in fifths of its size, and the
            // text is drawn only once rollStep has reached 5.
            int startY = ((Game.screenh - (allHeight + 10)) >> 1);
            int tempStartY = startY + 5;
            if (currentState == 8) {
                drawBookRect5(g, ((allWidth - rollStep * allWidth / 5) / 2), ((allHeight - rollStep * allHeight / 5) / 2) + startY, rollStep * allWidth / 5, rollStep * allHeight / 5);
            } else {
                drawBookRect5(g, (allWidth - rollStep * allWidth / 5) / 2, ((allHeight - rollStep * allHeight / 5) / 2) + startY, rollStep * allWidth / 5, rollStep * allHeight / 5);
            }
            if (rollStep < 5) {
                rollStep++;
            }
            startY += allHeight;

            if (rollStep >= 5) {
                if (autoimg != null) {
                    g.drawImage(autoimg, (Game.screenw - autoimg.getWidth()) >> 1, tempStartY, 0);
                }
                for (int i = 0; i < hintStrArray.length; i++) {
                    //居中显示
                    int xx = 15;
                    // A single line is centred; longer text starts at a fixed left margin of 15.
                    if (hintStrArray.length == 1) {
                        int strWidth = Game.font.stringWidth(hintStrArray[i]);
                        xx = (Game.screenw - strWidth) >> 1;
                    }
                    g.setColor(0x2d1555);
                    if (autoimg != null) {
                        g.drawString(hintStrArray[i], xx, autoimg.getHeight() + tempStartY, 0);
                    } else {
                        g.drawString(hintStrArray[i], xx, tempStartY, 0);
                    }
                    tempStartY += strHeight;
                }
            }

            if(msgApp.isSMSCk) drawSMSTextButton(g);
            else if (currentState == 8) {
                drawButton(g, true, true);
            }
            g.setColor(oldClor);
        }
    }

    void drawFlashScreen(Graphics g) {
        int oldClor = g.getColor();
        // Each frame picks black or white at random, so the screen flickers.
        if (Tool.GetRndNum(rnd, 2) == 0) {
            g.setColor(0x000000);
        } else {
            g.setColor(255, 255, 255);
        }
        int allWidth = Game.screenw;
        int allHeight = Game.screenh;
        int startX = ((Game.screenw - allWidth) >> 1);
        int startY = ((Game.screenh - allHeight) >> 1);
        g.fillRect(startX, startY, allWidth, allHeight);
        g.setColor(oldClor);
    }

    void drawSelectScreen(Graphics g) {
        Game.NowKeyCt = 28;
        int allWidth = Game.screenw;
        int strHeight = Game.font.getHeight();
        if (selectStrArray != null) {
            // The wrapped hint lines are cached in hintStrArray; they are rebuilt only when it is
            // null, so it must be cleared whenever hintStr changes.
            if (hintStrArray == null) {
                if (hintStr == null) {
                    return;
                }
                hintStrArray = Tool.getStringArray(hintStr, allWidth - 40, game, Game.font.stringWidth("一"));
            }
            int allHeight = hintStrArray.length * strHeight + 60;
            allHeight += 11;
            allHeight += selectStrArray.length * strHeight;

            int startX = ((Game.screenw - allWidth) >> 1);
            int startY = ((Game.screenh - allHeight) >> 1);

            drawBookRect5(g, startX, startY, allWidth, allHeight);
            drawBookRect3(g, startX + 15, startY + 36, allWidth - 30, allHeight - 51);

            int oldClor = g.getColor();
            g.setColor(skyRed, skyGreen, skyBlue);
            startY += 41;
            for (int i = 0; i < hintStrArray.length; ++i) {
                drawWords(g, hintStrArray[i], (Game.screenw - Game.font.stringWidth(hintStrArray[i])) >> 1, startY, 0x584080, 0x085965);
                startY += strHeight;
            }

            startY += 5;
            for (int i = 0; i < selectStrArray.length; ++i) {
                int startX1 = ((Game.screenw - Game.font.stringWidth(selectStrArray[i])) >> 1);
                drawWords(g, selectStrArray[i], startX1, startY, 0x584080, 0x085965);
                if (i == selected) {
                    g.drawImage(imgHand, startX1 - 20, startY, 0);
                }

                // A touch inside the row first selects the entry and a second touch on the
                // selected entry acts as the confirm key (-5); the pointer is reset so one touch
                // is handled once.
                if (Game.PointerX > ((Game.screenw - allWidth) >> 1) && Game.PointerX < ((Game.screenw - allWidth) >> 1) + allWidth && Game.PointerY > startY && Game.PointerY <startY+ strHeight+4) {

                        if (i != selected) {
                            selected = i;
                        } else {
                            keypressed(-5);
                        }
                    Game.PointerX = 0;
                    Game.PointerY = 0;
                }
                startY += strHeight;
            }
            g.setColor(oldClor);
        }
    }

    /*
     判断这个怪物是否可以更换：不在 ourMonsterArray 中才可以更换
     */
    boolean isCanChange(monster candidate) {
        // Returns false for null and for a monster already in ourMonsterArray (compared by
        // reference); otherwise true.
        boolean isCan = false;
        if (candidate != null) {
            int lens = ourMonsterArray.length;
            for (int i = 0; i < lens; ++i) {
                monster m = ourMonsterArray[i];
                if (m == candidate) {
                    return isCan;
                }
            }
            isCan = true;
        }
        return isCan;
    }

    int getMagicCount(monster m) {
        int mag = 0;
        for (int i = 0; i < m.magicArray.length; ++i) {
            // A first entry of -1 marks an empty magic slot.
            if (m.magicArray[i][0] != -1) {
                mag++;
            }
        }
        return mag;
    }

    void gotoAssTaskView(int state) {
        // The current state is pushed as "state@0" so the back handler can return to it; both roll
        // steps are reset so the new view opens from its smallest size.
        String idd = currentState + "@" + (0);
        backVec.addElement(idd);
        currentState = state;
        cT = 0;
        rollStep = 1;
        rollStep1 = 1;
    }

    // 渐变背景框
    static boolean drawbegin(Graphics g, int allWidth, int allHeight) {
        // While opening, rollStep grows by one per frame until 5 and the box is drawn at
        // rollStep/5 of full size; while closing, it shrinks each frame. It returns true only once
        // opening has reached full size.
        if (!isadd || rollStep < 5) {
            drawBookRectCG(g, ((Game.screenw - rollStep * allWidth / 5) >> 1), ((Game.screenh - rollStep * allHeight / 5) >> 1), rollStep * allWidth / 5, rollStep * allHeight / 5);
            if (isadd) {
                rollStep++;
            } else {
                rollStep--;
            }
            return false;
        } else {
            return true;
        }
    }

    void drawMainMenu(Graphics g) {
        Game.NowKeyCt = 8;
        if (menuStr != null) {
            // A two-entry menu acts as a marker and is replaced by the full seven-entry list; the
            // word image rows are indexed by position, so this order must match them.
            if (menuStr.length == 2) {
                Vector v = new Vector();
                v.addElement("状态");
                v.addElement("内功");
                v.addElement("炼药");
                v.addElement("物品");
                v.addElement("任务");
                v.addElement("商店");
                v.addElement("系统");
                int size = v.size();
                menuStr = new String[size];
                for (int i = 0; i < size; ++i) {
                    menuStr[i] = (String) v.elementAt(i);
                }
            }
            int co = g.getColor();
            if (currentState == 99) {
                drawShopBg(g);
            }
            int allWidth = 176;
            int strHeight = 25;
            int allHeight = 208;
            int startX = ((Game.screenw - allWidth) >> 1);
            int startY = ((Game.screenh - allHeight) >> 1);
            if (drawbegin(g, allWidth, allHeight)) {
                rollStep = 5;
                drawBookRect(g, startX, startY, allWidth, allHeight);
                for (byte i = 0; i < menuStr.length; ++i) {
                    int y = startY + 20 + i * strHeight;
                    Tool.drawRegion(g, imgui[6], 0, (i == cs) ? 0 : 20, 97, 20, 0, (Game.screenw - 97) >> 1, y, 0);
                    Tool.drawRegion(g, word[0], 0, i * 12, 67, 12, 0, (Game.screenw - 67) >> 1, y + 4, 0);
                }
            }
            drawButton(g, true, true);
            g.setColor(co);
            // When closing has shrunk the box back to step 1, the menu is left through goBack and
            // cleared so the next opening rebuilds it.
            if (!isadd && rollStep == 1) {
                goBack();
                rollStep = 1;
                menuStr = null;
            }
        }
    }

    static void drawTaitou(Graphics g, int allWidth, int starty, String nStr) {
        int startx = (Game.screenw - 97) >> 1;
        Tool.drawRegion(g, imgui[6], 0, 0, 97, 20, 0, startx, starty, 0);
        byte ms = -1;
        String[] menuStr = new String[]{"人物状态", "道具物品", "神武修炼", "炼制草药", "随身商店", "任务提示", "系统设置", "", "商店", "游戏储存", "游戏音量", "游戏帮助", "人物技能", "关于游戏"};
        for (byte i = 0; i < menuStr.length; i++) {
            if (menuStr[i].equals(nStr)) {
                ms = i;
                break;
            }
        }
        // Indexes 0 to 7 map to rows of word[0], 8 uses a fixed slice of word[0], 9 to 11 use
        // word[6] (11 uses row 3) and 12 to 13 use word[1]. A name not found leaves ms at -1,
        // which falls to the ms < 12 branch.
        if (ms < 8 && ms > -1) {
            Tool.drawRegion(g, word[0], 0, ms * 12, 67, 12, 0, (startx + 15), starty + 4, 0);
        } else if (ms == 8) {
            Tool.drawRegion(g, word[0], 33, 48, 34, 12, 0, (startx + 31), (starty + 4), 0);
        } else if (ms < 12) {
            Tool.drawRegion(g, word[6], 0, ((ms == 11) ? 3 : ms - 9) * 12, 66, 12, 0, (startx + 15), starty + 4, 0);
        } else if (ms < 14) {
            Tool.drawRegion(g, word[1], 0, (ms - 12) * 11, 67, 11, 0, (startx + 15), starty + 4, 0);
        }
    }

    void drawintro(Graphics g, int x, int y, int width, int height, boolean t1) {
        int oldcolor = g.getColor();
        int www = imgui[11].getWidth();
        int hhh = imgui[11].getHeight();
        int sww = 34;
        int shh = 33;
        int clix = g.getClipX();
        int cliy = g.getClipY();
        int cliw = g.getClipWidth();
        int clih = g.getClipHeight();
        // Odd sizes are rounded up to even so the two corner halves meet exactly in the middle.
        if (width % 2 == 1) {
            width++;
        }
        if (height % 2 == 1) {
            height++;
        }
        // Each corner piece is at most half the frame size, so small frames still fit four corners
        // without overlap past the centre.
        int ww = width / 2 > www ? www : width / 2;
        int hh = height / 2 > hhh ? hhh : height / 2;
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 0, x, y, 0);
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 1, x, y + height - hh, 0);
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 2, x + width - ww, y, 0);
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 3, x + width - ww, y + height - hh, 0);
        // One extra tile is added to the count so a partial last tile still covers the edge; the
        // clip set next trims it to the frame width.
        int t = (width - www * 2) / sww + 1;
        if (t > 0) {
            g.setClip(x + www, y, width - www * 2, height);
        }
        if (width > www * 2) {
            for (byte i = 0; i < t; i++) {
                Tool.drawRegion(g, imgui[11], www - sww, 0, sww, hh, 0, x + www + i * sww, y, 0);
                Tool.drawRegion(g, imgui[11], www - sww, 0, sww, hh, 3, x + www + i * sww, y + height - hh, 0);
            }
        }
        t = (height - hhh * 2) / shh + 1;
        if (t > 0) {
            g.setClip(x, y + hhh, width, height - hhh * 2);
        }
        if (height > hhh * 2) {
            for (byte i = 0; i < t; i++) {
                Tool.drawRegion(g, imgui[11], 0, hhh - shh, ww, shh, 0, x, y + hhh + i * shh, 0);
                Tool.drawRegion(g, imgui[11], 0, hhh - shh, ww, shh, 2, x + width - ww, y + hhh + i * shh, 0);
            }
        }
        if (width > www * 2 && height > hhh * 2) {
            g.setClip(x + www, y + hhh, width - www * 2, height - hhh * 2);
            for (byte i = 0; i < (width - www * 2) / sww + 1; i++) {
                for (byte j = 0; j < (height - hhh * 2) / shh + 1; j++) {
                    Tool.drawRegion(g, imgui[11], www - sww, hhh - shh, sww, shh, 0, x + www + i * sww, y + hhh + j * shh, 0);
                }
            }
        }
        // The caller's clip and colour are restored because the edge and fill passes narrowed the
        // clip.
        g.setClip(clix, cliy, cliw, clih);
        g.setColor(oldcolor);
    }

    void drawnavigation(Graphics g, int x, int y, int cs, int count, int w) {
        // A count of 0 or 1 is raised to 2 so the divisor count - 1 below is never zero.
        count = count <= 1 ? 2 : count;

        g.setColor(0x4e3c6b);
        g.drawRect(x, y, 7, w - 1);
        g.setColor(0xffbd6c);
        g.drawRect(x + 1, y + 1, 5, w - 3);
        g.setColor(0xbe7f78);
        g.fillRect(x + 2, y + 2, 4, w - 4);


        // The marker offset spreads cs over w - 11 pixels in count - 1 steps; for w = 111,
        // count = 6 and cs = 5 it is 100 * 5 / 5 = 100, the bottom of the track.
        int t = (w - 11) * cs / (count - 1);
        g.drawImage(imgui[9], x - 1, y + t, 0);
    }

    boolean putOnItem(monster m, item im) {
        boolean isputOn = false;
        if (item.isItemCanEquip(im.itemID, this)) {
            int tp = item.getItemType(im.itemID, this);
            int slot = monster.getItemArrayID(im, tp);
            // A result of -2 means the slot is not fixed by the item type, so the slot chosen in
            // cs2 is used.
            if (slot == -2) {
                slot = cs2;
            }

            // The item already in the slot is swapped back into the same type list after the new
            // one is removed, and stats are recalculated after the slot changes.
            item oldItem = m.dfdItem[slot];
            m.dfdItem[slot] = im;
            monster.acculateCurrentAttribute(m);
            Vector v = getItemVec(tp);
            v.removeElement(im);
            if (oldItem != null) {
                v.addElement(oldItem);
            }
            isputOn = true;
        }
        return isputOn;
    }

    //选择状态
    void drawMonsterSelectHintMainMenu(Graphics g) {
        drawmonsterselView(g);
        int allWidth = Game.font.stringWidth("一二三四") + 50;
        int strHeight = Game.font.getHeight();
        int allHeight = menuStr2.length * strHeight + 10;
        int startX = ((Game.screenw - allWidth) >> 1);
        int startY = ((Game.screenh - allHeight) >> 1);
        drawSelectRect(g, menuStr2, startX, startY, allWidth, allHeight, cT);
        drawButton(g, true, true);

    }

    void doaddpos(int idd, int x, int y, int mapid) {
        // Ids below 6 and ids 191 to 215 are never recorded.
        if (idd >= 6 && !((idd >= 191) && (idd <= 215))) {
            String instr = "&" + idd + "&" + mapid + "," + x + "," + y;
            boolean found = false;
            for (int i = 0; i < changedmanpos.size(); i++) {
                String str = (String) (changedmanpos.elementAt(i));
                // Entries are matched by the "&id&map," prefix so each character keeps at most one
                // position per map; a position of -1,-1 removes the entry without adding a new
                // one.
                if (str.indexOf("&" + idd + "&" + mapid + ",") != -1) {
                    changedmanpos.removeElementAt(i);
                    //移除人物是 那位置不会保存
                    if (x != -1 || y != -1) {
                        changedmanpos.addElement(instr);
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                changedmanpos.addElement(instr);
            }
        }
    }

    void drawGotoAttack(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(0x000000);
        g.fillRect(0, 0, Game.screenw, Game.screenh);
        switch (gotoattstate) {
            case 0:
                g.setColor(0x000000);
                g.fillRect(0, 0, Game.screenw, Game.screenh);
                g.setColor(255, 255, 255);
                g.drawString("装载中...", Game.screenw - Game.font.stringWidth("装载中...") - 5, Game.screenh - Game.font.getHeight() - 5, 0);
                break;
            case 2:
                g.setColor(0x000000);
                g.fillRect(0, 0, Game.screenw, Game.screenh);
                Ani.draw(daguang, g, 120, Game.screenh / 2 - 10, 0, effectFrame, false);
                g.setColor(255, 255, 255);
                g.drawString("装载中...", Game.screenw - Game.font.stringWidth("装载中...") - 5, Game.screenh - Game.font.getHeight() - 5, 0);
                break;
            case 3:
                drawShopBg(g);
                getGameAttack().drawAttackScreen(g);
                g.setColor(0x000000);
                // The two black bars leave a band 2 * effectFrame high in the middle, so the
                // battle screen opens outward as effectFrame grows.
                g.fillRect(0, 0, Game.screenw, Game.screenh / 2 - effectFrame);//画框
                g.fillRect(0, Game.screenh / 2 + effectFrame, Game.screenw, Game.screenh / 2 - effectFrame);//画框
                break;
        }
        g.setColor(oldColor);
    }

    // calculate Exp
    /*
     下一级所需经验：
     10级以下为 等级*60*等级*15/100
     10级及以上为 等级*30*等级*2/10
     */
    int acculateNextExp(monster temp, int lv) {
        int sum = 0;
        // Below level 10: lv*60*lv*15/100, so level 5 needs 225. From level 10: lv*30*lv*2/10, so
        // level 10 needs 600.
        if (lv < 10) {
            sum = lv * 60 * lv * 15 / 100;
        } else {
            sum = lv * 30 * lv * 2 / 10;
        }
        return sum;
    }

    int getFinishedTaskCount() {
        int size = bigTaskID.size();
        int allReadyFinish = 0;
        for (int i = 0; i < size; ++i) {
            task tt = (task) (bigTaskID.elementAt(i));
            if (tt.isAllFinish == true) {
                allReadyFinish++;
            }
        }
        return allReadyFinish;
    }

	void drawsys(Graphics g) {
		Game.NowKeyCt = 18;
		int w = Game.screenw;
		int h = Game.screenh;
		drawShopBg(g);
		int co = g.getColor();
		int allWidth = 176;
		int allHeight = 208;
		// Centres the 176x208 panel; on a 240-wide screen, (240-176)>>1 = 32.
		int sx = (w - allWidth) >> 1;
		int sy = (h - allHeight) >> 1;
		drawBookRect(g, sx, sy, allWidth, allHeight);
		drawTaitou(g, sx + 34, sy + 15, "系统设置");
		for (byte i = 0; i < 4; i++) {
			int y = sy + 50 + i * 25;
			// Each of the 4 rows is 25 pixels apart. The button strip holds the highlighted frame
			// at source y 0 and the normal frame at y 20.
			Tool.drawRegion(g, imgui[6], 0, i == cs ? 0 : 20, 97, 20, 0,
					(Game.screenw - 97) >> 1, y, 0);
			// The label strip stacks 12-pixel-high labels, so row i reads from y = i*12.
			Tool.drawRegion(g, word[6], 0, i * 12, 66, 12, 0,
					(Game.screenw - 66) >> 1, y + 4, 0);
		}
		drawButton(g, true, true);
		g.setColor(co);
	}

	void drawTaskType(Graphics g) {
		Game.NowKeyCt = 16;
		drawShopBg(g);
		int oldColor = g.getColor();
		int w = Game.screenw;
		int h = Game.screenh;
		// background
		int allw = 176;
		int allh = 208;
		int sx = (w - allw) / 2;
		int sy = (h - allh) / 2;
		drawBookRect(g, sx, sy, allw, allh);
		// title
		drawTaitou(g, sx + 34, sy + 15, "任务提示");

		// draw task name
		drawBookRect3(g, sx + 18, sy + 40, 140, 90);
		// draw task intro
		drawBookRect3(g, sx + 18, sy + 140, 140, 54);

		int strh = Game.font.getHeight();
		int allSize = bigTaskID.size();

		if (allSize > 0) {
			int onePageCount = 86 / strh;
			int startCount;
			int stopCount;
			int maxSize = allSize;

			// Paging keeps the selected task visible. With a font height of 16, onePageCount is
			// 86/16 = 5, and while cs2 is 0 to 4 the list starts at 0. Once cs2 reaches 5, the
			// start becomes cs2-4 so the selection sits on the last row: cs2 = 7 shows rows 3 to
			// 7. stopCount never passes the list size.
			if (cs2 < onePageCount) {
				startCount = 0;
				if (startCount + onePageCount < maxSize) {
					stopCount = startCount + onePageCount;
				} else {
					stopCount = maxSize;
				}
			} else {
				startCount = cs2 - (onePageCount - 1);
				if (startCount + onePageCount < maxSize) {
					stopCount = startCount + onePageCount;
				} else {
					stopCount = maxSize;
				}
			}

			// draw menu
			int currentY = sy + 42;

			for (int i = startCount; i < stopCount; i++) {
				task t = (task) bigTaskID.elementAt(i);
				String str = task.getTaskName(t.taskID, this);
				if (Game.PointerX > sx + 19
						&& Game.PointerX < sx + 19 + 113
						&& Game.PointerY > currentY
						&& Game.PointerY < currentY + strh) {
					// A first tap on a row only moves the selection; a tap on the already selected
					// row acts as the confirm key (-5). The pointer is then zeroed so one tap is
					// handled only once.
					if (cs2 == i) {
						keypressed(-5);
					} else {
						cs2 = i;
					}
					Game.PointerX = 0;
					Game.PointerY = 0;
				}

				// Task IDs above 25 are labelled as side quests.
				str += (t.taskID > 25) ? " (支线)" : " ";

				if (t.isAllFinish) {
					str += "(完成)";
				}

				if (cs2 == i) {
					g.setColor(0x776694);
					g.fillRect(sx + 19, currentY, 113 + 19, strh);
					g.setColor(0x2d1555);
					drawshortWords(g, str, sx + 19, currentY, 0x2d1555,
							113 + 19, true);
					currentY += strh;
				} else {
					g.setColor(0x584080);
					drawshortWords(g, str, sx + 19, currentY, 0x584080,
							113 + 19, false);
					currentY += strh;
				}
			}
		} else {
			String str = "暂无任务";
			g.setColor(0x584080);
			g.drawString(str, (w - allw) / 2
					+ ((allw - Game.font.stringWidth(str)) >> 1), sy + 76, 0);
		}

		// The intro lines are built once and reused every frame until itemIntroArray is set back
		// to null. With no tasks, a two-space placeholder stands in for the text.
		if (mainMenu.itemIntroArray == null) {
			String intro = "  ";
			if (bigTaskID.size() > 0) {
				task t = (task) bigTaskID.elementAt(cs2);
				intro = game.getTextByUTF("/task/" + t.taskID);
			}
			// Drops the first character of the loaded text; the placeholder shrinks to a single
			// space.
			intro = intro.substring(1, intro.length());
			int oneWidth = allw - 40;
			mainMenu.itemIntroArray = Tool.getStringArray(intro, oneWidth, game, Game.font
					.stringWidth("一"));
			mainMenu.currentItemIntroSelected = 0;
		}
		drawrollintro(g, mainMenu.itemIntroArray, sx + 20, sy + 140, 136, 52);
		drawnavigation(g, sx + 151, sy + 41, mainMenu.currentItemIntroSelected,
				mainMenu.itemIntroArray.length, 88);

		// 绘制装饰图案
		if (isup) {
			// 箭头向上
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0,
					28, 39, 5, (Game.screenw - 39) >> 1, sy + 12, 0);
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 6, (w - 39) >> 1,
					(sy + 130), 0);
		} else {
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 5, (w - 39) >> 1,
					sy + 12, 0);
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0,
					28, 39, 6, (w - 39) >> 1, (sy + 130), 0);
		}
		// pressframe1 counts down once per frame. While it is above zero, the pressed arrow image
		// is shown.
		if (pressframe1 > 0) {
			pressframe1--;
		}
		g.setColor(oldColor);

		drawButton(g, true, true);
	}

	void drawDaoGuangScreen(Graphics g) {
		int x = Game.screenw / 2;
		int y = Game.screenh / 2;

		int width = Game.screenw;
		int height = Game.screenh;

		int oldColor = g.getColor();

		g.setColor(0, 0, 0);
		g.fillRect(0, (Game.screenh - height) / 2, width, height);

		Ani.draw(daoguangAni, g, x, y, 0, daoguangFrame, false);
		g.setColor(oldColor);
	}

	void drawEffect3(Graphics g) {
		int oldColor = g.getColor();
		// Bars close in from both sides, each effectFrame pixels wide, in whatever colour the
		// caller set.
		g.fillRect(0, 0, effectFrame, Game.screenh);
		g.fillRect(Game.screenw - effectFrame, 0, effectFrame, Game.screenh);
		g.setColor(oldColor);
	}

	void drawEffect2(Graphics g) {
		int oldColor = g.getColor();
		int oneWidth = 20;
		int oneHeight = Game.screenh;
		g.setColor(0, 0, 0);
		// Adding one to screenw/20 covers the partial strip at the right edge. Every 20-pixel
		// strip fills from its left side by effectFrame pixels.
		for (int i = 0, count = (Game.screenw / oneWidth) + 1; i < count; i++) {
			g.fillRect(i * oneWidth, 0, effectFrame, oneHeight);
		}
		g.setColor(oldColor);
	}

	void drawEffect1(Graphics g) {
		int oldColor = g.getColor();
		int oneWidth = 30;
		int oneHeight = 30;
		int oneX = (Game.screenw / oneWidth) + 1;
		int oneY = (Game.screenh / oneHeight) + 1;
		for (int i = 0; i < oneX; i++) {
			for (int j = 0; j < oneY; j++) {
				// Squares grow from the centre of each 30x30 cell: effectFrame 10 gives an offset
				// of (30-10)/2 = 10.
				g.fillRect((i * oneWidth) + ((oneWidth - effectFrame) / 2),
						(j * oneHeight) + ((oneHeight - effectFrame) / 2),
						effectFrame, effectFrame);
			}
		}
		g.setColor(oldColor);
	}

	void drawEffect0(Graphics g) {
		int oldColor = g.getColor();
		int oneWidth = 30;
		int oneHeight = 30;
		int oneX = (Game.screenw / oneWidth) + 1;
		int oneY = (Game.screenh / oneHeight) + 1;
		for (int i = 0; i < oneX; i++) {
			for (int j = 0; j < oneY; j++) {
				// Squares grow from the top-left corner of each 30x30 cell.
				g.fillRect(i * oneWidth, j * oneHeight, effectFrame, effectFrame);
			}
		}
		g.setColor(oldColor);
	}

	void drawEffectScreen(Graphics g) {
		int oldColor = g.getColor();
		g.setColor(0x000000);

		switch (effectType) {
		case 0:
			drawEffect0(g);
			break;
		case 1:
			drawEffect1(g);
			break;
		case 2:
			drawEffect2(g);
			break;
		case 3:
			drawEffect3(g);
			break;
		case 4:
		    drawEffect4(g);
        case 5:
            drawEffect4(g);
            break;
		}

		g.setColor(oldColor);
	}

	private void drawEffect4(Graphics g) {
	    int w = img.getWidth();
	    int h = img.getHeight();
	    int gw = Game.screenw;
	    int gh = Game.screenh;
	    g.setColor(0);
	    g.fillRect(0,0,gw,gh);
	    // shift each row sideways along a sine wave
	    for(int i = 0; i < h; i++){
            // Each image row is shifted sideways by 6*sin(effectFrame*i/200) pixels, so the shift
            // is at most 6 pixels either way. The product effectFrame*i is an int, computed before
            // the division in double.
            Tool.drawRegion(g,img, 0, i, w, 1, 0, (int)(6.0*Math.sin(effectFrame*i/200.0)), i, 0);
        }
    }

    /**
     * With an event, that event is kept as currentEvent. Without one, "state@0" is pushed on
     * backVec so the current screen can be returned to. The screen then switches to state 104.
     */
    void gotoShowMonsterScreen(int monsterID, GameEvent e) {
		showMonsterID = monsterID;
		if (e != null) {
			currentEvent = e;
		} else {
			String str = currentState + "@0";
			backVec.addElement(str);
		}
		currentState = 104;
	}

	/**
	 * t 0 shows money; t 1 shows the count of item 400. Other values draw nothing.
	 */
	void drawtop(Graphics g, int x, int y, int t, int value) {
		if (t == 0) {
			Tool.drawRegion(g, imgui[19], 0, 0, 15, 14, 0, x, y, 0);
			drawNumberL(g, money, x + 20, y + 5, (byte) 1);
		} else if (t == 1) {
			Tool.drawRegion(g, imgui[19], 15, 0, 15, 13, 0, x, y, 0);
			drawNumberL(g,Get_Item_Count(400), x + 20, y + 5, (byte)1);
		}
	}

	void drawstateView(Graphics g) {
		// Key context follows the sub-mode: 13 for the equip menu (cs 2), 14 for item detail (cs
		// 3), otherwise 9.
		Game.NowKeyCt = 9;
		if (cs == 2) {
			Game.NowKeyCt = 13;
		} else if (cs == 3) {
			Game.NowKeyCt = 14;
		}
		drawShopBg(g);
		int oldColor = g.getColor();
		int w = Game.screenw;
		int h = Game.screenh;
		// background
		int allw = 176;
		int allh = 208;
		int sx = (w - allw) / 2;
		int sy = (h - allh) / 2;
		drawBookRect(g, sx, sy, allw, allh);
		// title
		drawTaitou(g, sx + 34, sy + 15, "人物状态");

		drawBookRect3(g, sx + 8, sy + 146, 161, 47);

		String[] str;

		// draw name =============================================
		{
			int namex = sx + 18;
			int namey = sy + 40;
			str = new String[allMonsterVec.size()];
			for (byte i = 0; i < str.length; i++) {
				monster m = (monster) allMonsterVec.elementAt(i);
				str[i] = monster.getMonsterName(m.monsterID, this);
			}
			drawtop(g, namex, namey, cs1, str);
		}
		// draw ani
		{
			// The animation frame advances once every 4 updates and wraps at the action's frame
			// count.
			Ani.draw(curmontorani, g, sx + 110, sy + 105, 1, (updateFrame / 4)
					% (Ani.getActionFrames(curmontorani, 1)),
					false);
		}

		// Screen positions of equipment slots 0 to 3. Slots 4 to 6 of dfdItem are the treasure
		// slots drawn in the level row.
		int[][] xy = {
				{ sx + 74, sy + 56 },
				{ sx + 125, sy + 56 },
				{ sx + 74, sy + 88 },
				{ sx + 125, sy + 88 },
		};
		for (byte k = 0; k < xy.length; k++) {
			if (curmontor.dfdItem[k] != null) {
				drawbg1(g, xy[k][0], xy[k][1], false);
				Tool.cutImage(game, g, item.getItemImage(
						curmontor.dfdItem[k].itemID, gameCanvas), xy[k][0] + 2, xy[k][1] + 2, 16,
						16, item.getItemImageID(curmontor.dfdItem[k].itemID,
								this));
			} else {
				// 穿空装备
				Tool.cutImage(game, g, imgui[5], xy[k][0] - 2, xy[k][1] - 2, 24, 24, k);
			}
			if (cs == 1 && k == cs2) {
				drawbg1(g, xy[k][0], xy[k][1], true);
			}
		}

		// draw power
		{
			int namex = sx + 13;
			int namey = sy + 58;
			str = new String[4];
			str[0] = "外攻";
			str[1] = "防御";
			str[2] = "躲闪";
			str[3] = "暴击";
			int[] value = new int[4];
			value[0] = curmontor.currentPower;
			value[1] = curmontor.currentDefend;
			value[2] = curmontor.currentSpeed;
			value[3] = curmontor.currentLuck;
			for (byte k = 0; k < value.length; k++) {
				drawword(g, str[k], namex + 3, k * 14 + namey + 1);
				if (k < 2) {
					drawNumber1(g, value[k], namex + 30, k * 14 + namey + 3);
				} else {
					drawNumber2(g, value[k], namex + 30, k * 14 + namey + 3);
				}
			}
		}

		// draw life , mag ,exp
		{
			int namex = sx + 13;
			int namey = sy + 150;

			str = new String[3];
			str[0] = "气血";
			str[1] = "内力";
			str[2] = "经验";
			int[][] value = new int[3][];
			value[0] = new int[] { curmontor.currentLife, curmontor.maxLife };
			value[1] = new int[] { curmontor.currentMag, curmontor.maxMag };
			value[2] = new int[] { curmontor.currentExp, curmontor.nextExp };
			for (byte k = 0; k < str.length; k++) {
				drawword(g, str[k], namex, namey);
				// 画条
				drawlifer(g, namex + 27, namey + 2, value[k][1], value[k][0], k);
				drawnum(g, namex + 70, namey + 2, value[k][0], value[k][1],
						true);
				namey += 15;
			}
		}

		if (cs == 0 || cs == 1 || cs == 4) {
			int namex, namey;
			namex = sx + 22;
			namey = sy + 129;
			drawword(g, "等级", namex, namey);
			drawNumber1(g, curmontor.level, namex + 28, namey + 2);
			// draw baowu
			if (game.havebaowu) {
				drawword(g, "宝物", namex + 48, namey);
				for (byte k = 0; k < 3; k++) {
					// The treasure slot is highlighted when cs2 is 4 to 6.
					drawbg(g, k * 22 + namex + 75, namey - 4, (cs == 1 && k == cs2 - 4));
					if (curmontor.dfdItem[k + 4] != null) {
						Tool.cutImage(game, g, item.getItemImage(
										curmontor.dfdItem[k + 4].itemID, gameCanvas),
								k * 22 + namex + 76, namey - 3, 16, 16,
								item.getItemImageID(curmontor.dfdItem[k + 4].itemID, this));
					}
				}
			}
		} else {
			int namex = sx + 21;
			int namey = sy + 120;

			str = new String[7];
			str[0] = "武器";
			str[1] = "头盔";
			str[2] = "衣甲";
			str[3] = "靴子";
			str[4] = "宝物1";
			str[5] = "宝物1";
			str[6] = "宝物1";

			drawword(g, str[cs2], namex + 2, namey + 1);

			Vector vec = gettypeitem(curmontor.dfdItemTypeID[cs2]);
			// Items are paged 5 at a time; cs4/5*5 is the first index on the page. For example,
			// cs4 = 7 shows items 5 to 9 with slot 2 highlighted. allsize is the page count plus
			// one, so the navigation bar shows only when there are at least 5 items.
			int allsize = vec.size() / 5 + 1;
			for (byte k = 0; k < 5; k++) {
				drawbg(g, k * 21 + namex + 19, namey + 3, (k == (cs4 % 5)));
				if (cs4 / 5 * 5 + k < vec.size()) {
					item it = (item) vec.elementAt(cs4 / 5 * 5 + k);
					Tool.cutImage(game, g, item.getItemImage(it.itemID, this),
							namex + 21 + k * 21, namey + 5, 16,
							16, item.getItemImageID(it.itemID, gameCanvas));
				}
				if (cs == 2
						&& menuStr != null
						&& menuStr[0].equals("更换装备")) {
				}
			}
			if (allsize > 1) {
				drawnavigation(g, sx + 152, sy + 170, cs4 / 5, allsize, 24);
			}
		}

		// 绘制选择菜单
		if (cs == 1 && curmontor.dfdItem[cs2] != null) {
			int onew = 146;
			int strh = Game.font.getHeight();
			// The first frame only builds the intro lines; the popup is drawn from the next frame
			// on.
			if (mainMenu.itemIntroArray == null) {
				String introStr = item.getItemIntro(curmontor.dfdItem[cs2],curmontor.dfdItem[cs2].itemID, this);
				introStr = "*"
						+ item.getItemName(curmontor.dfdItem[cs2],
								curmontor.dfdItem[cs2].itemID, this) + "/&" + introStr;
				mainMenu.itemIntroArray = Tool.getStringArray(introStr, 136, game, 0);
			} else {
				int size = mainMenu.itemIntroArray.length;
				int yy;
				// For treasure slots, the popup sits above y sy+120, clamped to the top. For other
				// slots, it opens below the slot and is pushed up when it would run past the
				// screen bottom.
				if (cs2 >= 4) {
					yy = sy + 120 - (size * strh + 10);
					if (yy < 0) {
						yy = 0;
					}
				} else {
					yy = xy[cs2][1] + 20;
					if (size * strh + yy + 10 > h) {
						// 超出当前屏幕
						yy = h - (size * strh) - 10;
					}
				}
				drawintro(g, sx + 15, yy, onew, size * strh + 10, true);
				g.setColor(0xffffff);
				for (byte k = 0; k < size; k++) {
					Tool.drawCustomStr(game, g, mainMenu.itemIntroArray[k], sx + 20, yy + 5 + k
							* strh, 0, Game.font);
				}
			}
		} else if (cs == 2) {
			int strh = Game.font.getHeight();
			String[] pss = menuStr;
			int rectw = Game.font.stringWidth("更换装备");
			int recth = strh * 2 + 10;
			int x = (w - rectw) / 2;
			int y = (h - recth) / 2;
			drawSelectRect(g, pss, x, y, rectw + 20, recth, cs3);
		} else if (cs == 3) {
			int onew = 146;
			int strh = Game.font.getHeight();
			Vector vec = gettypeitem(curmontor.dfdItemTypeID[cs2]);
			item it = (item) vec.elementAt(cs4);
			if (mainMenu.itemIntroArray == null) {
				String introStr = getintro(curmontor, it, curmontor.dfdItem[cs2]);
				mainMenu.itemIntroArray = Tool.getStringArray(introStr, 136, game, 0);
			} else {
				int size = mainMenu.itemIntroArray.length;
				// The detail popup ends above y sy+120 and is clamped at the top of the screen.
				int yyy = sy + 120 - (size * strh + 10);
				if (yyy < 0) {
					yyy = 0;
				}
				drawintro(g, sx + 15, yyy, onew, size * strh + 10, true);
				for (byte k = 0; k < size; k++) {
					Tool.drawCustomStr(game, g, mainMenu.itemIntroArray[k], sx + 20, yyy + 5 + k
							* strh, 0, Game.font);
				}
			}
		}

		// 绘制装饰图案
		if (isup) {
			// 箭头向上
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0,
					28, 39, 5, sx + 43, sy + 92, 0);
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 6,sx + 43, sy + 140, 0);
		} else {
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 5, sx + 43, sy + 92, 0);
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0, 28, 39, 6, sx + 43, sy + 140, 0);
		}

		if (pressframe1 > 0) {
			pressframe1--;
		}

		g.setColor(oldColor);

		drawButton(g, true, true);
	}

	/**
	 * Collects the carried items of one equipment type. Type IDs below 3 are searched in vector 1,
	 * 3 to 5 in vector 2, 6 to 9 in vector 3, and all others in vector 5.
	 */
	Vector gettypeitem(int typeid) {
		Vector vec = new Vector();
		byte id;
		if (typeid < 3) {
			id = 1;
		} else if (typeid < 6) {
			id = 2;
		} else if (typeid < 10) {
			id = 3;
		} else {
			id = 5;
		}
		for (int i = 0; i < itemVectors[id].size(); i++) {
			item it = (item) itemVectors[id].elementAt(i);
			if (item.itemType[id].getItemInfo(it.itemID).type == typeid) {
				vec.addElement(it);
			}
		}
		return vec;
	}

	String getintro(monster m, item it1, item it2) {
		String str = "";
		str += "*" + item.getItemName(it1, it1.itemID, this)+"/&";
		if(it2!=null){
		// Same ID counts as identical only when the dVec sizes match and, if non-empty, the first
		// dVec entries share an ID. Otherwise it falls through to the stat comparison.
		if (it1.itemID == it2.itemID && it1.dVec.size() == it2.dVec.size()) {
			if (it1.dVec.size() <= 0) {
				str += item.getItemIntro(it1, it1.itemID, this);
				return str;
			} else if (((item) it1.dVec.elementAt(0)).itemID == ((item) it2.dVec
					.elementAt(0)).itemID) {
				str += item.getItemIntro(it1, it1.itemID, this);
				return str;
			}
		}
		int t = item.getItemslev(it1.itemID, GameCanvas.gameCanvas);
		String lev;
		if (t <= 0) {
			lev = "无限制";
		} else {
			lev = "" + t;
		}
		str += "装备等级：#" + lev+"/&";
		// wornAttr comes from it2 and diff from it1. After the loop diff holds it1 minus it2 per
		// stat, indexed like zh and curValue. curValue holds m's current values.
		int[] wornAttr = item.getItemAttribute(it2, it2.itemID, this);
		int[] diff = item.getItemAttribute(it1, it1.itemID, GameCanvas.gameCanvas);
		int[] curValue = {m.maxLife,m.maxMag,m.currentPower,m.currentTec,
				m.currentDefend,m.currentMagicDefend,m.currentSpeed,m.currentLuck};
		String[] zh = {"气血","内力","攻击","内攻","防御","内防","躲闪率","暴击率"};
		// Builds a tooltip: the item's name, then its stats compared with it2, then its intro.
		// Returns after the name and intro alone when it2 is null, or when both items share an ID
		// and have the same dVec contents.
		for (byte i = 0; i < diff.length; i++) {
			// Index 5 is skipped, so its difference is never shown.
			if (i != 5) {
				diff[i] -= wornAttr[i];
				int tt = Math.abs(diff[i]);
				String shuzi;
				String sss;
				// Indices above 5 are stored in tenths of a percent. For example, 37 prints as
				// "3.7%" and 7 prints as "0.7%".
				if (i > 5) {
					if (tt < 10) {
						shuzi = "0." + tt + "%";
					} else {
						shuzi = tt / 10 + "." + (tt % 10) + "%";
					}
					if(curValue[i]<10){
						sss = "0." +curValue[i]+ "%";
					}else{
						sss = curValue[i]/10 + "." +(curValue[i]%10)+ "%";
					}
				} else {
					shuzi = "" + tt;
					sss= ""+curValue[i];
				}
				// A zero difference adds no line. A negative one is marked with '#' and a positive
				// one with '$'.
				if (diff[i] < 0) {
					str += "*"+zh[i]+"/"+sss+" #-" + shuzi + "/&";
				}else if(diff[i]>0){
					str += "*"+zh[i]+"/"+sss+" $+" + shuzi + "/&";
				}
			}
		}
		str +=item.itemType[item.getItemType(it1.itemID, this)].getItemInfo(it1.itemID).intro;
    }else{
    	str +=item.getItemIntro(it1, it1.itemID, this);
    }
		return str;
	}

	void drawbg(Graphics g, int x, int y, boolean t) {
		Tool.drawRegion(g, GameCanvas.imgui[5], 24, (t ? 72 : 48), 24, 24, 0,
				x - 2, y - 2, 0);
	}

	void drawbg1(Graphics g, int x, int y, boolean t) {
		Tool.drawRegion(g, GameCanvas.imgui[5], 0, (t ? 72 : 48), 24, 24, 0,
				x - 2, y - 2, 0);
	}

	void drawlifer(Graphics g, int x, int y, int max, int value, int kind) {
		g.setColor(0x584080);
		g.drawRect(x, y, 36, 6);
		g.setColor(0x2D1555);
		g.drawRect(x + 1, y + 1, 34, 4);
		if (kind == 0) {
			g.setColor(0xD57480);
		} else if (kind == 1) {
			g.setColor(0x74D5C1);
		} else if (kind == 2) {
			g.setColor(0xD5B774);
		}
		// The fill width scales value onto 33 pixels; value 50 of max 100 gives 16. max must not
		// be zero, and a value above max overflows the frame.
		g.fillRect(x + 2, y + 2, value * 33 / max, 3);
	}

	void drawend(Graphics g) {
		int col = g.getColor();
		g.setColor(260);
		int w = Game.screenw, h = Game.screenh;
		g.fillRect(0, 0, w, h);
		Ani.draw(showendani, g, w / 2, 100, 1, 
				Ani.getActionFrames(showendani, 1) - 1, false);
		g.drawImage(showend[0], (w - showend[0].getWidth()) >> 1, 0, 0);
		int y = (h -135 - 30) / 2;
		for (byte i = 0; i < 3; i++) {
			Tool.drawRegion(g, showend[1], showend[1].getWidth() * i / 3, 0,
					showend[1].getWidth() / 3, 45, 0, (w - showend[1]
							.getWidth() / 3) / 2, y + i * 60, 0);
		}
		g.setColor(col);
	}

	private void drawchangeword(Graphics g) {
		int cor1 = g.getColor();
		g.setColor(0);
		int w = Game.screenw, h = Game.screenh;
		g.fillRect(0, 0, w, h);
		// cor holds the current colour in [0..2], the target colour in [3..5], the hold count in
		// [7] and a keep flag in [8]. While addcor is true, [0..2] rise toward [3..5]. Once addcor
		// is false, [3..5] fall back to corold.
		if (addcor) {
			g.setColor(cor[0], cor[1], cor[2]);
		} else {
			g.setColor(cor[3], cor[4], cor[5]);
		}
		byte i;
		if (f != null) {
			for (i = 0; i < f.length; i++) {
				g.drawImage(lan, f[i].x, f[i].y, 0);
				f[i].update1();
			}
		}
		int strh = Game.font.getHeight();
		int y = ((h - mainMenu.itemIntroArray.length * strh) >> 1);
		for (i = 0; i < mainMenu.itemIntroArray.length; i++) {
			g.drawString(mainMenu.itemIntroArray[i],
					(w - Game.font.stringWidth(mainMenu.itemIntroArray[i])) >> 1,
					i * strh + y, 0);
		}
		byte t = 0;
		// t counts the channels that have reached their bound. The step is clamped so a speed that
		// overshoots still lands exactly on the bound.
		for (i = 0; i < 3; i++) {
			if (addcor) {
				if (cor[i] < cor[i + 3]) {
					cor[i] += speed[i];
				}
				if (cor[i] >= cor[i + 3]) {
					cor[i] = cor[i + 3];
					t++;
				}
			} else {
				if (cor[i + 3] > corold[i]) {
					cor[i + 3] -= speed[i];
				}
				if (cor[i + 3] <= corold[i]) {
					cor[i + 3] = corold[i];
					t++;
				}
			}
		}
		g.setColor(cor1);
		if (t == 3) {
			if (addcor) {
				gotoattstate++;
				// After every channel has arrived, the colour is held for cor[7] frames before the
				// fade-back starts.
				if (gotoattstate == cor[7]) {
					addcor = false;
				}
			} else {
				// When cor[8] is non-zero, f and lan are kept for later use. Everything else is
				// cleared and the current event is closed and advanced.
				if(cor[8]==0){
				f = null;
				lan = null;
        }
				corold = null;
				addcor = false;
				cor = null;
				speed = null;
				gotoattstate = 0;
				mainMenu.itemIntroArray = null;
				goBack();
				setEventEnd(currentEvent);
				updateNextEventVec();
			}
		}
	}

	private void drawgameview(Graphics g) {
	int cor1 = g.getColor();
	g.setColor(0);
	int w = Game.screenw, h = Game.screenh;
	g.fillRect(0, 0, w, h);
	byte i;
	// f is read without a null check here, so it must be set before state 136 is drawn.
	for (i = 0; i < f.length; i++) {
		g.drawImage(lan, f[i].x, f[i].y, 0);
		f[i].update1();
	}
	int onew = 40;
	int x = (w - onew * 3) >> 1;
	int y = (h - onew * 3) >> 1;
	// Draws a 3x3 grid of 40-pixel cells centred on the screen. Cell i sits at column i%3 and row
	// i/3, and cell cs gets the cursor animation.
	for (i = 0; i < 9; i++) {
		g.setColor(0xffffff);
		g.fillRect(i % 3 * onew + x, i / 3 * onew + y, onew, onew);
		g.drawImage(gameBG, i % 3 * onew + x, i / 3 * onew + y, 0);
		if (i == cs) {
			Ani.draw(imgKeyPress, g, i % 3 * onew + x + 20,
					i / 3 * onew + y + 30, 0, GameCanvas.updateFrame / 3 % 5,
					false);
    }
  }
		g.setColor(0x3F1610);
		g.drawLine(x + onew, y, x + onew, y + onew * 3);
		g.drawLine(x + onew * 2, y, x + onew * 2, y + onew * 3);
		g.drawLine(x, y + onew, x + onew * 3, y + onew);
		g.drawLine(x, y + onew * 2, x + onew * 3, y + onew * 2);

		draw_game_back(g, x - 5, y - 5, 129, 129);

		g.setColor(0xffffff);
		g.drawString("放弃", w - Game.font.stringWidth("放弃") - 5, h
				- Game.font.getHeight(), 0);
		g.setColor(cor1);
	}
	
  private void draw_game_back(Graphics g,int x,int y,int w,int h) {
  	g.setColor(0xb7b1a5);//#B7B1A5
    g.drawRect(x, y, w, h);
    g.setColor(0x887557);//#887557
    g.drawRect(x+1, y+1, w-2, h-2);
    g.setColor(0x655637);//#655637
    g.drawRect(x+2, y+2, w-4, h-4);
    g.setColor(0x65604d);//#65604d
   	g.drawRect(x+3, y+3, w-6, h-6); 
   	g.drawRect(x+4, y+4, w-8, h-8);
 }

private void drawLianYao(Graphics g){
    Game.NowKeyCt = 33;
    drawShopBg(g);
    final int oldColor = g.getColor();
    final int w = Game.screenw , h = Game.screenh; 
    int allw = 176,allh = 208;
    int sx = (w-allw)/2;
    int sy = (h-allh)/2;
    drawBookRect(g,sx,sy,allw,allh);
    drawTaitou(g,sx+34,sy+6,"炼制草药");
    drawBookRect3(g,sx+12,sy+36,152,94);
    drawBookRect3(g,sx+12,sy+140,152,54);
    final int strh = Game.font.getHeight();
    String[] lianzhi = new String[5];
    lianzhi[0]="炼制攻击丹";
    lianzhi[1]="炼制防御丹";
    lianzhi[2]="炼制气血丹";
    lianzhi[3]="炼制经验丹";
    lianzhi[4]="炼制血菩提";
    int allSize = lianzhi.length;
    if(allSize>0){
    	// The list area is 90 pixels tall, so onePageCount is how many rows fit. Once cs passes
    	// the first page, the window scrolls so that cs stays on the last visible row.
    	final int onePageCount = 90/strh;
    	int startCount=0;
    	int stopCount=0;
    	int maxSize = allSize; 
    	if (cs < onePageCount) {
    		startCount = 0;
    		if (startCount + onePageCount >= maxSize) {
    			stopCount = maxSize;
    		} else {
    			stopCount = startCount + onePageCount;
    		}
    	} else {
    		startCount = cs - (onePageCount - 1);
    		if (startCount + onePageCount >= maxSize) {
    			stopCount = maxSize;
    		} else {
    			stopCount = startCount + onePageCount;
    		}
    	}
      int currentY = sy+37;
      for (int i = startCount; i < stopCount; i++) {
          // A tap on the already-selected row acts as the confirm key (-5), and a tap on another
          // row selects it. The pointer is then zeroed so the tap is handled only once.
          if (Game.PointerX > sx+12 && Game.PointerX <sx+12+152 
                  && Game.PointerY > currentY
                  && Game.PointerY < currentY + strh) {
              if (cs == i) {
                  keyPressed2(-5);
              } else {
                  cs = i;
              }
              Game.PointerX = 0;
              Game.PointerY = 0;
          }
          if(cs == i){
              g.setColor(0x776694);
              g.fillRect(sx+20,currentY,136,strh);
          }
          int color = 0x584080;
          if(i==cs){
              color = 0x2D1555;
          }
          g.setColor(color);
          g.drawString(lianzhi[i], sx+30,currentY, 0);
          currentY +=strh;
       }
      drawnavigation(g,sx+157,sy+36,cs,allSize,92);
      // The intro is built once and cached in mainMenu.itemIntroArray. Whatever changes cs must
      // null it so the text is rebuilt. yaopin[cs][1] gives the item named in the text.
      if(mainMenu.itemIntroArray==null){
          String intro="炼制此丹药需要100银两，10个"+item.getItemName(null, yaopin[cs][1], this);
      int oneWidth=130;
          mainMenu.itemIntroArray = Tool.getStringArray(intro,
                  oneWidth, game, Game.font.stringWidth("一"));
          mainMenu.currentItemIntroSelected = 0;
      }
      drawrollintro(g,mainMenu.itemIntroArray,sx+12,sy+140,150,52);
    }
    g.setColor(oldColor);
    drawButton(g,true,true);
}

	@Override
	public void paint(Graphics g) {
		// Cases that return skip the overlays below, such as the flash, night tint and moving
		// text.
		switch (currentState) {
		case 96:
			drawEffectScreen(g);
			break;
		case 98:
			drawPoetScreen(g);
			break;
		case 138:
			drawBaoWu(g);
			break;
		case 140:
			drawLianYao(g);
			break;
		case 16:
			getGameAttack().drawAttackScreen(g);
			break;
		case 19:
			gameAttack.drawAttackScreen(g);
			drawAttackMagicSel(g,ourMonster,cs);
			break;
		case 7:
		case 8:
			drawHint(g);
			if (teachstr != null && !teachstr.equals("")) {
				drawtip(g);
			}
			return;
		case 10:
			this.drawFlashScreen(g);
			return;
		case 12:
			drawSelectScreen(g);
			return;
		case 72:
			bigMapWorld.bigWorld.paint(g);
			break;
		case 15:
			drawLoadingBar(g);
			return;
		case 21:
		case 99:
			drawMainMenu(g);
			break;
		case 13:
			gameAttack.drawAttackScreen(g);
			drawAttackMagicSel(g,tempMonster,cW);
			break;
		case 27:
		case 28:
			drawmonsterselView(g);
			break;
		case 29:
		case 30:
			drawMonsterSelectHintMainMenu(g);
			break;
		case 20:
			// The map is drawn only after its buffer image exists.
			if (GameCanvas.imgMapBuffer1 != null) {
				drawMapScreen(g);
			}
			break;
		case 95:
			drawDaoGuangScreen(g);
			break;

		case 31:
			drawfightwin(g);
			break;
		case 33:
			drawGotoAttack(g);
			break;
		case 38:
			drawTaskType(g);
			break;
		case 80:
			mainMenu.drawGameOption(g);
			return;
		case 78:
		case 79:
			mainMenu.drawHelpAbout(g);
			break;
		case 84:
			msgApp.drawSmsShop(g, this);
			break;

		case 88:
			drawShopBg(g);
			getGameAttack().drawTargetSel(g);
			break;

		case 101:
			drawAniPlay(g);
			break;
		case 122:
			mainMenu.drawsave(g);
			break;
		case 104:
			break;

		case 105:
			drawcg(g);
			break;
		case 113:
			drawniaocg(g);
			break;
		case 114:
			drawjingsicg(g);
			break;
		case 128:
			drawsys(g);
			break;
		case 129:
			drawstateView(g);
			break;

		case 131:
			drawgamefocus(g);
			break;
		case 132:
			drawachiev(g);
			break;
		case 133:
			drawmagictree(g);
			break;
		case 134:
			drawzhangview(g);
			break;
		case 135:
			drawchangeword(g);
			break;
		case 136:
			drawgameview(g);
			break;
		case 137:
			drawgameword(g);
			break;
		case 103:
			getGameAttack().drawMieScreen(g);
			break;
		case 124:
			drawend(g);
			break;

		case 74:
		case 75:
			// With aAni set, the shop is drawn over the battle screen instead of the shop
			// background.
			if(aAni!=null){
				gameAttack.drawAttackScreen(g);
			}else{
				drawShopBg(g);
			}
			sc.drawShopScreen(g);
			break;
		default:
			drawMapScreen(g);
			if (currentState == 2) {
				drawTttext(g);
			}
			break;
		}
		if(isAutoHintInGame){
			drawAutoHintInGame(g);
		}
		if (Game.isDebug) {
			g.setColor(0x000000);
			g.fillRect(0, 20, 60, 15);
			g.setColor(255, 255, 255);
			g.drawString("X:" + currentX + " Y:" + currentY, 0, 20, 0);

		}
		if (teachstr != null && !teachstr.equals("")) {
			this.drawtip(g);
		}
		// Once lightframe reaches lightCount, every third frame flashes the whole screen white, or
		// red when lightColor is non-zero. After lightCount+6 the counter restarts at 0.
		if (islight) {
			if (lightframe >= lightCount) {
				if ((lightframe % 3) == 0) {
					if (lightColor == 0) {
						g.setColor(0xffffff);
					} else {
						g.setColor(0xff0000);
					}
					g.fillRect(0, 0, Game.screenw, Game.screenh);
				}
				if (lightframe > (lightCount + 6)) {
					lightframe = 0;
				}
			}
		}
		if (this.islight) {
			lightframe++;
		}
		if (isnight == 1) {
			// This is a translucent black fill, with an alpha of 0x88.
			fillRect(g, 0, 0, Game.screenw, Game.screenh, 0x88000000);
		}
		if (movestring != null && movestring.size() > 0) {
			drawmovestr(g, (String) movestring.elementAt(0));
		}
	}

private void drawachiev(Graphics g) {
  drawShopBg(g);
  final int oldColor = g.getColor();
  final int w = Game.screenw , h = Game.screenh; 
  final int allw = 176,allh = 208;
  final int sx = (w-allw)/2;
  final int sy = (h-allh)/2;
  drawBookRect(g,sx,sy,allw,allh);
  drawTaitou(g,sx+34,sy+15,"江湖阅历");
  drawBookRect3(g,sx+18,sy+40,140,85);
  drawBookRect3(g,sx+18,sy+129,140,25);
  drawBookRect3(g,sx+18,sy+158,140,38);
  final int strHeight = Game.font.getHeight();
  // Up to 80/strHeight rows are shown, and the window keeps cs on its last row once it scrolls.
  // The arrows mark rows hidden above or below. achiev must not be empty because achiev[cs] is
  // read.
  final int onePageCount = 80/strHeight;
  final int maxSize = achiev.length; 
  final int startCount;
  final int stopCount;
  if (cs < onePageCount) {
      startCount = 0;
      if (startCount + onePageCount >= maxSize) {
          stopCount = maxSize;
      } else {
          stopCount = startCount + onePageCount;
      }
  } else {
      startCount = cs - (onePageCount - 1);
      if (startCount + onePageCount >= maxSize) {
          stopCount = maxSize;
      } else {
          stopCount = startCount + onePageCount;
      }
  }
  int currentY = sy+42;
  for (int i = startCount; i < stopCount; i++) {
      if(i==cs){
        	g.setColor(0x776694);
          g.fillRect(sx+19,currentY,133,strHeight);  
          g.setColor(0x2D1555);
      }else{
      g.setColor(0x584080);
      }
      g.drawString(achiev[i].name, sx+20,currentY, 0);
      currentY+=strHeight;
  }
  if(startCount>0){
      Tool.drawRegion(g, GameCanvas.imgui[21], 0,0,6,10, 5, 
      		(Game.screenw-10)>>1, sy+34-GameCanvas.updateFrame/6%2*2, 0);
  }
  if(stopCount<maxSize){
      Tool.drawRegion(g, GameCanvas.imgui[21], 0,0,6,10, 6, 
      		(Game.screenw-10)>>1, sy+125-GameCanvas.updateFrame/6%2*2, 0);
  }
  byte tt;
  if(achiev[cs].addmoney >0){
    drawbg(g,sx+22,sy+132,false);
    g.drawImage(imgui[21], sx+22,sy+134,0);
      tt=0;
      // tt is the digit count, used to shift the number left by 5 pixels per digit and so
      // right-align it. Values of 10000 or more leave tt at 0.
      if(achiev[cs].addmoney<10){
          tt=1;
      }else if(achiev[cs].addmoney<100){
          tt=2;
      }else if(achiev[cs].addmoney<1000){
          tt=3;
      }else if(achiev[cs].addmoney<10000){
          tt=4;
      }
      drawNumberL(g, achiev[cs].addmoney , sx+22+17-tt*5, 
       		sy + 133+10, (byte)1 );
  }
  if(achiev[cs].addyin >0){
      drawbg(g,sx+43,sy+132,false);
      g.drawImage(imgui[29], sx+44,sy+133,0);
        tt=0;
        if(achiev[cs].addyin<10){
            tt=1;
        }else if(achiev[cs].addyin<100){
            tt=2;
        }
        drawNumberL(g, achiev[cs].addyin , sx+43+17-tt*5, 
         		sy + 133+10, (byte)1 );
    }
  if(achiev[cs].additem!=null){
    int startx = sx+22+42;
      for(byte i=0;i<achiev[cs].additem.length;i++){
          drawbg(g,i*21+startx,sy+132,false);
          Tool.cutImage(this.game, g, 
          item.getItemImage(achiev[cs].additem[i][0], GameCanvas.gameCanvas), i*21+(startx+1),
          sy+133,16,16, item.getItemImageID(achiev[cs].additem[i][0], GameCanvas.gameCanvas));
          // Counts of two digits or more start 5 pixels further left than single digits.
          if(achiev[cs].additem[i][1]<10){
             drawNumberL(g, achiev[cs].additem[i][1] , startx+1+i*21+12, 
         		     sy + 133+10, (byte)1 );
          }else{
              drawNumberL(g, achiev[cs].additem[i][1] , startx+1+i*21+7, 
        		     sy + 133+10, (byte)1 );
          }
      }
  } 
  // Frame 2 means claimed, 0 means open but unclaimed, and 1 means locked. Frames 0 and 1 are
  // drawn 13 pixels further right.
  byte tt1 = 1;
  if(achiev[cs].isget){
      tt1 = 2;
  }else if(achiev[cs].isopen){
      tt1 = 0;
  }
  Tool.cutImage(this.game,g,GameCanvas.imgui[22],
  sx+110+(tt1<2?13:0),sy+134,48,16,tt1);
  
  if(mainMenu.itemIntroArray == null){
    String str = Achiev.getachintro(achiev[cs], GameCanvas.gameCanvas);
    mainMenu.itemIntroArray
			= Tool.getStringArray(str, 130, game, Game.font
			.stringWidth("一"));
  }
  drawrollintro(g, mainMenu.itemIntroArray, sx+18+0, sy+158, 150, 39);
  drawnavigation(g,sx+151,sy+41,cs,maxSize,83);
  g.setColor(oldColor);
}

	/**
	 * Each row pairs an ID with the item whose name appears in the refining intro. Rows follow the
	 * order of the lianzhi list.
	 */


    public void drawrollintro(Graphics g, String[] str, int x, int y, int w, int h) {
        int strHeight = Game.font.getHeight();
        int all = str.length;
        int yy = y - introScrollY;
        // Clip one pixel inside the box top and bottom so scrolled lines never draw over its
        // border.
        g.setClip(x, y + 1, w, h - 2);
        for (int i = 0; i < all; i++) {
            g.setColor(0x584080);
            Tool.drawCustomStr1(game, g, str[i], x + 5, i * strHeight + (yy + 5), 0, Game.font);
        }
        // Hold the text still for 20 frames before scrolling; introHoldFrame stays at 20 afterwards, so
        // scrolling continues every later frame until introHoldFrame is reset.
        if (introHoldFrame != 20) {
            introHoldFrame++;
        } else {
            introScrollY++;
            // Once the last line has scrolled above the box, restart from below it: introScrollY = -h puts
            // the first line h pixels under the top edge, so text re-enters from the bottom.
            if (introScrollY > all * strHeight) {
                introScrollY = h * -1;
            }
        }
        g.setClip(0, 0, Game.screenw, Game.screenh);
    }

    private void drawgameword(Graphics g) {
        // Without a poem image the shop background is drawn; with one, a black screen and the
        // centred image are drawn instead.
        if (imgPoet == null) {
            drawShopBg(g);
        }
        int w = Game.screenw;
        int h = Game.screenh;
        int strh = Game.font.getHeight();
        int col = g.getColor();
        if (imgPoet != null) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.drawImage(imgPoet, w - imgPoet.getWidth() >> 1, h - imgPoet.getHeight() >> 1, 0);
        }
        int lineCount = mainMenu.itemIntroArray.length;
        int x, y;
        x = w - 176 >> 1;
        y = h - lineCount * strh >> 1;
        boolean isend = false;
        switch (gotoattstate) {
            case 0:
                // The frame counter becomes the alpha byte of an ARGB fill: 0 is fully
                // transparent, 180 darkens the screen; shifting by 24 leaves RGB at black.
                fillRect(g, 0, 0, Game.screenw, Game.screenh, effectFrame + 0 << 24);
                effectFrame += 10;
                // Fade in steps of 10, so reaching above 180 takes 19 frames and stops the alpha
                // at 190 at most.
                if (effectFrame > 180) {
                    effectFrame = 0;
                    gotoattstate = 1;
                }
                break;
            case 1:
                fillRect(g, 0, 0, Game.screenw, Game.screenh, 0xB4000000);
                g.setColor(0xffffff);
                for (byte i = 0; i < lineCount; i++) {
                    // Typewriter reveal: every line is treated as 176 pixels wide, so effectFrame
                    // / 176 is the line being revealed and effectFrame % 176 is how much of it
                    // shows. With effectFrame 400, lines 0 and 1 are full and 48 pixels of line 2
                    // show.
                    if (i < effectFrame / 176) {
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                    } else if (i == effectFrame / 176) {
                        g.setClip(x, i * strh + y, effectFrame % 176, strh);
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                        g.setClip(0, 0, w, h);
                    }
                }
                effectFrame += 6;
                // All lines are fully shown once effectFrame reaches lineCount * 176; with 3 lines
                // at 6 pixels per frame that is 88 frames.
                if (effectFrame >= lineCount * 176) {
                    effectFrame = 0;
                    gotoattstate = 2;
                }
                break;
            case 2:
                fillRect(g, 0, 0, Game.screenw, Game.screenh, 0xB4000000);
                g.setColor(0xffffff);
                for (byte i = 0; i < lineCount; i++) {
                    Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                }
                effectFrame++;
                if (effectFrame > 30) {
                    // Start the fade-out at alpha 180 so it mirrors the fade-in level.
                    effectFrame = 180;
                    gotoattstate = 3;
                }
                break;
            case 3:
                fillRect(g, 0, 0, Game.screenw, Game.screenh, effectFrame + 0 << 24);
                effectFrame -= 10;
                if (effectFrame < 0) {
                    effectFrame = 0;
                    gotoattstate = 0;
                    isend = true;
                }
                break;
        }
        g.setColor(col);
        // Finish only after the colour is restored, then clear the intro text, leave the view and
        // advance the event queue; the intro array must be nulled so the next view rebuilds its
        // text.
        if (isend) {
            mainMenu.itemIntroArray = null;
            goBack();
            imgPoet = null;
            setEventEnd(currentEvent);
            updateNextEventVec();
        }

    }

    private void drawgamefocus(Graphics g) {
        drawShopBg(g);
        int w = Game.screenw;
        int h = Game.screenh;
        int strh = Game.font.getHeight();
        int col = g.getColor();
        int lineCount = mainMenu.itemIntroArray.length;
        int all = 20;
        // The current event must be a DelEvent whose itemIDArray holds at least x, y, width and
        // height of the focus rectangle.
        int[] canshu = ((DelEvent) currentEvent).itemIDArray;
        // Interpolated focus rectangle for the closing animation: at effectFrame == all it equals
        // the event rectangle, and at 0 it opens to the whole screen (x, y at 0, size w by h).
        // With all = 20 and effectFrame 10 it is halfway between.
        int[] canshu1 = new int[]{canshu[0] * effectFrame / all, canshu[1] * effectFrame / all, canshu[2] + (w - canshu[2]) * (all - effectFrame) / all,
                canshu[3] + (h - canshu[3]) * (all - effectFrame) / all};
        int x, y;
        x = w - 176 >> 1;
        // Text goes 10 pixels below the bottom edge of the focus rectangle.
        y = canshu[1] + canshu[3] + 10;
        switch (gotoattstate) {
            case 0:
                g.setColor(0);
                drawfocus(g, canshu[0], canshu[1], canshu[2], canshu[3]);
                g.setColor(0xffffff);
                for (byte i = 0; i < lineCount; i++) {
                    if (i < effectFrame / 176) {
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                    } else if (i == effectFrame / 176) {
                        g.setClip(x, i * strh + y, effectFrame % 176, strh);
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                        g.setClip(0, 0, w, h);
                    }
                }
                // Reveal one full-width character per frame.
                effectFrame += Game.font.stringWidth("一");
                if (effectFrame >= lineCount * 176) {
                    effectFrame = 0;
                    gotoattstate = 1;
                }
                break;
            case 1:
                g.setColor(0);
                drawfocus(g, canshu[0], canshu[1], canshu[2], canshu[3]);
                g.setColor(0xffffff);
                for (byte i = 0; i < lineCount; i++) {
                    Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                }
                effectFrame++;
                if (effectFrame > 30) {
                    effectFrame = all;
                    gotoattstate = 2;
                }
                break;
            case 2:
                g.setColor(0);
                drawfocus(g, canshu1[0], canshu1[1], canshu1[2], canshu1[3]);
                effectFrame--;
                // effectFrame counts down from all to 0 inclusive, so the last frame draws the
                // fully opened rectangle before the event ends.
                if (effectFrame == -1) {
                    effectFrame = 0;
                    gotoattstate = 0;
                    mainMenu.itemIntroArray = null;
                    goBack();
                    setEventEnd(currentEvent);
                    updateNextEventVec();
                }
                break;
        }
        g.setColor(col);
    }

    /**
     * Darken everything except the rectangle (x, y, w1, h1) using four fills: above it, to its
     * left, to its right, and below it.
     */
    private void drawfocus(Graphics g, int x, int y, int w1, int h1) {
        int w = Game.screenw;
        int h = Game.screenh;
        g.fillRect(0, 0, w, y);
        g.fillRect(0, y, x, h - y);
        g.fillRect(x + w1, y, w - x - w1, h - y);
        g.fillRect(x, y + h1, w1, h - y - h1);
    }

    /**
     * Overrides the banner row for one drawmovestr call only; drawmovestr resets sety to 0 each
     * time, so it must be set again every frame.
     */
    void setmovestry(int y) {
        sety = y;
    }

    private void drawmovestr(Graphics g, String str) {
        int w = Game.screenw;
        int y = 27;
        // Zero means no override, so row 0 can't be requested and falls back to 27.
        if (sety != 0)
            y = sety;
        int strh = Game.font.getHeight();
        // Banner states: 0 opens the bar from its middle line to full height, 1 scrolls the text
        // leftwards from the right edge, 2 closes the bar again.
        switch (Strstate) {
            case 0:
                g.setColor(0xffffff);
                g.drawLine(0, y - 1 + (strh / 2 - strframe), w, y - 1 + (strh / 2 - strframe));
                g.drawLine(0, y + strh - (strh / 2 - strframe), w, y + strh - (strh / 2 - strframe));
                fillRect(g, 0, y + (strh / 2 - strframe), w, strframe * 2, 0x88000000);
                strframe++;
                // After opening fully, strframe is reused as the text x position, starting at the
                // right screen edge.
                if (strframe > strh / 2) {
                    strframe = w;
                    Strstate = 1;
                }
                break;
            case 1:
                g.setColor(0xffffff);
                g.drawLine(0, y - 1, w, y - 1);
                g.drawLine(0, y + strh, w, y + strh);
                fillRect(g, 0, y, w, strh, 0x88000000);
                Tool.drawCustomStr1(game, g, str, strframe, y, 0, Game.font);
                strframe -= 3;
                // When more messages are queued, the next one starts as soon as this one's tail
                // passes 20 pixels from the right edge, without waiting for it to leave the
                // screen.
                if (movestring.size() > 1) {
                    if (strframe + Game.font.stringWidth(str) < w - 20) {
                        if (movestring.size() == 1) {
                            Strstate = 2;
                            strframe = strh / 2;
                        } else {
                            movestring.removeElementAt(0);
                            strframe = w;
                        }
                    }
                } else {
                    // The last message scrolls fully off the left edge before the bar closes.
                    if (strframe + Game.font.stringWidth(str) < 0) {
                        if (movestring.size() == 1) {
                            Strstate = 2;
                            strframe = strh / 2;
                        } else {
                            movestring.removeElementAt(0);
                            strframe = w;
                        }
                    }
                }
                break;
            case 2:
                g.setColor(0xffffff);
                g.drawLine(0, y - 1 + (strh / 2 - strframe), w, y - 1 + (strh / 2 - strframe));
                g.drawLine(0, y + strh - (strh / 2 - strframe), w, y + strh - (strh / 2 - strframe));
                fillRect(g, 0, y + (strh / 2 - strframe), w, strframe * 2, 0x88000000);
                strframe--;
                if (strframe < 0) {
                    strframe = 0;
                    Strstate = 0;
                    if (movestring.size() > 0)
                        movestring.removeElementAt(0);
                }
                // A message queued during closing cancels the close and reopens the bar, dropping
                // the head entry.
                if (movestring.size() > 1) {
                    Strstate = 0;
                    movestring.removeElementAt(0);
                }
                break;
        }
        sety = 0;
    }

    void resetmovestring() {
        Strstate = 0;
        strframe = 0;
        movestring = null;

    }

    /**
     * Messages are shown in the order added; the head element is the one being drawn.
     */
    void addmovestring(String str) {
        if (movestring == null)
            movestring = new Vector();
        movestring.addElement(str);
    }

    private void drawzhangview(Graphics g) {
        int col1 = g.getColor();
        g.setColor(0);
        int w = Game.screenw;
        int h = Game.screenh;
        g.fillRect(0, 0, w, h);
        switch (gotoattstate) {
            case 0:
                g.drawImage(zhang, w - zhang.getWidth() >> 1, h - zhang.getHeight() >> 1, 0);
                int col = effectFrame + 0 << 24;
                fillRect(g, 0, 0, Game.screenw, Game.screenh, col);
                // Fades the image in from the current effectFrame alpha down to 0 in steps of 5,
                // so the caller must set effectFrame to the starting alpha; then it is held 21
                // frames and faded out to above 240.
                effectFrame -= 5;
                if (effectFrame < 0) {
                    effectFrame = 20;
                    gotoattstate = 1;
                }
                break;
            case 1:
                g.drawImage(zhang, w - zhang.getWidth() >> 1, h - zhang.getHeight() >> 1, 0);
                effectFrame--;
                if (effectFrame < 0) {
                    effectFrame = 0;
                    gotoattstate = 2;
                }
                break;
            case 2:
                g.drawImage(zhang, w - zhang.getWidth() >> 1, h - zhang.getHeight() >> 1, 0);
                col = effectFrame + 0 << 24;
                fillRect(g, 0, 0, Game.screenw, Game.screenh, col);
                effectFrame += 5;
                if (effectFrame > 240) {
                    effectFrame = 0;
                    gotoattstate = 0;
                    // Release the image before leaving so the next view can't draw a stale one.
                    zhang = null;
                    goBack();
                    setEventEnd(currentEvent);
                    updateNextEventVec();

                }
                break;
        }
        g.setColor(col1);
    }

    private void drawfightwin(Graphics g) {
        // Sets the key context every frame so input is routed to this view while it shows.
        Game.NowKeyCt = 25;
        drawShopBg(g);
        int oldColor = g.getColor();
        int w = Game.screenw;
        int h = Game.screenh;
        int strh = Game.font.getHeight();
        // Box height fits every line plus 20 pixels of padding above and below.
        int allw = 176, allh = mainMenu.itemIntroArray.length * strh + 40;
        int sx = (w - allw) / 2, sy = (h - allh) / 2;
        drawBookRect5(g, sx, sy, allw, allh);
        g.setColor(0x2d1555);
        for (byte i = 0; i < mainMenu.itemIntroArray.length; i++)
            Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i],
                    sx + (allw - Game.font.stringWidth(mainMenu.itemIntroArray[i]) >> 1), i * strh + (sy + 20), 0,
                    Game.font);
        g.setColor(oldColor);
    }

    private void drawBaoWu(Graphics g) {
        drawShopBg(g);
        int oldColor = g.getColor();
        int w = Game.screenw;
        int h = Game.screenh;
        int allw = 176, allh = 208;
        int sx = (w - allw) / 2, sy = (h - allh) / 2;
        drawBookRect(g, sx, sy, allw, allh);
        drawTaitou(g, sx + 34, sy + 15, "宝物图鉴");
        drawBookRect3(g, sx + 18, sy + 54, 68, 97);
        drawBookRect3(g, sx + 90, sy + 54, 68, 97);
        drawBookRect3(g, sx + 18, sy + 156, 141, 39);
        String[] s = {"套装", "宝物"};
        drawtop(g, sx + 18, sy + 40, cs1, s);

        String[][] tujian = new String[2][];
        // Image names line up by index with BaoWu_Id rows: 13 entries for row 0 and 9 for row 1.
        // cs1 selects the row and cs2 the entry, so cs2 must stay below that row's length.
        tujian[0] = new String[]{"longyinjian", "jinshejian", "bianzi", "shanzi", "maozi", "maozi", "maozi", "kaijia",
                "kaijia", "kaijia", "xuezi1", "xuezi1", "xuezi1"};
        tujian[1] = new String[]{"shixue", "ta", "jingang", "wugu", "guiqi", "hunyuan", "jubao", "jinjia", "qingxin"};
        // The item image is loaded once and cached; whatever changes cs1 or cs2 must null
        // baowu_tujian, or the previous image stays.
        if (baowu_tujian == null) {
            baowu_tujian = Tool.createImage(baowu_tujian, "/mans/" + tujian[cs1][cs2] + ".png");
        }
        g.drawImage(baowu_tujian, sx + 90 + (68 - baowu_tujian.getWidth() >> 1),
                sy + 54 + (97 - baowu_tujian.getHeight() >> 1), 0);
        int strh = Game.font.getHeight();
        int allSize = tujian[cs1].length;
        // Visible list rows inside the 97-pixel box. If the cursor is past the first page, the
        // window scrolls so the cursor is the last visible row; with 16-pixel font, 6 rows show
        // and cs2 = 8 shows entries 3 to 8.
        int onePageCount = 97 / strh;
        int maxSize = allSize;
        int startCount;
        int stopCount;
        if (cs2 < onePageCount) {
            startCount = 0;
            if (startCount + onePageCount < maxSize) {
                stopCount = startCount + onePageCount;
            } else {
                stopCount = maxSize;
            }
        } else {
            startCount = (cs2 - (onePageCount - 1));
            if (startCount + onePageCount < maxSize) {
                stopCount = startCount + onePageCount;
            } else {
                stopCount = maxSize;
            }
        }
        int currentY = sy + 54;
        for (int i = startCount; i < stopCount; i++) {
            String str = item.getItemName(null, BaoWu_Id[cs1][i], this);
            if (cs2 == i) {
                g.setColor(0x776694);
                if (cs == 1) {
                    g.fillRect(sx + 19, currentY, 66, strh);
                }
                g.setColor(0x2d1555);
                drawshortWords(g, str, sx + 19, currentY, 0x2d1555, 66, true);
                currentY += strh;
            } else {
                g.setColor(0x584080);
                drawshortWords(g, str, sx + 19, currentY, 0x584080, 66, false);
                currentY += strh;
            }
        }
        // The intro text is wrapped once per selection and cached in the shared itemIntroArray; it
        // must be nulled when the selection changes.
        if (mainMenu.itemIntroArray == null) {
            String intro = item.getItemIntro(null, BaoWu_Id[cs1][cs2], this);
            mainMenu.itemIntroArray = Tool.getStringArray(intro, 131, game, Game.font.stringWidth("一"));
        }
        drawrollintro(g, mainMenu.itemIntroArray, sx + 18, sy + 156, 150, 39);
        g.setColor(oldColor);
        drawButton(g, true, true);

    }

    private void drawmagictree(Graphics g) {
        Game.NowKeyCt = 23;
        drawShopBg(g);
        int oldColor = g.getColor();
        int w = Game.screenw;
        int h = Game.screenh;
        int allw = 176, allh = 208;
        int sx = (w - allw) / 2, sy = (h - allh) / 2;
        drawBookRect(g, sx, sy, allw, allh);
        drawTaitou(g, sx + 34, sy + 15, "神武修炼");
        drawBookRect3(g, sx + 18, sy + 55, 140, 140);
        String[] s = new String[allMonsterVec.size()];
        byte i;
        for (i = 0; i < s.length; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            s[i] = monster.getMonsterName(m.monsterID, this);
        }
        drawtop(g, sx + 18, sy + 40, cs1, s);
        int strh = Game.font.getHeight();
        int namex = sx + 32, namey = sy + 80;
        int onew = 25;
        if (mtree != null && curmontor.mtreeid < mtree.length) {
            for (i = 0; i < mtree[curmontor.mtreeid].length; i++) {
                if (i == cs2 && cs == 1) {
                    g.setColor(0x78ffcb);
                } else {
                    g.setColor(0xffff90);
                }
                // Skills are laid out in a 3-column grid with cells 42 pixels apart across and 45
                // down; the two rectangles give a two-pixel frame around each 25-pixel icon.
                g.drawRect(i % 3 * 42 + namex - 1, i / 3 * 45 + namey - 1, 27, 27);
                g.drawRect(i % 3 * 42 + namex - 2, i / 3 * 45 + namey - 2, 29, 29);
                // An unlearned skill (level 0) uses its imgid frame; a learned one uses the frame
                // 6 positions earlier in imgui[23].
                Tool.cutImage(game, g, imgui[23], namex + i % 3 * 42, namey + i / 3 * 45, onew, onew,
                        mtree[curmontor.mtreeid][i].curlev == 0 ? mtree[curmontor.mtreeid][i].imgid
                                : mtree[curmontor.mtreeid][i].imgid - 6);
                // Maxed-out levels are drawn in number style 2, the others in style 1.
                if (mtree[curmontor.mtreeid][i].curlev == mtree[curmontor.mtreeid][i].maxlev) {
                    drawNumberL(g, mtree[curmontor.mtreeid][i].curlev, i % 3 * 42 + namex + 20,
                            namey + (i / 3 * 45 + 20), (byte) 2);
                } else {
                    drawNumberL(g, mtree[curmontor.mtreeid][i].curlev, i % 3 * 42 + namex + 20,
                            namey + (i / 3 * 45 + 20), (byte) 1);
                }

            }

            if (cs == 1) {
                magictree mt = mtree[curmontor.mtreeid][cs2];
                int xx = sx + 18;
                int yy = cs2 / 3 * 45 + namey + 32;
                // The first frame after a selection only builds the text; the popup appears from
                // the next frame on.
                if (mainMenu.itemIntroArray == null) {
                    String intro = mt.gettreeintro(mt, cs2);
                    mainMenu.itemIntroArray = Tool.getStringArray(intro, 130, game, Game.font.stringWidth("一"));
                } else {
                    int introSize = mainMenu.itemIntroArray.length;
                    // Pushes the popup up so its bottom stays on screen.
                    if (yy + 10 + strh * introSize > h) {
                        yy = h - 10 - strh * introSize;
                    }
                    drawintro(g, xx, yy, 140, strh * introSize + 10, true);
                    g.setColor(0xffffff);
                    for (int i1 = 0; i1 < introSize; i1++) {
                        Tool.drawCustomStr(game, g, mainMenu.itemIntroArray[i1], xx + 5, yy + 5 + i1 * strh, 0,
                                Game.font);
                    }
                }

            }
        }
        g.setColor(oldColor);
        drawButton(g, true, true);
    }

    private void drawmonsterselView(Graphics g) {
        // States 27 and 28 use key context 32, which is the only one where touch picking below is
        // active.
        if (currentState != 27 && currentState != 28) {
            Game.NowKeyCt = 17;
        } else {
            Game.NowKeyCt = 32;
        }
        byte i;
        if (bottom == null) {
            bottom = new Image[3];
            for (i = 0; i < bottom.length; i++) {
                bottom[i] = Tool.createImage(bottom[i], "/ui/b" + i + ".png");
            }
        }
        drawShopBg(g);
        int h = Game.screenh, w = Game.screenw;
        int size = allMonsterVec.size();
        // Each monster gets a 75-pixel row and the list is centred vertically; many monsters can
        // exceed the screen height.
        int allw = w, allh = size * 75;
        int y = h - allh >> 1;
        drawBookRect5(g, w - allw >> 1, y, allw, allh);
        for (i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            drawmonster(g, 0, y, m);
            if (i == cs) {
                g.setColor(0xca06e7);
                g.drawRect(4, y + 4, w - 8, 70);
                g.drawRect(5, y + 5, w - 10, 68);
            }
            // Tapping a row selects it; tapping the already selected row acts as a confirm key
            // press (-5). The pointer is cleared to 0,0 so one tap is handled only once.
            if (Game.PointerX > 0 && Game.PointerY >= y && Game.PointerY <= y + 75 && Game.NowKeyCt == 32) {
                Game.PointerX = 0;
                Game.PointerY = 0;
                if (i != cs) {
                    cs = i;
                } else {
                    keyPressed2(-5);
                }
            }
            y += 75;
        }
        drawButton(g, true, true);
    }

    void drawtip(Graphics g) {
        int col = g.getColor();
        int w = Game.screenw;
        int x = 0;
        int y = 27;
        int strh = Game.font.getHeight();
        g.setColor(0xffffff);
        g.drawLine(0, 26, w, 26);
        g.drawLine(0, y + strh, w, y + strh);
        fillRect(g, x, y, w, strh, 0x88000000);
        // Short tips are centred; longer ones start at x = 0 and are drawn within the screen
        // width.
        if (Game.font.stringWidth(teachstr) < w)
            x = w - Game.font.stringWidth(teachstr) >> 1;
        drawshortWords1(g, teachstr, x, y, 0xffffff, w, true);
        g.setColor(col);
    }//大光效

	//云团

	//头像

	// 鸟

	//大光FRAME

	//按键提示动画

	int textcount = 0;
	int currentcgy = 0;

	void doclouds() {
		// Each value of xiaoguo picks one map effect; resources for effects not in use are
		// released so only the current one stays loaded.
		if (xiaoguo == 2 || xiaoguo == 3) {
			clouds = null;
			fall = null;

			fall = new fall();
			this.fall.x = -60 - Tool.GetRndNum(rnd, 40);
			this.fall.y = Tool.GetRndNum(rnd, mapM.mapMaxY * mapMaster.mapTileWidth);
			clouds = Tool.createImage(clouds, "/clouds.png");
		} else {
			clouds = null;
			fall = null;
		}
		if (xiaoguo == 4 || xiaoguo == 6) {
			fengvec = new Vector();
			if (xiaoguo == 4) {
				feng = new Ani("/feng.ani");
			} else if (xiaoguo == 6) {
				feng = new Ani("/tao.ani");
			}
			// One particle for every 5000 square pixels of map area.
			int t = (mapM.mapMaxX * mapMaster.mapTileWidth * mapM.mapMaxY
					* mapMaster.mapTileWidth) / 5000;
			for (int i = 0; i < t; i++) {
				fall f = new fall();
				f.x = Tool.GetRndNum(rnd,
						mapM.mapMaxX * mapMaster.mapTileWidth - 10) + 5;
				f.y = Tool.GetRndNum(rnd,
						mapM.mapMaxY * mapMaster.mapTileWidth - 10) + 5;
				f.frame = Tool.GetRndNum(rnd, 10);
				fengvec.addElement(f);
			}
		} else {
			if (fengvec != null) {
				fengvec.removeAllElements();
			}
			fengvec = null;
			if (feng != null) {
				Ani.release(feng);
			}
			feng = null;
		}
		if (xiaoguo == 1) {
			texiao = Tool.createImage(texiao, "/light.png");
		} else {
			texiao = null;
		}
		if (xiaoguo == 5) {
			if (lan == null) {
				lan = Tool.createImage(lan, "/ui/lan.png");
			}
			// The 50 particles are made only once and kept while effect 5 stays on.
			if (f == null) {
				f = new fallx[50];
				for (byte i = 0; i < f.length; i++) {
					f[i] = new fallx(false);
				}
			}
		} else {
			f = null;
			lan = null;
		}
	}

	private void drawjingsicg(Graphics g) {
		int old = g.getColor();
		int x = 60;
		int y = 100;

		g.setColor(0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		// The counter holds at 80 at most, but the final branch resets it once it passes 70, so it
		// never stays there.
		currentcgy++;
		if (currentcgy > 80) {
			currentcgy--;
		}

		if (currentcgy < 15) {
			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
		} else if (currentcgy < 50) {
			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
			Tool.drawRegion(g, imgHead, 131, 0, 34, 40, 0, 99, 125, 0);
		} else if (currentcgy < 60) {
			// The light animation decides when this stage ends: reaching its second-to-last frame
			// jumps the counter to 60.
			daoguangFrame++;
			if (daoguangFrame >= Ani.getActionFrames(daguang, 0) - 1) {
				currentcgy = 60;
			}
			Ani.draw(daguang, g, 120, 133, 0, daoguangFrame, false);

			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
			Tool.drawRegion(g, imgHead, 131, 0, 34, 40, 0, 99, 125, 0);
		} else if (currentcgy < 70) {
			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
		} else {
			// End of the sequence: release the images and the animation, then finish the current
			// event, or go back when there is none.
			currentcgy = 0;
			imgHead = null;
			daoguangFrame = 0;
			Ani.release(daguang);
			daguang = null;
			if (currentEvent != null) {
				setEventEnd(currentEvent);
				updateNextEventVec();
			} else {
				goBack();
			}
		}

		g.setColor(old);
	}

	private void drawniaocg(Graphics g) {
		// The counter moves 4 per frame, so it doubles as the x position of the first sliding
		// picture.
		currentcgy += 4;
		int y = 20;

		int oldclor = g.getColor();
		g.setColor(0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);

		if (currentcgy < 56) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, currentcgy, y, 0);
		} else if (currentcgy < 106) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
		} else if (currentcgy < 162) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
			Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, currentcgy - 106, 73, 0);
		} else if (currentcgy < 212) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
			Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, 58, 73, 0);
		} else if (currentcgy < 268) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
			Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, 58, 73, 0);
			Tool.drawRegion(g, niaocg, 68, 0, 82, 100, 0, 240 - currentcgy - 82 + 212, y, 0);
		} else {
            Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
            Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, 58, 73, 0);
            Tool.drawRegion(g, niaocg, 68, 0, 82, 48 * 2 + 4, 0, 98, y, 0);
		}
		// After the last stage the picture is released and the event finishes, or the game goes
		// back when no event is running.
		if (currentcgy > 270) {
			currentcgy = 0;
            niaocg = null;
			if (currentEvent != null) {
				setEventEnd(currentEvent);
				updateNextEventVec();
			} else {
				goBack();
			}
		}
		g.setColor(oldclor);

	}

	void drawAttackMagicSel(Graphics g, monster m, int sel) {
		Game.NowKeyCt = 16;
		int oldColor = g.getColor();

		int w = Game.screenw;
		int h = Game.screenh;

		int allw = 176;
		int allh = 208;

		int sx = (w - allw) / 2;
		int sy = (h - allh) / 2;

		drawBookRect(g, sx, sy, allw, allh);

		String tt = "人物技能";
		int ttw = 108;

		drawTaitou(g, (w - ttw) / 2, sy + 15, tt);

		drawBookRect3(g, sx + 12, sy + 36, 152, 94);
		drawBookRect3(g, sx + 12, sy + 140, 152, 54);

		int strh = Game.font.getHeight();

		int allSize = getMagicCount(m);
		if (allSize > 0) {
			int onePageCount = 90 / strh;
			int startCount = 0;
			int stopCount = 0;
			int maxSize = allSize;

			// The list scrolls so the selected row stays on the last visible line; e.g. with 5
			// rows per page and sel=7, rows 3..7 are shown.
			if (sel < onePageCount) {
				startCount = 0;
				if (startCount + onePageCount >= maxSize) {
					stopCount = maxSize;
				} else {
					stopCount = startCount + onePageCount;
				}
			} else {

				startCount = sel - (onePageCount - 1);
				if (startCount + onePageCount >= maxSize) {
					stopCount = maxSize;
				} else {
					stopCount = startCount + onePageCount;
				}
			}
			int mID;
			int currentY = sy + 37;
			for (int i = startCount; i < stopCount; i++) {
				mID = m.magicArray[i][0];
				if (sel == i) {
					g.setColor(0x776694);
					g.fillRect(sx + 20, currentY, 136, strh);
				}
				String str = magic.getMagicName(mID, this);
				if (Game.PointerX > sx + 19 && Game.PointerX < sx + 132
						&& Game.PointerY > currentY
						&& Game.PointerY < currentY + strh) {
					// A first tap on a row selects it; a second tap on the same row acts like the
					// key code -5. The pointer is reset so one tap is handled only once.
					if (cs == i) {
						keypressed(-5);
					} else {
						cs = i;
					}
					Game.PointerX = 0;
					Game.PointerY = 0;

				}
				int color = 0x584080;
				if (i == cs) {
					color = 0x2D1555;
				}
				// Skills costing more than the current value in ourMonster.currentMag are drawn in
				// red.
				if(magic.getMagicMag(mID, this) > ourMonster.currentMag){
					color = 0xFF4564;
				}
				g.setColor(color);
				g.drawString(str, sx + 30, currentY, 0);

				currentY += strh;
			}
			{
				drawnavigation(g, sx + 157, sy + 36, cs, allSize, 92);
			}

			//技能简介
			{
				int oneWidth = 150;
				// The intro lines are built once and cached in mainMenu.itemIntroArray; whoever
				// changes the selection must clear it to null, or the previous intro stays on
				// screen.
				if (mainMenu.itemIntroArray == null) {// 简介初始化

					String intro = magic.getMagicIntro(
							m.magicArray[cs][0], this);

					mainMenu.itemIntroArray = Tool.getStringArray(intro,
							oneWidth, game, Game.font.stringWidth("一"));
					mainMenu.currentItemIntroSelected = 0;
				}
				drawrollintro(g, mainMenu.itemIntroArray, sx + 12, sy + 140,
						oneWidth, 52);
			}
		} else {
			String str = "角色尚未学得技能";
			g.setColor(0x584080);
			g.drawString(str, (allw - Game.font.stringWidth(str) >> 1) + sx,
					sy + 156, 0);
		}
		g.setColor(oldColor);
		drawButton(g,true,true);
	}

	static boolean isBaowuMagic(int magicId) {
		if (magicId >= 23 && magicId <= 24) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws the absolute value of number digit by digit from imgui[3], whose frames 0-9 are the
	 * digits, 6 pixels wide each. Returns the drawn width.
	 */
	static int drawNumber1(Graphics g, long number, int x, int y) {
		int width = 0;
		String numberStr = Math.abs(number) + "";
		int length = numberStr.length();

		String t;
		for (int i = 0; i < length; i++) {
			t = numberStr.substring(i, i + 1);
			Tool.cutImage(game, g, imgui[3], x, y, 6, 7, Integer.parseInt(t));
			width += 6;
			x += 6;
		}

		return width;
	}

	/**
	 * Shows number as tenths with a percent sign: 7 becomes "0.7%", 125 becomes "12.5%". Frame 12
	 * is the dot, drawn 4 pixels wide and shifted left 1, and frame 11 is the sign.
	 */
	static int drawNumber2(Graphics g, long number, int x, int y) {
		int width = 0;
		String numberStr = "";
		String t;
		number = Math.abs(number);
		if (number < 10) {
			numberStr = "0." + number + "%";
		} else {
			numberStr = number / 10 + "." + number % 10 + "%";
		}
		int length = numberStr.length();

		for (int i = 0; i < length; i++) {
			t = numberStr.substring(i, i + 1);
			if (t.equals(".")) {
				Tool.cutImage(game, g, imgui[3], x - 1, y, 6, 7, 12);
				width += 4;
				x += 4;
			} else if (t.equals("%")) {
				Tool.cutImage(game, g, imgui[3], x, y, 6, 7, 11);
				width += 6;
				x += 6;
			} else {
				Tool.cutImage(game, g, imgui[3], x, y, 6, 7, Integer.parseInt(t));
				width += 6;
				x += 6;
			}
		}

		return width;
	}

	void drawAutoHintInGame(Graphics g) {
		int y;

		int allWidth = Game.screenw;
		int strHeight = Game.font.getHeight();

		if (hintStrInGameArray == null) {
			if (hintInGameStr == null) {
				return;
			} else {
				hintStrInGameArray = Tool.getStringArray(hintInGameStr,
						allWidth - 15 * 2, game,
						Game.font.stringWidth("一"));
				if (hintStrInGameArray == null) {
					return;
				}
				// A negative frame value means the hint panel is still sliding in; its size is how
				// much height is not yet shown. The value 999 hides the panel.
				hintStrInGameFrame = -1 * (hintStrInGameArray.length * strHeight + 10);
			}
		}

		int allHeight = hintStrInGameArray.length * strHeight + 10;

		// The hint goes at the bottom of the screen when currentY is in the upper half of the map,
		// otherwise at the top.
		if (currentY <= mapM.mapMaxY * mapMaster.mapTileHeight / 2) {
			y = Game.screenh;
		} else {
			y = 0;
		}

		if (hintStrInGameFrame < 0) {
			// While sliding, only the frame is drawn, growing by the part already revealed; text
			// appears only once the frame value is 0 or more.
			int nowHeight = allHeight - Math.abs(hintStrInGameFrame);
			if (y != 0) {
				y -= nowHeight;
			}
			drawBookRect5(g, 0, y, Game.screenw, nowHeight);
		} else if (hintStrInGameFrame != 999) {
			drawBookRect5(g, 0, y != 0 ? y - allHeight : y, Game.screenw, allHeight);
			int fontSize = strHeight * hintStrInGameArray.length;
			int fSY;
			if (y != 0) {
				fSY = y - allHeight;
			} else {
				fSY = y;
			}
			int offset = (allHeight - fontSize) >> 1;
			int oldColor = g.getColor();
			g.setColor(0x7E553A);
			for (int i = 0; i < hintStrInGameArray.length; i++) {
				g.drawString(hintStrInGameArray[i],
						Game.screenw
								- Game.font.stringWidth(hintStrInGameArray[i])
								>> 1, fSY + offset + i * strHeight,
						0);
			}
			g.setColor(oldColor);
		}
	}

	// 判断是否能前移
	boolean isCanMove(int x, int y) {
		boolean canMove = true;
		// Points exactly on the far map edge pass this range test but then fail the tile check
		// below, since their tile index equals mapMaxX or mapMaxY.
		if (x < 0 || x > mapMaster.mapTileWidth * mapM.mapMaxX || y < 0
				|| y > mapM.mapMaxY * mapMaster.mapTileHeight) {
			canMove = false;
		} else {
			int x1 = x / mapMaster.mapTileWidth;
			int y1 = y / mapMaster.mapTileHeight;
			int x2 = -999;
			int y2 = -999;
			int x3 = -999;
			int y3 = -999;
			int x4 = -999;
			int y4 = -999;

			if (x % mapMaster.mapTileWidth > 0) {
				x2 = x1 + 1;
				y2 = y1;
			}
			if (y % mapMaster.mapTileHeight > 0) {
				x3 = x1;
				y3 = y1 + 1;
				x4 = x1 + 1;
				y4 = y1 + 1;
			}
			// A coordinate pair counts only when it was set; x1/y1 are always set, so the tile
			// under the point is always checked. The right and lower neighbours are checked only
			// when the point is not on a tile edge, e.g. x=33 with 16-pixel tiles also checks
			// column 3.
			if ((x1 != -999 || y1 != -999)
					&& (x1 < 0 || x1 >= mapM.mapMaxX || y1 < 0 || y1 >= mapM.mapMaxY)) {
				canMove = false;
			}
			if ((x2 != -999 || y2 != -999)
					&& (x2 < 0 || x2 >= mapM.mapMaxX || y2 < 0 || y2 >= mapM.mapMaxY)) {
				canMove = false;
			}
			if ((x3 != -999 || y3 != -999)
					&& (x3 < 0 || x3 >= mapM.mapMaxX || y3 < 0 || y3 >= mapM.mapMaxY)) {
				canMove = false;
			}
			if ((x4 != -999 || y4 != -999)
					&& (x4 < 0 || x4 >= mapM.mapMaxX || y4 < 0 || y4 >= mapM.mapMaxY)) {
				canMove = false;
			}
		}

		return canMove;
	}

	int[][] getCurrentXYOnMap(int x, int y, int width, int height) {
		int startX = x / mapMaster.mapTileWidth;
		int stopX = 0;
		// When x sits on a tile edge the span is counted by whole tiles of width; otherwise it
		// runs to the tile holding x+width. With 16-pixel tiles, x=32 and width=16 gives columns
		// 2..2, while x=33 gives columns 2..3.
		if (x % mapMaster.mapTileWidth == 0) {
			stopX = startX;
			if (width > mapMaster.mapTileWidth) {
				stopX += width / mapMaster.mapTileWidth;
			}
		} else {
			stopX = (x + width) / mapMaster.mapTileWidth;
		}
		int startY = y / mapMaster.mapTileHeight;
		int stopY = 0;
		if (y % mapMaster.mapTileHeight == 0) {
			stopY = startY;
			if (height > mapMaster.mapTileHeight) {
				stopY += height / mapMaster.mapTileHeight;
			}
		} else {
			stopY = (y + height) / mapMaster.mapTileHeight;
		}

		// One entry per covered tile, ordered column by column, each entry holding {column, row}.
		int[][] array = new int[(stopX - startX + 1) * (stopY - startY + 1)][2];
		int count = 0;
		for (int i = startX; i <= stopX; i++) {
			for (int j = startY; j <= stopY; j++) {
				array[count][0] = i;
				array[count][1] = j;
				count++;
			}
		}
		return array;
	}

	String getName(int id) {
		return man[getManArrayID(id)].name;
	}

	void drawTxtRoll(Graphics g) {
		Game.NowKeyCt = 10;

		int w = Game.screenw;
		int h = Game.screenh;
		int strh = Game.font.getHeight();
		int frameHeight = strh * 2 + 11 * 2;
		boolean isturn = true;
		int pian = 0;
		int[] turn = new int[1];
		turn[0] = 201;

		// 这些NPC的头像画在左侧
		for (byte i = 0; i < turn.length; i++) {
			if (currentNPC != null && currentNPC.objID == turn[i]) {
				isturn = false;
				break;
			}
		}
		if (currentNPC != null) {
			if (headani != null) {
				if (currentHeadId != -1
						&& headani[currentHeadId] != null) {
					int ww = Ani
							.getFrameWidthHeight(headani[currentHeadId], 0, 0)[0];
					if (isturn) {
						ww = w - ww / 2 + 5 - this.currentHeadX;
					} else {
						ww = ww / 2 + currentHeadX;
					}
					{
						if (isturn) {
							Ani.draw(headani[currentHeadId], g, ww, h
									- frameHeight + pian, textcount, 0, false);
						} else {
							Ani.draw(headani[currentHeadId], g, ww, h
									- frameHeight + pian, textcount, 0, false);
						}
					}
				} else {
					if (imgHead != null) {
						if (isturn) {
							Tool.drawRegion(g, imgHead, 0, 0, imgHead
									.getWidth(), imgHead.getHeight(), 0, w
									- imgHead.getWidth() + 5 - this.currentHeadX, h
									- frameHeight - imgHead.getHeight(), 0);
						} else {
							Tool.drawRegion(g, imgHead, 0, 0, imgHead
									.getWidth(), imgHead.getHeight(), 0,
									this.currentHeadX - 5, h
									- frameHeight - imgHead.getHeight(), 0);
						}
					}
				}
			} else {
				if (imgHead != null) {
					if (isturn) {
						Tool.drawRegion(g, imgHead, 0, 0,
								imgHead.getWidth(), imgHead.getHeight(), 0, w
								- imgHead.getWidth() + 5 - this.currentHeadX,
								h - frameHeight - imgHead.getHeight(),
								0);
					} else {
						Tool.drawRegion(g, imgHead, 0, 0,
								imgHead.getWidth(), imgHead.getHeight(), 0,
								this.currentHeadX - 5,
								h - frameHeight - imgHead.getHeight(), 0);
					}
				}
			}
		}

		if (currentNPC != null) {
			String name = null;
			if (currentEvent != null) {
				// Assumes any current event here is a SpeakEvent; a name it gives overrides the
				// character's own name.
				name = ((SpeakEvent) currentEvent).spename;
			}
			if (name == null) {
				name = getName(currentNPC.id2);
			}
			int width = Game.font.stringWidth(name) + 13 * 2;
			int sx = w - width;
			if (isturn) {
				sx = 0;
			}
			int sy = h - frameHeight - 20;
			drawmenubg(g, imgui[17], width, sx, sy, 9);
			g.setColor(0x2D1555);
			g.drawString(name, sx + 13, sy + (20 - strh >> 1),
					0);
		}
		// While currentHeadX is below 5, the text box grows from the bottom-right corner in tenths
		// of its full size.
		if (this.currentHeadX < 5) {
			drawBookRect5(g, w - (w / 10 * (this.currentHeadX + 5)),
					h - (frameHeight / 10 * (this.currentHeadX + 5)),
					w / 10 * (this.currentHeadX + 5),
					frameHeight / 10 * (this.currentHeadX + 5));
		} else {
			drawBookRect5(g, 0, h - frameHeight, w, frameHeight);
		}
		int oneWidth = Game.screenw - 26;
		if (txtArray == null) {

			String str = txtRollTxt;

			// Text is split into pages two lines wide; each page is then split again into single
			// lines for drawing up to currentTextIndex characters, which gives the typing effect.
			txtArray = Tool.getStringArray(str, oneWidth * 2 - Game.font.stringWidth("一"), game, Game.font.stringWidth("一"));
			currentTxtSelected = 0;
			currentTextIndex = 0;
			txtRollTxt = null;
		}
		if (txtArray != null && txtArray.length > 0) {
			if (currentTextIndex > 0) {
				final byte TXT_OFFSET = 13;
				String[] array = Tool.getStringArray(txtArray[currentTxtSelected]
						.substring(0, currentTextIndex), oneWidth, game,
						Game.font.stringWidth("一"));
				int y = h - frameHeight + 11;
				if (array != null) {
					g.setColor(0x2D1555);
					for (int i = 0; i < array.length; i++) {
						Tool.drawCustomStr1(game, g, array[i], TXT_OFFSET, y, 0, Game.font);
						y += Game.font.getHeight() + 2;
					}

				}
			}
			final byte FRAME_OFFSET = 3;
			Ani.draw(imgKeyPress, g, w - 7 - 2, h, 0, (updateFrame / FRAME_OFFSET) % 5, false);
		}
	}

	/**
	 * Draws a horizontal strip of width w from one image: left part, right part, then the middle
	 * filled with repeated inner slices. head is the width of the end cap kept out of the repeated
	 * slice.
	 */
	void drawmenubg(Graphics g, Image img, int w, int x, int y, int head) {
		int ww = 0;
		if (w < img.getWidth()) {
			ww = w - head;
		} else {
			ww = img.getWidth() - head;
		}
		Tool.drawRegion(g, img, 0, 0, ww, img.getHeight(), 0, x, y, 0);
		Tool.drawRegion(g, img, img.getWidth() - ww, 0, ww, img.getHeight(), 0,
				x + w - ww, y, 0);

		// The middle of the background is tiled with the image's inner slice of width ww-head; t
		// whole slices are drawn, then the leftover width is drawn by the call below. This divides
		// by ww-head, so ww must be larger than head.
		int t = (w - img.getWidth()) / (ww - head);
		for (byte i = 0; i < t; i++) {
			Tool.drawRegion(g, img, head, 0, ww - head, img.getHeight(), 0,
					img.getWidth() + x - head + (ww - head) * i, y, 0);
		}

		Tool.drawRegion(
				g,
				img,
				head,
				0,
				(w - img.getWidth()) % (ww - head),
				img.getHeight(),
				0,
				img.getWidth() + x - head
				+ (ww - head) * t,
				y, 0);
	}

	void setManNewHead(int manID, String headPath) {
		if (man != null) {
			man[getManArrayID(manID)].headSrc = headPath;
		}
	}

	void setManNewAni(int manID, int mapManID) {
		if (man != null) {
			man[getManArrayID(manID)].mapManID = (short) (mapManID);
		}
	}			//获得阅历时的提示动画帧

	void drawMapScreen(Graphics g){
		int w=Game.screenw;
		int h=Game.screenh;
	int oldColor=g.getColor();
	g.setColor(0,0,0);
	g.fillRect(0,0,w,h);
	g.setColor(oldColor);
		if (!isblack){
			drawBufferMap(g);
		}else{
			g.setColor(0);
			g.fillRect(0,0,w,h);
		}

		if (currentState==3){
			Game.NowKeyCt=ConstValue.speak;
		}else{
			if (currentState==2){
				Game.NowKeyCt=ConstValue.normal;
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
						Tool.drawRegion(g,word[3],0,achiev[inachiev].imgid*18,69,18,0,yueliframe[0],h/2-7,0);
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
							gotoAutoHint("获得阅历【"+achiev[inachiev].name+"】",null);
							yueliframe=null;
							achiev[inachiev].isget=true;
							String str="";
							if (achiev[inachiev].addmoney>0){
								money+=achiev[inachiev].addmoney;
								allmoney+=achiev[inachiev].addmoney;
								str+="获得银两:"+achiev[inachiev].addmoney;
							}
							if (achiev[inachiev].addyin>0){
								tianfu+=achiev[inachiev].addyin;
								str+="获得英雄之印:"+achiev[inachiev].addyin;
							}
							if (achiev[inachiev].additem!=null){
								item it;
								for (byte i=0;i<achiev[inachiev].additem.length;i++){
								it=new item(this,achiev[inachiev].additem[i][0], achiev[inachiev].additem[i][1]);
								addItemToBag1(it);
								str+=",获得"+item.getItemName(null,achiev[inachiev].additem[i][0],gameCanvas)+"X"+achiev[inachiev].additem[i][1];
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
	void drawMovieBar(Graphics g){
		int oldColor=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0,0,Game.screenw,movieFrame);
		g.fillRect(0,Game.screenh-movieFrame,Game.screenw,movieFrame);
		g.setColor(oldColor);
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
				baseObj npc=twoToOne[i];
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
				
				if (npc.isCanSee)	drawNPCMotion(g,(NPC)npc,oXPix-currentScreenXPix-offsetX,
						oYPix-currentScreenYPix-offsetY-Ani.getFrameWidthHeight(ani,npc.actionID,npc.frameID)[1]);
				}
			}
		}
	}
	void drawTopMapScreen(Graphics g){
		int offsetX=(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)/2;
		int offsetY=(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)/2;
		for (int i=0;i<mapTopVec.size();i++){
			ResObj tempR=((MapTopObj)mapTopVec.elementAt(i)).res;
			PicObj tempP=mapM.getPicObj(tempR.picId);
			int t=Tool.getTransformByFlip(tempR.flipH,tempR.flipV);

			if (tempP.img==null){
			tempP.img=Tool.createImage(tempP.img,tempP.path);
			}
			int x,y;
			x=((MapTopObj)mapTopVec.elementAt(i)).tileX*mapMaster.mapTileWidth-offsetX-currentScreenXPix;
			y=((MapTopObj)mapTopVec.elementAt(i)).tileY*mapMaster.mapTileHeight-offsetY-currentScreenYPix;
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
						&&(fall.x-offsetX-currentScreenXPix)<Game.screenw+10+clouds.getWidth()
						&&fall.y-offsetY-currentScreenYPix>-10-clouds.getWidth()
						&&(fall.y-offsetY-currentScreenYPix<h+10+clouds.getHeight())){
					g.drawImage(clouds,fall.x-offsetX-currentScreenXPix,fall.y-offsetY-currentScreenYPix,0);
				}
			}
			if (feng!=null)
			{
				int h=Game.screenh;
				for (int i=0;i<fengvec.size();i++){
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
							&&(f.x-offsetX-currentScreenXPix)<Game.screenw+10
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
					int frame=(updateFrame/4)%Ani.getActionFrames(chuansong,0);
				Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX+ea.width/2,
							ea.currentY-currentScreenYPix-offsetY+ea.height,0,frame,false);
				}else {
					if (imgHint==2){
						int frame=(updateFrame/4)%Ani.getActionFrames(chuansong,1);
			 			Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX+ea.width/2,
								ea.currentY-currentScreenYPix-offsetY,1,frame,false);
					}else{
						if (imgHint==3){
							int frame=(updateFrame/4)%Ani.getActionFrames(chuansong,2);
							Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX+ea.width,
									ea.currentY-currentScreenYPix-offsetY+ea.height/2,2,frame,false);
						}else
							if (imgHint==4){
								int frame=(updateFrame/4)%Ani.getActionFrames(chuansong,3);
									Ani.draw(chuansong,g,ea.currentX-currentScreenXPix-offsetX,
										ea.currentY-currentScreenYPix-offsetY+ea.height/2,3,frame,false);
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
					// box is pushed and widened 20 px in its facing direction (-1 left, 0 up, 1
					// right, 2 down).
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
								n.currentX+x+r2.startX, n.currentY+y+r2.startY, r2.width+Math.abs(x), r2.height+Math.abs(y))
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
				int talkMargin=8;
				if (isCollision(currentX+r.startX-talkMargin,currentY+r.startY-talkMargin,r.width+2*talkMargin,r.height+2*talkMargin,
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

	void drawObjs2(Graphics g) {
		// Centres the tile window (mapInScreenX by mapInScreenY tiles) on the screen, less the
		// quake shake. Every world-to-screen conversion below subtracts this offset and the
		// current scroll position.
		int offsetX = (mapInScreenX * mapMaster.mapTileWidth - Game.screenw)
				/ 2 - quakeX;
		int offsetY = (mapInScreenY * mapMaster.mapTileHeight - Game.screenh)
				/ 2 - quakeY;
		int size;
		if (mapBoxVec != null) {
			size = mapBoxVec.size();
			for (int i = 0; i < size; i++) {
				box b = (box) mapBoxVec.elementAt(i);
				int oXPix = b.x;
				int oYPix = b.y;

				// Culling uses the same half-extents as the draw call below (12 px left, about 11
				// right, 10 up and down), so boxes straddling the edge are still drawn.
				if (oXPix + 11 > gameCanvas.currentScreenXPix + offsetX
						&& oXPix - 12 < gameCanvas.currentScreenXPix + offsetX
								+ Game.screenw
						&& oYPix + 10 > gameCanvas.currentScreenYPix + offsetY
						&& oYPix - 10 < gameCanvas.currentScreenYPix + offsetY
								+ Game.screenh) {
					if (b.type == 0) {

						g.drawImage(aniBox, oXPix - 12
								- gameCanvas.currentScreenXPix - offsetX, oYPix
								- 10 - gameCanvas.currentScreenYPix - offsetY,
								0);

					} else if (b.type == 1) {
					}
				}
			}
		}
		if (Game.isDebug) {
			size = eventAreaVector.size();
			for (int i = 0; i < size; i++) {
				EventArea ea = (EventArea) eventAreaVector.elementAt(i);
				g.setColor(0, 0, 255);
				g.drawRect(ea.currentX - currentScreenXPix - offsetX,
						ea.currentY - currentScreenYPix - offsetY, ea.width,
						ea.height);
			}
		}
		if (!yudi && currentState == 2 && !isset) {
			isset = true;
			setManNewAni(1, 33);
		}

		if (npcArray != null) {
			// NPCs, followers and sprites are merged and ordered by currentY, so lower objects are
			// painted later and appear in front.
			baseObj[] twoToOne = twoBaseObjToOne(npcArray, spriteArray);
			baseObj[] temp = new baseObj[followNpc.size()];
			followNpc.copyInto(temp);
			twoToOne = twoBaseObjToOne(temp, twoToOne);
			twoToOne = sortObjArray(twoToOne);
			for (int i = 0; i < twoToOne.length; i++) {
				baseObj npc = twoToOne[i];
				// Objects 261 and 262 are shown only in state 2.
				if (npc.objID == 261 || npc.objID == 262) {
					if (currentState != 2) {
						continue;
					}
				}
				// In state 2, until yudi is set, object 1 is not drawn. Its animation is switched
				// once via setManNewAni, guarded by isset.
				if (npc.objID == 1 && !yudi && currentState == 2) {
				} else {

					drawnpc(g, npc, npc.currentX - offsetX
							- currentScreenXPix, npc.currentY - offsetY
							- currentScreenYPix);
				}
			}
		}
		if (currentState == 2) {
			if (isMoving) {

				// The frame advances every 4 updates and wraps at the frame count of action 0.
				Ani.draw(des, g, stopx - offsetX - currentScreenXPix,
						stopy - offsetY - currentScreenYPix, 0,
						updateFrame / 4 % Ani.getActionFrames(des, 0),
						false);
			}
		}
	}

	/**
	 * screenX and screenY are the NPC's position on the screen, not the map offset.
	 * Objects are skipped when both coordinates are negative, or when isDel or isMapDel is set.
	 */
	private void drawnpc(Graphics g, baseObj npc, int screenX, int screenY) {
		if ((npc.currentX >= 0 || npc.currentY >= 0) && (!(npc.isDel))
				&& (!npc.isMapDel)) {
			Ani ani = getMapManAni(npc);
			if (ani != null) {
				int[] li = Ani
						.getFrameWidthHeight(ani, npc.actionID, npc.frameID);

				// The on-screen test uses the frame's width and height as a margin on both sides,
				// because the anchor point is not the frame corner.
				if (li[0] + screenX > 0 && screenX - li[0] < Game.screenw
						&& li[1] + screenY > 0 && screenY - li[1] < Game.screenh) {

					if (npc.currentState == 10) {
						if (npc.shanGuangFrame == -1) {
							npc.shanGuangFrame = 0;
						}
						Ani.draw(getShanGuangAni(npc.currentState), g, screenX,
								screenY, 0, npc.shanGuangFrame, false);

					} else if (npc.currentState == 12) {
						if (npc.shanGuangFrame == -1) {
							npc.shanGuangFrame = 0;
						}
						Ani.draw(getShanGuangAni(npc.currentState), g, screenX,
								screenY, 0, npc.shanGuangFrame, false);
					} else if (npc.currentState == 13) {
						// The horizontal position alternates between -2 and +2 px on successive
						// frames, which makes the NPC jitter.
						Ani.draw(ani, g, updateFrame % 2 * 4 + screenX - 2,
								screenY, npc.actionID, npc.frameID, Tool
										.isHMirror(npc.currentDirection));

					} else {
						if (npc.isCanSee) {

							int drawAction = 0;
							int[] id = new int[0];
							boolean drawShadow = true;
							// The id list is empty, so the shadow is always drawn.
							for (byte i = 0; i < id.length; i++) {
								if (npc.objID == id[i]) {
									drawShadow = false;
									break;
								}
							}
							if (drawShadow) {
								g.drawImage(imgShandow, screenX
										- imgShandow.getWidth() / 2,
										screenY - imgShandow.getHeight() / 2
												- 3, 0);
							}
							switch (npc.md) {
							case 0:
								Ani.draw(ani, g, screenX, screenY,
										npc.actionID, npc.frameID, Tool
												.isHMirror(npc.currentDirection));
								break;
							// Mode 1 swaps each even/odd action pair (0<->1, 2<->3, and so on).
							// Modes 2 and 3 map actions 0..3 onto 4..7. An action not listed keeps
							// drawAction = 0.
							case 1:
								if (npc.actionID == 0) {
									drawAction = 1;
								} else if (npc.actionID == 1) {
									drawAction = 0;
								} else if (npc.actionID == 2) {
									drawAction = 3;
								} else if (npc.actionID == 3) {
									drawAction = 2;
								} else if (npc.actionID == 4) {
									drawAction = 5;
								} else if (npc.actionID == 5) {
									drawAction = 4;
								} else if (npc.actionID == 6) {
									drawAction = 7;
								} else if (npc.actionID == 7) {
									drawAction = 6;
								}
								Ani.draw(ani, g, screenX, screenY, drawAction,
										npc.frameID, Tool
												.isHMirror(npc.currentDirection));
								break;
							case 2:
								if (npc.actionID == 0) {
									drawAction = 5;
								} else if (npc.actionID == 1) {
									drawAction = 4;
								} else if (npc.actionID == 2) {
									drawAction = 7;
								} else if (npc.actionID == 3) {
									drawAction = 6;
								}
								Ani.draw(ani, g, screenX, screenY, drawAction,
										npc.frameID, Tool
												.isHMirror(npc.currentDirection));

								break;
							case 3:
								if (npc.actionID == 0) {
									drawAction = 4;
								} else if (npc.actionID == 1) {
									drawAction = 5;
								} else if (npc.actionID == 2) {
									drawAction = 6;
								} else if (npc.actionID == 3) {
									drawAction = 7;
								}
								Ani.draw(ani, g, screenX, screenY, drawAction,
										npc.frameID, Tool
												.isHMirror(npc.currentDirection));
								break;
							}
							if (npc.objID == 1) {
								if (IsMobian) {
									if (mobian == null) {
										mobian = new Ani("/mans/mohuaheiying.ani");
									}
									Ani.draw(mobian, g, screenX - 1, screenY,
											0, updateFrame / 2
													% Ani.getActionFrames(
															mobian, 0), false);
								}
							}
						}
					}
					if (npc.isCanSee) {
						Vector vec;
						if (npc.gameEventVec == null) {
							vec = getNextEvent(npc.allVec);
							npc.setNPCEventVec(vec);
						} else {
							vec = npc.gameEventVec;
						}
						if (vec != null) {
							// Element 3 of the event vector must be a numeric string. A value that
							// does not parse throws NumberFormatException during drawing.
							String str = (String) vec.elementAt(3);
							int imgHint = Integer.parseInt(str);
							if (imgHint > 0) {
								int[] w = Ani.getFrameWidthHeight(ani,
										npc.actionID, npc.frameID);
								if (npc.currentX
										+ w[0]
										+ 10 > gameCanvas.currentScreenXPix
										+ screenX
										&& npc.currentX
												- w[0]
												- 10 < gameCanvas.currentScreenXPix
												+ screenX + Game.screenw
										&& npc.currentY
												+ w[1]
												+ 16 > gameCanvas.currentScreenYPix
												+ screenY
										&& npc.currentY
												- w[1]
												- 16 < gameCanvas.currentScreenYPix
												+ screenY + Game.screenh) {
									int hintID = 0;
									// Hint values 5 and 10 select cell 0 of imgFuhao, and 6 and 11
									// select cell 1. The icon floats 27 px above a frame height
									// capped at 40, and bobs by 1 px every 3 updates.
									if (imgHint == 5 || imgHint == 6
											|| imgHint == 10
											|| imgHint == 11) {
										if (imgHint == 5 || imgHint == 10) {
											hintID = 0;
										} else if (imgHint == 6
												|| imgHint == 11) {
											hintID = 1;
										}
										Tool
												.cutImage(
														game,
														g,
														imgFuhao,
														screenX - 6,
														screenY
																- 27
																- (w[1] <= 40 ? w[1]
																		: 40)
																- updateFrame
																/ 3 % 2, 12,
														20, hintID);
									}
								}
							}

						}
					}
					// The one-shot effect on the main character advances one frame every 2
					// updates. After its last frame it is released and cleared, so the next
					// trigger must reload it.
					if (isyanwu) {
						if (npc.objID == mainMan.objID) {
							Ani.draw(yanwu, g, screenX, screenY, 0, currentcgy,
									false);
							if (updateFrame % 2 == 0) {
								currentcgy++;
							}
							if (currentcgy >= Ani.getActionFrames(yanwu, 0)) {
								currentcgy = 0;
								Ani.release(yanwu);
								yanwu = null;
								isyanwu = false;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * getMapManTypeByID must find a type for the object's id, or this throws NullPointerException.
	 */
	Ani getMapManAni(baseObj obj) {
		int id = getManNameToManID(obj.objID);
		mapManType temp = getMapManTypeByID(id);
		return temp.aniObj;
	}


	/**
	 * Insertion sort into a Vector by ascending currentY. An element is inserted before the first
	 * entry with an equal or greater Y, so among equal Y values later elements come first. A null
	 * input is returned unchanged, and otherwise a new array is returned.
	 */
	baseObj[] sortObjArray(baseObj[] objs) {
		if (objs != null) {
			Vector newVec = new Vector();
			int k, i, j;
			baseObj t;
			boolean inserted;
			for (i = 0; i < objs.length; i++) {
				baseObj obj = objs[i];
				k = newVec.size();
				inserted = false;
				for (j = 0; j < k; j++) {
					t = (baseObj) newVec.elementAt(j);
					if (obj.currentY <= t.currentY) {
						newVec.insertElementAt(obj, j);
						inserted = true;
						break;
					}
				}
				if (!inserted) {
					newVec.addElement(obj);
				}
			}
			baseObj[] newArray = new baseObj[newVec.size()];
			newVec.copyInto(newArray);
			objs = newArray;
			return objs;
		} else {
			return objs;
		}
	}

	// The map buffer wraps around at firstX/firstY, so it is drawn in up to four pieces.
	void drawBufferMap(Graphics g) {

		int offsetX = 0;
		int offsetY = 0;
		// The shake offset is re-rolled each frame in -2..2 on each axis. quakeX/quakeY are kept
		// in fields because drawObjs2 subtracts them, so sprites shake in step with the map.
		if (isQuake) {
			quakeX = (Tool.GetRndNum(rnd, 2) != 0 ? -1 : 1)
					* (Tool.GetRndNum(rnd, 3));
			quakeY = (Tool.GetRndNum(rnd, 2) != 0 ? -1 : 1)
					* (Tool.GetRndNum(rnd, 3));
			offsetX = quakeX;
			offsetY = quakeY;
		}
		if (firstX == 0 && firstY == 0) {
			g.drawImage(imgMapBuffer1, mapX + offsetX, mapY + offsetY, 0);
		} else if (firstX != 0 && firstY == 0) {
			// Columns firstX..bufferMaxX-1 go first at mapX, then columns 0..firstX-1 are appended
			// after them. For example, with bufferMaxX 10 and firstX 3, 7 tile columns are drawn
			// and then 3 more.
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY, firstX
					* (mapMaster.mapTileWidth), 0, (bufferMaxX - firstX)
					* (mapMaster.mapTileWidth), bufferMaxY
					* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX
					+ (bufferMaxX - firstX) * (mapMaster.mapTileWidth), mapY
					+ offsetY, 0, 0, firstX * (mapMaster.mapTileWidth),
					bufferMaxY * (mapMaster.mapTileHeight));
		} else if (firstX == 0 && firstY != 0) {
			// Same split as above, but on rows: rows firstY.. first, then rows 0..firstY-1 below
			// them.
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY, 0,
					firstY * (mapMaster.mapTileHeight),
					(bufferMaxX) * (mapMaster.mapTileWidth), (bufferMaxY - firstY)
							* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY
					+ (bufferMaxY - firstY) * (mapMaster.mapTileHeight), 0, 0,
					bufferMaxX * (mapMaster.mapTileWidth), firstY
					* (mapMaster.mapTileHeight));
		} else {

			// Both offsets non-zero: four pieces. Buffer tile (firstX, firstY) lands at the
			// top-left, and the wrapped columns and rows follow to the right and below.
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY, firstX
					* (mapMaster.mapTileWidth), firstY
					* (mapMaster.mapTileHeight), (bufferMaxX - firstX)
					* (mapMaster.mapTileWidth), (bufferMaxY - firstY)
					* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY
					+ (bufferMaxY - firstY) * (mapMaster.mapTileHeight), firstX
					* (mapMaster.mapTileWidth), 0, (bufferMaxX - firstX)
					* (mapMaster.mapTileWidth), firstY
					* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX
					+ (bufferMaxX - firstX) * (mapMaster.mapTileWidth), mapY
					+ offsetY, 0, firstY * (mapMaster.mapTileHeight),
					firstX * (mapMaster.mapTileWidth), (bufferMaxY - firstY)
							* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX
					+ (bufferMaxX - firstX) * (mapMaster.mapTileWidth), mapY
					+ offsetY + (bufferMaxY - firstY) * (mapMaster.mapTileHeight),
					0, 0, firstX * (mapMaster.mapTileWidth), firstY
							* (mapMaster.mapTileHeight));
		}
	}

	/**
	 * Draws the sub-rectangle (sX, sY, oneWidth, oneHeight) of img at screen (x, y) by clipping to
	 * the target rect and shifting the image by (-sX, -sY). The clip is then reset to the full
	 * screen, so any clip the caller had set is lost.
	 */
	public static void cutImage(Graphics g, Image img, int x, int y, int sX,
			int sY, int oneWidth, int oneHeight) {
		g.setClip(x, y, oneWidth, oneHeight);
		g.drawImage(img, x - sX, y - sY, 0);
		g.setClip(0, 0, Game.screenw, Game.screenh);
	}

	public void releaseInGame() {
		mapM.releaseAllData();
		imgMapBuffer1 = null;
		hintStrArray = null;
		hintStrInGameVec = null;
		hintInGameStr = null;
		hintStrInGameArray = null;
	}

	/**
	 * The aniObj entries are set to null, so getMapManAni returns null for every type until they
	 * are reloaded. drawnpc skips objects in that case.
	 */
	void releaseNPC() {
		for (int i = 0; i < mapManT.length; i++) {
			if (mapManT[i].aniObj != null) {
				Ani.release(mapManT[i].aniObj);
			}
			mapManT[i].aniObj = null;
		}
		System.gc();
	}

	/**
	 * Order matters: releaseNPC must run while mapManT still holds the old types, because
	 * releaseother rebuilds the static tables. gameCanvas is cleared last, after which the static
	 * reference can no longer be used.
	 */
	@Override
	public void release() {
		if (bigMapWorld.bigWorld != null) {
			bigMapWorld.bigWorld.release();
		}
		changedmanpos.removeAllElements();
		bigMapWorld.bigWorld = null;
		mapM.releaseAllData();
		imgMapBuffer1 = null;
		hintStrArray = null;
		hintStrInGameVec = null;
		hintInGameStr = null;
		hintStrInGameArray = null;
		Ani.release(imgKeyPress);
		imgKeyPress = null;
		imgHead = null;
		aniBox = null;
		aniBox = null;
		imgEmotion = null;
		imgNumber1 = null;
		backVec.removeAllElements();
		npcArray = null;
		spriteArray = null;
		if (eventAreaVector != null) {
			eventAreaVector.removeAllElements();
		}
		if (doingEventVec != null) {
			doingEventVec.removeAllElements();
		}
		currentEventVec = null;
		currentEvent = null;
		allMonsterVec.removeAllElements();
		ourTempMonster.removeAllElements();
		enemyMonsterVec.removeAllElements();
		mainMan = null;
		if (mapBoxVec != null) {
			mapBoxVec.removeAllElements();
		}
		releaseNPC();
		currentSceneName = "";
		if (bigTaskID != null) {
			bigTaskID.removeAllElements();
		}
		if (allDelRoll != null) {
			allDelRoll = "";
		}
		if (allSetMonsterItem != null) {
			allSetMonsterItem.removeAllElements();
		}
		if (allDelMapRole != null) {
			allDelMapRole = "";
		}
		if (allReadyDelBox != null) {
			allReadyDelBox = "";
		}
		allDelEventStr = "";
		selectStrArray = null;
		for (int i = 0; i < itemVectors.length; i++) {
			itemVectors[i].removeAllElements();
		}
		releaseother();
		gameCanvas = null;
	}

	/**
	 * Reloads the static game tables, either from the text files or from the single binary
	 * "/option/all". The binary stream is read in sequence, so the order of the *1 calls must
	 * match the order of the file's sections. An IOException is only printed.
	 */
	private void releaseother() {
		jx j = new jx(game);
		if (game.isreadtxt) {
			j.initMapManType();
			j.initManInfo();
			j.initmagictree(game);
			j.initTaskInfo(game);
			j.initItemTypeInfo(game);
			j.initMonsterAtt(game);
			j.Init_Little_Game(game);
			j.initMonsterImg(game);
			j.initMapValue(game);
			j.initExitUrl(game);
			j.initHintTxt(game);
			j.initchengjiu(game);
			j.initMagicAtt(game);

		} else {
			try {
				InputStream in = getClass().getResourceAsStream("/option/all");
				DataInputStream is = new DataInputStream(in);

				j.initMapManType1(is);
				j.initManInfo1(is);
				j.initmagictree1(is);
				j.initTaskInfo1(is);
				j.initItemTypeInfo1(is);
				j.initMonsterAtt1(is);
				j.initBigWorldMap1(is);
				j.initMonsterImg1(is);
				j.initMapValue1(is);
				j.initExitUrl(game);
				j.initHintTxt1(is);
				j.initchengjiu1(is);
				j.initMagicAtt1(is);
				j.Init_Little_Game1(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();

			}

		}
	}

	@Override
	public void showNotify() {

	}

	/**
	 * The current state is saved in attackOldState so it can be restored when the transition to
	 * state 33 finishes.
	 */
	void gotoGotoAttack() {
		daguang = new Ani("/attack/daguang.ani");
		attackOldState = currentState;
		gotoAttackFrame = 0;
		attackWaitFrame = 0;
		gotoattstate = 0;
		effectFrame = 0;
		currentState = 33;
	}

	/**
	 * Entries whose second element is 1 are removed. The index and size are decremented so no
	 * entry is skipped. Only the most recent remaining entry is then passed to keyPressed2.
	 */
	void updateKeyPress() {
		int size = keyStateVec.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {

				int[] keyState = (int[]) keyStateVec.elementAt(i);
				if (keyState[1] == 1) {
					keyStateVec.removeElementAt(i);
					i--;
					size--;
				}
			}
			if (size > 0) {
				int[] keyState = (int[]) keyStateVec.elementAt(size - 1);
				keyPressed2(keyState[0]);
			}
		}
	}

	void updateGameEvent() {

	}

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
		checkAchiev();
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
		int scenePlace=bigMapWorld.getCurrentPlace(currentSceneName);

		bigMapWorld.gotoBigMap(this,
       scenePlace==-1?placeID:scenePlace,currentSceneID,1, -1, currentState);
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
			frame=60;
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
			String imgPath=((SpeakEvent)e).path;
			if(!imgPath.equals(""))
			{
				autoimg=Tool.createImage(autoimg,imgPath);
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
	// unlock the first achievement whose requirements are now met; the next waits for its banner
	void checkAchiev()
	{
		// inachiev >= 0 means an unlock is already being shown, so no new ones fire until it is
		// reset.
		if(inachiev<0)
		{
			// levelSum is the sum of all monster levels, for example levels 5, 7 and 3 give
			// 15.
			int levelSum=0;
			byte i;
			for(i=0;i<allMonsterVec.size();i++)
			{
				monster m=(monster)allMonsterVec.elementAt(i);
				levelSum+=m.level;
			}
			for(i=0;i<achiev.length;i++)
			{
				if(!achiev[i].isopen&&!achiev[i].isjuqing&&achiev[i].needmoney<=allmoney
						&&achiev[i].needlev<=levelSum&&achiev[i].needguai<=allkill
						&&achiev[i].needpay==achiev[i].havepay)
				{
					doachiev(i);
					break;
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
	static Image[] word =null;
	static Ani press =null;
	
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
				currentX=mapM.mapMaxX*mapMaster.mapTileWidth/2;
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
			// viewLeft and viewTop are the pixel left and top edges of the visible area; they pick how the
			// buffer is offset on screen near the map edges.
			int viewLeft=currentX-mapInScreenX*mapMaster.mapTileWidth/2;
			int viewTop=currentY-mapInScreenY*mapMaster.mapTileHeight/2;
			if(viewLeft<=mapMaster.mapTileWidth)
			{
				if(currentMapBufferX==0)
					mapX=Game.screenw-mapM.mapMaxX*mapMaster.mapTileWidth>>1;
				else
					mapX=(mapInScreenX*mapMaster.mapTileWidth-Game.screenw)*-1/2;
			}else if(viewLeft>=mapM.mapMaxX*mapMaster.mapTileWidth-mapInScreenX*mapMaster.mapTileWidth-mapMaster.mapTileWidth)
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
			if(viewTop<=mapMaster.mapTileHeight)
			{
				if(currentMapBufferY==0)
					mapY=Game.screenh-mapM.mapMaxY*mapMaster.mapTileHeight>>1;
				else
					mapY=(mapInScreenY*mapMaster.mapTileHeight-Game.screenh)*-1/2;
			}else if(viewTop>=mapM.mapMaxY*mapMaster.mapTileHeight-mapInScreenY*mapMaster.mapTileHeight-mapMaster.mapTileHeight)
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
	void reMapBufferRight(int newBufferX)
	{
		// The buffer is a ring: the column at firstX is the oldest one, so it is overwritten with
		// the new right-hand column and firstX then moves on, wrapping at bufferMaxX.
		currentMapBufferX=newBufferX;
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
	void reMapBufferDown(int newBufferY)
	{
		currentMapBufferY=newBufferY;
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
	void reMapBufferLeft(int newBufferX)
	{
		currentMapBufferX=newBufferX;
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
	void reMapBufferUP(int newBufferY)
	{
		currentMapBufferY=newBufferY;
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
		gameCanvas.isMoving=false;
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
				txtArray=Tool.getStringArray(txtRollTxt,oneWidth*2-Game.font.stringWidth("一"),game,Game.font.stringWidth("一"));			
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
		int pieceCount=(w-www*2)/sww+1;
		if(pieceCount>0)
		g.setClip(x+www,y,w-www*2,h);
		byte i;
		if(w>www*2)
		for( i=0;i<pieceCount;i++)
		{
			Tool.drawRegion(g,imgui[20],www-sww,0,sww,hh,0,x+www+i*sww,y,0);
			Tool.drawRegion(g,imgui[20],www-sww,0,sww,hh,3,x+www+i*sww,y+h-hh,0);			
		}
		pieceCount=(h-hhh*2)/shh+1;
		if(pieceCount>0)
		g.setClip(x,y+hhh,w,h-hhh*2);
		if(h>hhh*2)
		for(i=0;i<pieceCount;i++)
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
		int tabWidth=47;
		int currentx=x;
		for(byte i=startCount;i<stopCount;i++){
			if(i==cs){ 				
				drawtopbg(g,currentx,y-4);
				drawword1(g,s[i],currentx,y,true);
			}
			else{
	     		drawword1(g,s[i],currentx,y,false);
			}
		    currentx+=tabWidth;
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
			Tool.drawRegion(g,imgui[38],0,0,28,39,2,x+(tabWidth)*3+18+5,y-14,0);
		}
		else
		{					g.drawImage(imgui[38],x-28-18-5,y-14,0);	
				Tool.drawRegion(g,pressframe==0?imgui[38]:imgui[39],0,0,28,39,2,x+(tabWidth)*3+18+5,y-14,0);
	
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
		byte[] skipUi=new byte[]{};
		byte i,j;
		boolean skip;
		for( i=0;i<imgui.length;i++)
		{
			skip=false;
			for( j=0;j<skipUi.length;j++)
			{
				if(i==skipUi[j])
				{
					skip=true;
					break;
				}
			}
			if(!skip)
				imgui[i] = Tool.createImage(imgui[i],"/ui/u" + i + ".png");
		}
		word=new Image[11];
		byte[] skipWord=new byte[]{};
		for( i=0;i<word.length;i++)
		{
			skip=false;
			for( j=0;j<skipWord.length;j++)
			{
				if(i==skipWord[j])
				{
					skip=true;
					break;
				}
			}
			if(!skip)
				word[i] = Tool.createImage(word[i],"/ui/w" + i + ".png");
		}
		press = new Ani("/ui/sel.ani");
	}
		
	void DoImage(int i,boolean tt,boolean ttt)
	{

	}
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
	}//是否可灭敌全


    // 最大出战人数
// 银两

// 累计银两
 // 是否遇敌



    // 正在执行的事件
// 声望

 // 当前位置

 // 敌方人员vec

 // 当前的事件vec



    void doMotionEvent(GameEvent e) {
        // For these events eventID carries the motion, direction or frame count instead of an
        // event ID.
        int motionID = ((DelEvent) e).eventID;
        baseObj o = ((DelEvent) e).man;
        NPC.setMotion((NPC) o, motionID);
        setEventEnd(e);
        // Instead of advancing the queue straight away, the motion is followed by a waiting event
        // handled by doManWaitingEvent.
        DelEvent waitEvent = new DelEvent(ConstValue.MAN_WAITING_EVENT, 30, (NPC) o);
        doManWaitingEvent(waitEvent);
    }

    void doManTurnEvent(GameEvent e) {
        NPC npc = (NPC) ((DelEvent) e).man;
        int direction = ((DelEvent) e).eventID;
        npc.currentDirection = direction;
        NPC.setStand(npc);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doManWaitingEvent(GameEvent e) {
        NPC npc = (NPC) ((DelEvent) e).man;
        int frame = ((DelEvent) e).eventID;
        NPC.gotoWaitingStand(npc, frame, e);
        // State 86 holds the event queue while the NPC waits. updateNextEventVec is not called
        // here.
        currentState = 86;
    }

    void doAutoHintInGameEvent(GameEvent e) {
        String str = ((SpeakEvent) e).speakStr;
        addAutoHintInGame(str);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doADDmovestringEvent(GameEvent e) {
        String str = ((SpeakEvent) e).speakStr;
        addmovestring(str);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doMapEvent(DelEvent e) {
        int id = e.eventID;
        gotoWorldBigMapView(e, id);
    }

    void doGetMonsterEvent(DelEvent e) {
        monster t = e.m;
        allMonsterVec.addElement(t);
        SpeakEvent ee = new SpeakEvent(7, getMonsterName(t, true) + "加入队伍!", null);
        gotoAutoHint(ee.speakStr, ee);
        setEventEnd(e);
    }

    void doAddSwEvent(DelEvent e) {
        int change = e.eventID;
        shengwang += change;
        // Reputation never drops below zero, but the message still shows the full change. From 10,
        // a change of -30 leaves 0 while the hint says 30 was lost.
        if (shengwang < 0) {
            shengwang = 0;
        }
        setEventEnd(e);
        SpeakEvent ee;
        if (change >= 0) {
            ee = new SpeakEvent(7, "增加 " + change + "声望!当前为 " + shengwang + "!", null);
        } else {
            ee = new SpeakEvent(7, "减少 " + (-change) + "声望!当前为 " + shengwang + "!", null);
        }
        gotoAutoHint(ee.speakStr, ee);
    }

    void doGetMoneyEvent(DelEvent e) {
        int amount = e.eventID;
        // The signed amount is applied to both the current and the total money, so a loss also
        // lowers allmoney. Neither is clamped here.
        money += amount;
        allmoney += amount;
        setEventEnd(e);
        String str = null;
        if (amount < 0) {
            amount *= -1;
            str = "失去" + amount + "银两!";
        } else if (amount > 0) {
            str = "得到" + amount + "银两!";
        }
        SpeakEvent ee = new SpeakEvent(7, str, null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doGetItemEvent(DelEvent e) {
        int itemID = e.x;
        item it = new item(this, itemID, item.getItemUseCount(itemID, this));
        if (e.y != 0) {
            // With y set to 0 one item is added; otherwise y items are added. The same item
            // instance is passed to addItemToBag on each pass. The loop index is a byte.
            for (byte i = 0; i < e.y; i++) {
                addItemToBag(it);
            }
        } else {
            addItemToBag(it);
        }
        setEventEnd(e);
        String ss = "得到 " + item.getItemName(null, itemID, this);
        if (e.y != 0) {
            ss = "得到 " + item.getItemName(null, itemID, this) + " X" + e.y;
        }
        SpeakEvent ee = new SpeakEvent(7, ss, null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doGetTaskEvent(DelEvent e) {
        int taskID = e.eventID;
        task t = new task(this, taskID);
        bigTaskID.addElement(t);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doManPosEvent(DelEvent e) {
        int dir = e.eventID;
        int x = e.x;
        int y = e.y;
        NPC obj = (NPC) e.man;
        obj.currentDirection = dir;
        NPC.setStand(obj);
        obj.currentX = x;
        obj.currentY = y;
        if (obj == mainMan) {
            // Clearing the leader's trace and placing each follower on the same tile and facing
            // keeps followers from walking the path from before the teleport.
            mainMan.oldTrace.removeAllElements();
            int s = followNpc.size();
            for (int i = 0; i < s; i++) {
                NPC n = (NPC) followNpc.elementAt(i);
                n.oldTrace.removeAllElements();
                n.currentDirection = dir;
                NPC.setStand(n);
                n.currentX = x;
                n.currentY = y;
            }
        }
        // doaddpos records the new position together with currentSceneID.
        doaddpos(obj.objID, x, y, currentSceneID);
        setEventEnd(e);
        updateNextEventVec();
    }

    String getPlaceName(int _placeID) {
        return "";
    }

    void doMapGotoEvent(GameEvent e) {
        setEventEnd(e);
        // The event is closed and the queue advanced before the big map opens at currentPlace.
        updateNextEventVec();
        gotoWorldBigMapGoto(null, currentPlace);
    }

    void doLostItemEvent(DelEvent e) {
        int itemid = e.eventID;
        delItem(getItemVec(item.getItemType(itemid, this)), itemid);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5,
                "失去 " + item.getItemName(null, itemid, this) + " !", null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doLostAllItemEvent(DelEvent e) {
        int itemid = e.eventID;
        delAllItem(getItemVec(item.getItemType(itemid, this)), itemid);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5,
                "失去 " + item.getItemName(null, itemid, this) + " !", null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void delAllItem(Vector vec, int itemID) {
        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                item it = (item) vec.elementAt(i);
                if (it.itemID == itemID) {
                    vec.removeElementAt(i);
                    // Setting i to -1 restarts the scan from index 0 after each removal (the
                    // loop's i++ brings it back to 0). This removes every entry with that itemID,
                    // at the cost of rescanning the list each time.
                    i = -1;
                }
            }
        }
    }

    item getItem(Vector vec, int itemID) {
        int size = vec.size();
        for (int i = 0; i < size; i++) {
            item it = (item) vec.elementAt(i);
            if (it.itemID == itemID) {
                return it;
            }
        }
        return null;
    }

    void delItem(Vector vec, int itemID) {
        if (vec != null) {
            int size = vec.size();
            // Here foundIndex holds the index of the first match, or -1 when there is none. Only that
            // one entry is removed.
            int foundIndex = -1;
            for (int i = 0; i < size; i++) {
                item it = (item) vec.elementAt(i);
                if (it.itemID == itemID) {
                    foundIndex = i;
                    break;
                }
            }
            if (foundIndex != -1) {
                vec.removeElementAt(foundIndex);
            }
        }
    }

    void doAllFinishTaskEvent(DelEvent e) {
        int taskID = e.eventID;
        setTaskAllFinish(taskID);
        setEventEnd(e);
        // 完成就增加声望
        shengwang += task.getTaskSW(taskID, this);
        updateNextEventVec();
    }

    /**
     * Only the first task with this ID is marked. If the ID is not in bigTaskID, nothing changes.
     */
    void setTaskAllFinish(int taskID) {
        int size = bigTaskID.size();
        for (int i = 0; i < size; i++) {
            task t = (task) bigTaskID.elementAt(i);
            if (t.taskID == taskID) {
                t.isFinish = true;
                t.isAllFinish = true;
                break;
            }
        }
    }

    void doGameWinOver(GameEvent e) {
        int id = e.eventType;
        game.nextCanvasID = CanvasID.GAME_MENU;
        switch (id) {
            // Both end types lead to the same state. game.nextCanvasID is set before gameupdate
            // reads it.
            case ConstValue.GAME_WIN_EVENT:
                game.state = ConstValue.MAIN_MENU;
                break;
            case ConstValue.GAME_OVER_EVENT:
                game.state = ConstValue.MAIN_MENU;
                break;
        }
        game.gameupdate();
    }

    void doGotoEvent(DelEvent e) {
        int eid = e.eventID;
        doingEventVec = getEvent(eid);
        startEvent();
    }

    void doGoToFightEvent(DelEvent e) {
        Vector vec = e.monsterVec;
        int size = vec.size();
        for (int i = 0; i < size; i++) {
            monster t = (monster) vec.elementAt(i);
            // Enemies above level 50 get half their maxLife added, using integer halving: maxLife
            // 301 gives lifeBonus = 150 and a new maxLife of 451. This changes the monster object itself,
            // so the same instance grows again each time it is sent to a fight.
            if (t.level > 50) {
                int lifeBonus = t.maxLife / 2;
                t.maxLife += lifeBonus;
                t.currentLife += lifeBonus;
            }
            // Life and magic are reset to full after the level boost, so the earlier currentLife
            // += lifeBonus has no effect on the final value.
            t.currentLife = t.maxLife;
            t.currentMag = t.maxMag;
            t.isAlive = true;
            enemyMonsterVec.addElement(t);
        }
        winEventID = e.x;
        loseEventID = e.y;
        isNpcFight = true;
        needAliveHint = e.is;
        // These fields tell the battle which event to run on a win or a loss, and whether to show
        // the revive hint. They must be set before gotoGotoAttack starts the fight.
        GameCanvas.isCanMie = e.isCanMie;
        setEventEnd(e);
        gotoGotoAttack();
    }

    void doGoTonormalFightEvent(GameEvent e) {
        // Without an encounter the event is not ended, so the queue stays on it.
        if (yudi) {
            gotoGotoAttack();
            setEventEnd(e);
        }
    }

    int getCurrentMaxLevel() {
        int size = allMonsterVec.size();
        int maxLevel = 0;
        for (int i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            if (m.level > maxLevel) {
                maxLevel = m.level;
            }
        }
        return maxLevel;
    }

    monster getOneMonster(int mID, int level, int[] magicArray, int attackID) {
        monster t = new monster(this, mID);
        if (level == -1) {
            int l = getCurrentMaxLevel();
            // A level of -1 means the monster is scaled to the party's highest level plus a random
            // bonus from Tool.GetRndNum. With an empty roster the base level is 0.
            l += Tool.GetRndNum(rnd, 5);
            level = l;
        }
        // Attributes are set up before equipment and magic are added, so putOnItem and addMagic
        // work on the leveled monster.
        monster.initMonsterAttribute(t, level, false);
        if (attackID != -1) {
            item it = new item(this, attackID, item.getItemUseCount(attackID, this));
            putOnItem(t, it);
        }
        if (magicArray != null) {
            for (int i = 0; i < magicArray.length; i++) {
                monster.addMagic(t, magicArray[i], 1);
            }
            return t;
        }
        return t;
    }

    void allAlive() {
        int size = allMonsterVec.size();
        for (int i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            m.isAlive = true;
            m.currentLife = m.maxLife;
            m.currentMag = m.maxMag;
        }
    }

    void doAllAliveEvent(GameEvent e) {
        allAlive();
        setEventEnd(e);
        updateNextEventVec();
    }

    void doGoToStateEvent(DelEvent e) {
        int state = e.eventID;
        setEventEnd(e);
        // The state is set after updateNextEventVec, so it overrides any state that call set.
        updateNextEventVec();
        currentState = state;
    }

    void doReinitSenceEvent(DelEvent e) {
        int nextEventID = e.eventID;
        setEventEnd(e);
        // The event list is cleared and set to null before the scene is rebuilt. A negative next
        // ID returns to normal play instead of jumping to an event.
        currentEventVec.removeAllElements();
        currentEventVec = null;
        reInitScene(currentSceneID);
        if (nextEventID >= 0) {
            DelEvent de = new DelEvent(ConstValue.GOTO_EVENT, nextEventID);
            doGotoEvent(de);
        } else {
            gotoNormalState();
        }
    }

    void doReinitendEvent(DelEvent e) {
        int nextEventID = e.eventID;
        setEventEnd(e);
        currentEventVec.removeAllElements();
        currentEventVec = null;
        // This is the same as doReinitSenceEvent, but the scene rebuilt is the one in endno rather
        // than the current one.
        reInitScene(endno);
        if (nextEventID >= 0) {
            DelEvent de = new DelEvent(ConstValue.GOTO_EVENT, nextEventID);
            doGotoEvent(de);
        } else {
            gotoNormalState();
        }
    }

    void doGotoItemShopEvent(GameEvent e) {
        gotoShopScreen(e, ConstValue.ITEMSHOP_SCREEN);
    }

    boolean isHaveLevelMonster(int level) {
        int size = allMonsterVec.size();
        for (int i = 0; i < size; i++) {
            monster t = (monster) allMonsterVec.elementAt(i);
            // The check passes if any one member has reached the level.
            if (t.level >= level) {
                return true;
            }
        }
        return false;
    }

    boolean isHaveMonster(int mid) {
        int size = allMonsterVec.size();
        for (int i = 0; i < size; i++) {
            monster t = (monster) allMonsterVec.elementAt(i);
            if (t.monsterID == mid) {
                return true;
            }
        }
        return false;
    }

    void doIsHaveEnoughSW(DelEvent e) {
        int needSW = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (shengwang >= needSW) {
            // Conditional events are chained by building a type-37 goto for the chosen branch,
            // which doGotoEvent loads as the new doingEventVec.
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesid);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveEnoughMoney(DelEvent e) {
        int needMoney = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (money >= needMoney) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesid);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveLevelMonsterEvent(DelEvent e) {
        int level = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (isHaveLevelMonster(level)) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesid);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    boolean isHaveItem(int[] itemIDArray, int[] needCount) {
        // All IDs must pass. An ID with no matching entries leaves its flag false, so the whole
        // check fails.
        boolean[] ck = new boolean[itemIDArray.length];
        int i;
        for (i = 0; i < ck.length; i++) {
            ck[i] = false;
        }
        for (int c = 0; c < itemIDArray.length; c++) {
            int itemID = itemIDArray[c];
            int type = item.getItemType(itemID, this);
            Vector vec = getItemVec(type);
            int size = vec.size();
            int count = 0;
            for (i = 0; i < size; i++) {
                item it = (item) vec.elementAt(i);
                if (it.itemID == itemID) {
                    if (item.isItemCanUse(it.itemID, gameCanvas)
                            || item.getItemTypeName(item.getItemType(itemID, this)).indexOf("任务物品") != -1) {
                        // The first matching entry decides for usable items and items of this
                        // type: its useCount must reach the needed amount, and later entries are
                        // not checked.
                        if (it.useCount >= needCount[c]) {
                            ck[c] = true;
                        }
                        break;
                    } else {
                        // Other items are counted one entry at a time until the needed amount is
                        // reached.
                        count++;
                        if (count >= needCount[c]) {
                            ck[c] = true;
                        }
                    }
                }
            }
        }
        for (i = 0; i < ck.length; i++) {
            if (ck[i] == false) {
                return false;
            }
        }
        return true;
    }

    boolean isHaveItem(int itemID, int needCount) {
        int type = item.getItemType(itemID, this);
        Vector vec = getItemVec(type);
        int size = vec.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            item it = (item) vec.elementAt(i);
            if (it.itemID == itemID) {
                if (item.isItemCanUse(it.itemID, gameCanvas)
                        || item.getItemTypeName(item.getItemType(itemID, this)).indexOf("任务物品") != -1) {
                    // This works like the array version, but for a single ID: a stacked item is
                    // judged by useCount, and other items by how many entries match.
                    return (it.useCount >= needCount) ? true : false;
                } else {
                    count++;
                    if (count >= needCount) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void doSmsSendEvent(DelEvent e) {
        int yesid = e.x;
        int noid = e.y;
        this.yesID = yesid;
        this.noID = noid;
        // The yes/no targets and the event are stored because the SMS result arrives later.
        // eventChange then picks the branch.
        GameCanvas.currentEvent = e;
        msgApp.gotoSmsEvent(this, e.smsPrice, e.smsHints);
    }

    /**
     * is selects yesID or noID. The pending event is ended before jumping.
     */
    void eventChange(int yesID, int noID, GameEvent event, boolean is) {
        DelEvent e2;
        if (is) {
            e2 = new DelEvent(37, yesID);
        } else {
            e2 = new DelEvent(37, noID);
        }
        setEventEnd(event);
        doGotoEvent(e2);
    }

    void doIsAllLevelFine(DelEvent e) {
        int needLevelSum = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        int currentCount = this.allMonsterVec.size();
        int currentLevel = 0;
        // The sum of all levels is compared, not any single level. Members at 10, 12 and 8 give
        // 30.
        for (int i = 0; i < currentCount; i++) {
            monster tmpM = (monster) allMonsterVec.elementAt(i);
            currentLevel += tmpM.level;
        }
        DelEvent e2;
        if (currentLevel >= needLevelSum) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesid);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveEnoughMonsterCount(DelEvent e) {
        int needCount = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        int currentCount = this.allMonsterVec.size();
        DelEvent e2;
        if (currentCount >= needCount) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesid);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doDelDifItem(DelEvent e) {
        int[] itemArray = e.itemIDArray;
        int[] itemCountArray = e.countArray;
        for (int i = 0; i < itemArray.length; i++) {
            int itemID = itemArray[i];
            Vector vec = getItemVec(item.getItemType(itemID, this));
            int itemType = item.getItemType(itemID, this);
            // Stacked items lose the count from one stack, and the stack is removed when it
            // reaches zero or below. Other items lose one entry per unit counted.
            if (item.isItemCanUse(itemID, gameCanvas) == true
                    || item.getItemTypeName(itemType).indexOf("任务物品") != -1) {
                item it = getItem(getItemVec(itemType), itemID);
                if (it != null) {
                    it.useCount -= itemCountArray[i];
                    if (it.useCount <= 0) {
                        getItemVec(itemType).removeElement(it);
                    }
                }
            } else {
                for (int j = 0; j < itemCountArray[i]; j++) {
                    delItem(vec, itemID);
                }
            }
        }
        setEventEnd(e);
        updateNextEventVec();
    }

    void doIsHaveDifItem(DelEvent e) {
        int[] itemArray = e.itemIDArray;
        int[] itemCountArray = e.countArray;
        int yesID = e.x;
        int noID = e.y;
        DelEvent e2;
        if (isHaveItem(itemArray, itemCountArray)) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesID);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noID);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveCountItem(DelEvent e) {
        int itemID = e.x;
        int count = e.y;
        int yesID = e.tcount;
        int noID = e.tlevel;
        DelEvent e2;
        if (isHaveItem(itemID, count)) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesID);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noID);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveItem(DelEvent e) {
        int itemID = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (isHaveItem(itemID, 1)) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesid);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveMonster(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (isHaveMonster(mid)) {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, yesid);
        } else {
            e2 = new DelEvent(ConstValue.GOTO_EVENT, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    int loseMonster(int mid) {
        int lostID = 0;
        int size = allMonsterVec.size();
        // Nothing is removed when the roster has one member or none, so the last member is always
        // kept.
        if (size > 1) {
            if (mid == -1) {
                int index = Tool.GetRndNum(rnd, size);
                monster m = (monster) allMonsterVec.elementAt(index);
                allMonsterVec.removeElementAt(index);
                // Only a random loss returns the removed monster's ID. A loss by a given ID
                // returns 0.
                lostID = m.monsterID;
            } else {
                int i1;
                for (i1 = 0; i1 < size; i1++) {
                    monster t = (monster) allMonsterVec.elementAt(i1);
                    if (t.monsterID == mid) {
                        break;
                    }
                }
                if (i1 < size) {
                    allMonsterVec.removeElementAt(i1);
                }
            }
        }
        return lostID;
    }

    void doLoseMoney(DelEvent e) {
        int amount = e.eventID;
        money -= amount;
        // Money is clamped at zero, while the hint still reports the full amount asked for.
        if (money < 0) {
            money = 0;
        }
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5, "失去" + amount + "银两！", null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void loseItem(int itemID) {
        int type = item.getItemType(itemID, this);
        Vector vec = getItemVec(type);
        int size = vec.size();
        int i;
        for (i = 0; i < size; i++) {
            item it = (item) vec.elementAt(i);
            if (it.itemID == itemID) {
                break;
            }
        }
        if (i < size) {
            vec.removeElementAt(i);
        }
    }

    void doLoseItem(DelEvent e) {
        int itemID = e.eventID;
        loseItem(itemID);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5, "失去 " + item.getItemName(null, itemID, this), null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doAddExpEvent(DelEvent e) {
        int exp = e.eventID;
        doAddExpEvent(exp, true);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5, "参战队员各增加经验！" + exp, null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doAddExpEvent(int exp, boolean isFlat) {
        int allSize = this.allMonsterVec.size();
        monster m;
        int currentCount = 0;
        int i = 0;
        // members that cannot change are skipped without using up a slot
        for (; i < allAttackMaxMan && currentCount < allSize; i++) {
            m = (monster) allMonsterVec.elementAt(currentCount);
            // The magic state is cleared for every member visited, including those skipped for
            // experience.
            m.currentMagicState = null;
            if (isCanChange(m)) {
                if (isFlat == true) {
                    m.currentExp += exp;
                } else {
                    // Here exp is a percentage of nextExp. Multiplying before dividing keeps small
                    // results from being cut to zero: nextExp 500 with exp 20 gives 500*20/100 =
                    // 100.
                    m.currentExp += m.nextExp * exp / 100;
                }
                currentCount++;
            } else {
                i--;
                currentCount++;
            }
        }
    }

    void doLoseMonster(DelEvent de) {
        int monsterID;
        SpeakEvent ee;
        monsterID = de.eventID;
        // loseMonster is always called with the event's ID. When that ID is -1, the name shown
        // comes from the ID loseMonster returns instead.
        int lostID = loseMonster(monsterID);
        if (monsterID == -1)
            monsterID = lostID;
        // The event is ended before the hint is shown. The hint receives ee, not de, so advancing
        // to the next event happens in the hint flow rather than here.
        setEventEnd(de);
        ee = new SpeakEvent(5, new StringBuilder(String.valueOf(monster.getMonsterName(monsterID, this))).append("离开队伍").toString(), null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doFinishTaskEvent(DelEvent de) {
        int id;
        task tt;
        id = de.eventID;
        tt = getTask(id);
        tt.isFinish = true;
        setEventEnd(de);
        updateNextEventVec();
    }

    /**
     * Removes only the first task with a matching ID. Finding none does nothing.
     */
    void delTask(int taskID) {
        int s = bigTaskID.size();
        for (int i = 0; i < s; i++) {
            task tt = (task) bigTaskID.elementAt(i);
            if (tt.taskID == taskID) {
                bigTaskID.removeElement(tt);
                break;
            }
        }
    }

    void doDelTaskEvent(DelEvent de) {
        int id = de.eventID;
        delTask(id);
        setEventEnd(de);
        updateNextEventVec();
    }

    void doDelAllMonster(GameEvent ce) {
        allMonsterVec.removeAllElements();
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doGameStart(GameEvent ce) {
        initGameStart();
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doRegameInitData(GameEvent ce) {
        bigTaskID.removeAllElements();
        allDelEventStr = "";
        allDelRoll = "";
        allReadyDelBox = "";
        allDelMapRole = "";
        monster m = null;
        // Stops at the first monster with monsterID 0 and keeps only that one. If none matches, m
        // ends as the last element. If the vector is empty, m stays null and a null element is
        // added.
        for (byte i = 0; i < allMonsterVec.size(); i++) {
            m = (monster) allMonsterVec.elementAt(i);
            if (0 == m.monsterID)
                break;
        }
        allMonsterVec.removeAllElements();
        allMonsterVec.addElement(m);

        allSetMonsterItem.removeAllElements();
        // gameTime counts how many times the game has been restarted through this event.
        gameTime++;
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doMonsterItemArray2(int mID, String midStrs) {
        int i;
        int[][] itemArray = null;
        // Parses a list like "3&10,7&2" into pairs {3,10} and {7,2}. Pairs are split by ',' and
        // the two halves by '&'. A null or empty string leaves itemArray null, which clears the
        // monster's drop table.
        if (((midStrs != null) && (!(midStrs.equals(""))))) {
            Vector vec = new Vector();
            int index1 = 0;
            int index2 = midStrs.indexOf(",", index1);
            while (index2 != -1) {
                String midStr = midStrs.substring(index1, index2);
                int[] iArray = new int[2];
                int index3 = midStr.indexOf("&", 0);
                // If a segment has no '&', index3 is -1 and substring(0, -1) throws.
                iArray[0] = Integer.parseInt(midStr.substring(0, index3));
                iArray[1] = Integer.parseInt(midStr.substring(index3 + 1, midStr.length()));
                vec.addElement(iArray);
                iArray = null;
                index1 = index2 + 1;
                index2 = midStrs.indexOf(",", index1);
            }//end while
            // The loop stops with index2 at -1, so this always runs and parses the text after the
            // last comma. With no comma at all, this is the only pair. A trailing comma gives an
            // empty segment, and Integer.parseInt then throws.
            if (index2 == -1) {
                String midStr = midStrs.substring(index1, midStrs.length());
                int[] iArray = new int[2];
                int index3 = midStr.indexOf("&", 0);
                iArray[0] = Integer.parseInt(midStr.substring(0, index3));
                iArray[1] = Integer.parseInt(midStr.substring(index3 + 1, midStr.length()));
                vec.addElement(iArray);
                iArray = null;
            }//end if
            int size = vec.size();
            if (size > 0) {
                itemArray = new int[size][2];
                for (i = 0; i < size; i++) {
                    int[] iArray = (int[]) vec.elementAt(i);
                    itemArray[i] = iArray;
                    iArray = null;
                }
            }//设置掉落物
        }//end if
        // This runs even when midStrs is empty, so an empty list removes any earlier drops for
        // mID.
        monster.monsters[mID].itemArray = itemArray;
    }//end  doMonsterItemArray2

    void doSetMonsterItemArray(SpeakEvent se) {
        int mID = se.mID;
        String midStrs = se.speakStr;
        // Records "mID*list" in allSetMonsterItem, so the same drop settings can be applied again
        // later through doMonsterItemArray2.
        String str = new StringBuilder(String.valueOf(mID)).append("*").append(midStrs).toString();
        allSetMonsterItem.addElement(str);
        doMonsterItemArray2(mID, midStrs);
        setEventEnd(se);
        updateNextEventVec();
    }//end doSetMonsterItemArray

    void doChangeHeadEvent(SpeakEvent se) {
        baseObj b;
        b = se.npc;
        String path = se.speakStr;
        setManNewHead(b.objID, path);
        setEventEnd(se);
        updateNextEventVec();
    }

    void doChangeMapManEvent(DelEvent de) {
        int newMapManID;
        baseObj b;
        newMapManID = de.eventID;
        b = de.man;
        setManNewAni(b.objID, newMapManID);
        setEventEnd(de);
        updateNextEventVec();
    }

    /**
     * Draws a label from an image strip instead of as text and returns the horizontal advance; an
     * unknown string draws nothing and returns 0. choose selects the highlighted column of the
     * sprite: 33 or 27 pixels across, or 0 for word[7], where the columns are reversed.
     */
    static int drawword1(Graphics g, String str, int x1, int y1, boolean choose) {
        int offX = 0;
        if (str.equals("方玉城")) {
            Tool.drawRegion(g, word[4], choose ? 33 : 0, 0, 33, 12, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("上官小仙")) {
            Tool.drawRegion(g, word[4], choose ? 33 : 0, 12, 33, 12, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("倾雪")) {
            Tool.drawRegion(g, word[4], choose ? 33 : 0, 24, 33, 12, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("任务")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 0, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("宝物")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 10, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("宝石")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 20, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("草药")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 30, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("武器")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 40, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("防具")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 50, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("套装")) {
            Tool.drawRegion(g, word[7], choose ? 0 : 23, 0, 23, 11, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("宝物")) {
            Tool.drawRegion(g, word[7], choose ? 0 : 23, 11, 23, 11, 0, x1 + 8, y1, 0);
            offX = 23;
        }
        return offX;
    }

    /**
     * Row offsets step by the glyph height, so the nth label in a strip starts at y = n*11.
     * word[8] strips are vertical 11x22 glyphs laid side by side, which is why they step in x
     * instead.
     */
    static int drawword(Graphics g, String str, int x1, int y1) {
        int offX = 0;
        if (str.equals("气血")) {
            Tool.drawRegion(g, word[9], 0, 0, 26, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("内力")) {
            Tool.drawRegion(g, word[9], 0, 11, 26, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("经验")) {
            Tool.drawRegion(g, word[9], 0, 22, 26, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("外攻")) {
            Tool.drawRegion(g, word[5], 0, 0, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("防御")) {
            Tool.drawRegion(g, word[5], 0, 11, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("躲闪")) {
            Tool.drawRegion(g, word[5], 0, 22, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("暴击")) {
            Tool.drawRegion(g, word[5], 0, 33, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("宝物")) {
            Tool.drawRegion(g, word[5], 0, 44, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("等级")) {
            Tool.drawRegion(g, word[5], 0, 55, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("武器")) {
            Tool.drawRegion(g, word[8], 0, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("宝物1")) {
            Tool.drawRegion(g, word[8], 11, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("衣甲")) {
            Tool.drawRegion(g, word[8], 22, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("靴子")) {
            Tool.drawRegion(g, word[8], 33, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("头盔")) {
            Tool.drawRegion(g, word[8], 44, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        }
        return offX;
    }

    void doEffectPoetEvent(SpeakEvent se) {
        String content = se.speakStr;
        String path = se.path;
        int speed = se.mID;
        gotoEffectPoet(content, path, speed, se);
    }

    /**
     * Removal happens after the loop, so the vector is never changed while being indexed.
     */
    void doDelFollowNpcEvent(DelEvent de) {
        int id = de.eventID;
        int s = followNpc.size();
        NPC delNpc = null;
        for (int i = 0; i < s; i++) {
            NPC n = (NPC) followNpc.elementAt(i);
            if (n.objID == id) {
                delNpc = n;
                break;
            }
        }
        if (delNpc != null)
            followNpc.removeElement(delNpc);
        setEventEnd(de);
        updateNextEventVec();
    }

    void doAddFollowNPCEvent(DelEvent de) {
        int id = de.eventID;
        addFollowNpc(id, mainMan.currentX, mainMan.currentY, 0, 0);
        setEventEnd(de);
        updateNextEventVec();
    }

    void drawAniPlay(Graphics g) {
        boolean blackSide = false;
        if (aniPlay == null)
            return;
        drawMapScreen(g);
        int mapWidth = mapInScreenX * mapMaster.mapTileWidth;
        int mapHeight = mapInScreenY * mapMaster.mapTileHeight;
        // Centers the map viewport on screen. With 8 tiles of 32 px and screenw 240, for example,
        // horizontalOFF is (256-240)/2 = 8. Map-space coordinates are shifted by this and by the
        // scroll position.
        int horizontalOFF = (mapWidth - Game.screenw) / 2;
        int verticalOFF = (mapHeight - Game.screenh) / 2;
        // An x or y of -1 means no map position was given, so the animation is drawn at the screen
        // center.
        if ((aniPlayX != -1) && (aniPlayY != -1))
            Ani.draw(aniPlay, g, aniPlayX - currentScreenXPix - horizontalOFF, aniPlayY - currentScreenYPix - verticalOFF,
                    aniPlayActID, aniPlayFrameID, false);
        else
            Ani.draw(aniPlay, g, Game.screenw / 2, Game.screenh / 2,
                    aniPlayActID, aniPlayFrameID, false);
        // blackSide is always false here, so the corner-image drawing below never runs.
        if (blackSide) {
            if (xiao != null) {
                quakeX = 0;
                quakeY = 0;
                g.drawImage(xiao, 0, 0, 0);
                int width = xiao.getWidth();
                int height = xiao.getHeight();
                Tool.drawRegion(g, xiao, 0, 0, width, height, 2, Game.screenw - width, 0, 0);
                Tool.drawRegion(g, xiao, 0, 0, width, height, 3, Game.screenw - width, Game.screenh - height, 0);
                Tool.drawRegion(g, xiao, 0, 0, width, height, 1, 0, Game.screenh - height, 0);
            }
            if (xiao == null) {
                quakeX = 0;
                quakeY = 0;
            }
        }
    }

    void drawcg(Graphics g) {
        if (aniPlay == null) return;
        int w = Game.screenw;
        int h = Game.screenh;
        // Places the 122-pixel-high cut-scene band 3/7 of the way down the spare height. For
        // h=320, off = 198*3/7 = 84. The areas above and below the band are then filled black.
        int off = (h - 122) * 3 / 7;
        Ani.draw(aniPlay, g, w / 2, off + 122, 0, aniPlayFrameID, false);
        g.setColor(0x000000);
        g.fillRect(0, 0, w, off);
        g.fillRect(0, off + 122, w, h - off - 122);
        // On screens wider than 224, the bars cover the margins beside the band.
        if (w > 224) {
            g.fillRect(0, (h - 122) * 3 / 7, (w - 224) >> 1, 122);
            g.fillRect(w - ((w - 224) >> 1), (h - 122) * 3 / 7, (w - 224) >> 1, 122);
        }
    }

    /**
     * Advances one frame only on even updateFrame values, so the animation runs at half the update
     * rate. When the frame index reaches the action's frame count, the animation is released.
     */
    void updateAniPlay() {
        if (updateFrame % 2 == 0)
            aniPlayFrameID++;
        else
            return;
        if (aniPlayFrameID >= Ani.getActionFrames(aniPlay, aniPlayActID))
            exitAniPlay();
    }

    void updatecg() {
        if (updateFrame % 2 == 0)
            aniPlayFrameID++;
        else
            return;
        if (aniPlayFrameID >= Ani.getActionFrames(aniPlay, 0)) {
            if (aniPlay != null)
                Ani.release(aniPlay);
            aniPlay = null;
            if (currentEvent != null) {
                setEventEnd(currentEvent);
                updateNextEventVec();
            } else {
                goBack();
            }
        }
    }

    void exitAniPlay() {
        if (aniPlay != null)
            Ani.release(aniPlay);
        aniPlay = null;
        if (currentEvent != null) {
            setEventEnd(currentEvent);
            updateNextEventVec();
        } else {
            goBack();
        }
    }

    /**
     * With no event, the current state is pushed as "state@0" onto backVec so that goBack can
     * return to it when the animation ends. With an event, finishing the animation ends that event
     * instead.
     */
    void gotoAniPlay(GameEvent ce, String aniPath, int actID, int x, int y) {
        if (ce != null)
            currentEvent = ce;
        else {
            String str = new StringBuilder(String.valueOf(currentState)).append("@").append(0).toString();
            backVec.addElement(str);
        }

        aniPlay = new Ani(aniPath);
        // Only this one animation path loads the xiao image; every other path clears it.
        if (aniPath.equals("/magic/66.ani")) {
            xiao = Tool.createImage(xiao, "/xiao.png");
        } else
            xiao = null;
        aniPlayActID = actID;
        aniPlayFrameID = 0;
        aniPlayX = x;
        aniPlayY = y;
        // State 101 is the animation-play state.
        currentState = 101;
    }

    void doSetAniPlay(DelEvent de) {
        int actionID = de.eventID;
        String aniPath = de.aniPath;
        int x = de.x;
        int y = de.y;
        gotoAniPlay(de, aniPath, actionID, x, y);
    }

    void doSaveGameEvent(GameEvent ce) {
        // Saving happens before the event is marked ended.
        new saveAndLoad(GameCanvas.gameCanvas, game).saveGame(false);
        setEventEnd(ce);
        SpeakEvent se = new SpeakEvent(5, "自动保存进度完毕！", null);
        gotoAutoHint(se.speakStr, se);
    }

    void doShowMonsterEvent(DelEvent de) {
        int id = de.eventID;
        currentEvent = de;
        // The event is not ended here; it stays as currentEvent for the monster screen to finish.
        gotoShowMonsterScreen(id, de);
    }

    void doOpenMapPointEvent(DelEvent de) {
        int id = de.eventID;
        // Throws if id is outside isOpen's bounds.
        isOpen[id] = true;
        setEventEnd(de);
        updateNextEventVec();
    }

    void setcurplace(DelEvent de) {
        currentPlace = de.eventID;
        setEventEnd(de);
        updateNextEventVec();
    }

    void dolightevent(DelEvent de) {
        // eventID 0 turns the light effect off and any other value turns it on. x and y carry the
        // count and the color, truncated to short and byte.
        if (de.eventID == 0)
            islight = false;
        else
            islight = true;
        lightframe = 0;
        lightCount = (short) de.x;
        lightColor = (byte) de.y;
        setEventEnd(de);
        updateNextEventVec();
    }

    void doManActEvent(GameEvent ce) {
        NPC npc = (NPC) ((DelEvent) ce).man;
        int frame = ((DelEvent) ce).eventID;
        NPC.gotoManAct(npc, frame, ce);
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doMobianEvent(GameEvent ce) {
        // Toggles the effect. Turning it off releases mobian, which must therefore be non-null
        // when IsMobian is currently true, if Ani.release does not accept null.
        IsMobian = !IsMobian;
        if (!IsMobian) {
            Ani.release(mobian);
            mobian = null;
        }
        setEventEnd(ce);
        updateNextEventVec();
    }

	////////////////////////////////////////////////////////////////////////
	/**
	 * 执行事件
	 */
	void doEvent(GameEvent e){
		// An event interrupts walking: the man stops where he stands and drops his path, so a
		// scripted move never fights a leftover touch path.
		if(isMoving){
			mainMan.stopX = mainMan.currentX;
			mainMan.stopY = mainMan.currentY;
			isMoving = false;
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
			doGetMoneyEvent((DelEvent)e);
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
			doTeleportEvent((DelEvent)e);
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
		currentState = ConstValue.GAME_WORD;
		gotoattstate = 0;
		effectFrame = 0;
	}

	private void dofocus(DelEvent e) {
		currentEvent = e;
		mainMenu.itemIntroArray = Tool.getStringArray(e.aniPath, 176, game,Game.font.stringWidth("一"));
		String str = currentState+"@"+0;
		backVec.addElement(str);
		currentState = ConstValue.FOCUS;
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
		currentState = ConstValue.ZHANG_VIEW;
		gotoattstate = 0;
		// This screen starts its effect counter at 250, not 0 like the other screens.
		effectFrame = 250;
	}

	private void docg(DelEvent e) {
		aniPlay = new Ani(e.aniPath);
		currentEvent = e;
		String str = currentState+"@"+0;
		backVec.addElement(str);
		currentState = ConstValue.CG_SCREEN;
		aniPlayFrameID = 0;
	}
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
		currentState = ConstValue.WORD_VIEW;
	}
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
		currentState = ConstValue.GAME_VIEW;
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
		// The loop stops at the first monster whose monsterID equals x; with none, m stays null.
		// tlevel 0 adds the magic and any other value removes it.
		for (byte i = 0; i < allMonsterVec.size(); i++) {
			m = (monster)allMonsterVec.elementAt(i);
			if (m.monsterID == e.x) {
				break;
			}
			m = null;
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

	private void addtianfu(DelEvent e) {
		addtianfu(e.eventID);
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
	void dosetmonstertype(DelEvent e) {
		type = e.y;
		setEventEnd(e);
		updateNextEventVec();
	}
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
		String friendName;
		if (e.x == 0) {
			friendName = "赫连卿";
		}else {
			friendName = "百里香";
		}
		String s = e.y>0?"增加":"减少";
		setEventEnd(e);
		SpeakEvent ee = new SpeakEvent(5, "东郭岳与"+friendName+"好感"+s+"，变为"+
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
	} //用来存储是否黑色渐变图y坐标
//由于删除一个事件则清除所有的事件
/**
 * With a null event the current state is pushed on backVec so it can be resumed later; e.eventID
 * is still read below, so a null e fails there.
 */
private void doniaocg(DelEvent e){
	if(e ==null){
		backVec.addElement(currentState+"@0");
	}else{
		currentEvent=e;
	}
	currentcgy=0;
	if(e.eventID==0){		
     currentState = ConstValue.NIAOCG_SCREEN;
     niaocg=Tool.createImage(niaocg,"/CG.png");
	}else if(e.eventID==1){
	 imgHead=Tool.createImage(imgHead,"/head/yue.png");
	 currentState = 114;
     daguang=new Ani("/attack/daguang.ani");
	}
}
void doSetFlyEvent(GameEvent e){
	isFly = ((DelEvent)e).eventID ;
	setEventEnd(e);
	updateNextEventVec();
}
void doRecoverMonsterEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	int size = ourTempMonster.size();
	if(size > 0){
		monster tempM =null;
		int i;
		for(i=0;i<size;i++){
			monster t = (monster)ourTempMonster.elementAt(i); 
			if(t.monsterID == id){
				tempM = t;
				break;
			}
		}
		if(tempM != null){
		ourTempMonster.removeElementAt(i);
		allMonsterVec.addElement(tempM);
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}

void doRemoveMonsterEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	int size = allMonsterVec.size();
	if(size > 0){
		monster tempM =null;
		for(int i=0;i<size;i++){
			monster t = (monster)allMonsterVec.elementAt(i); 
			if(t.monsterID == id){
				tempM = t;
				break;
			}
		}
		if(tempM != null){
		allMonsterVec.removeElement(tempM);
		ourTempMonster.addElement(tempM);
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doRecoverMapRoleEvent(GameEvent e){
	int id = ((DelEvent)e).x;
	int mapID = ((DelEvent)e).y;
	// Deleted map roles are kept as "*id&mapID&" records in one string. Removal cuts from the
	// record start to the next '*', or to the end of the string when it is the last record.
	String t = "*" + id + "&"+mapID+"&";
	// Searching with the trailing '&' stops id 1 from matching id 12.
	int index = allDelMapRole.indexOf(t,0);
	if(index !=-1){
		String left = allDelMapRole.substring(0,index);
		int index2 = allDelMapRole.indexOf("*",index + 1);
		if(index2 ==-1) index2 = allDelMapRole.length();
		String right = allDelMapRole.substring(index2, allDelMapRole.length());
		allDelMapRole = left + right;
	}
	for(int i=0;i<npcArray.length;i++){	
		// The flag on the live NPC changes only when the event's map is the one now loaded. Other
		// maps rely on the string alone.
		if(npcArray[i].objID == id && currentSceneID == mapID){
			npcArray[i].isMapDel = false;
			break;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doRecoverRollEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	// Roll records are "*id&"; the cut ends after the first '&' from the record start, which
	// removes exactly one record.
	String t = "*" + id + "&";
	int index = allDelRoll.indexOf(t,0);
	if(index !=-1){
		String left = allDelRoll.substring(0,index);
		int index2 = allDelRoll.indexOf("&",index);
		String right = allDelRoll.substring(index2+1 ,allDelRoll.length());
		allDelRoll = left + right;
	}
	for(int i=0;i<npcArray.length;i++){	
		if(npcArray[i].objID == id){
			npcArray[i].isDel = false;
			break;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}

void doDelMapRoleEvent(GameEvent e){
int id = ((DelEvent)e).x;
int mapID = ((DelEvent)e).y;
	String t = "*" + id + "&"+mapID+"&";
	if(allDelMapRole.indexOf(t,0) ==-1) allDelMapRole = allDelMapRole + t;
	for(int i=0;i<npcArray.length;i++){	
		if(npcArray[i].objID == id && currentSceneID == mapID){
			npcArray[i].isMapDel = true;
			break;
	}
	}
	// Position -1,-1 is recorded for the deleted role on that map.
	doaddpos(id,-1,-1,mapID);
	setEventEnd(e);
	updateNextEventVec();
}
void doDelRollEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	if(allDelRoll.indexOf("*" + id + "&") == -1) allDelRoll = allDelRoll + "*" + id +"&";
	for(int i=0;i<npcArray.length;i++){
		if(npcArray[i].objID == id){
			npcArray[i].isDel = true;
			break;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doDelEventEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	// Any deleted event drops every cached gameEventVec on event areas and NPCs, so they are
	// rebuilt and deleted ids get filtered out.
	if(allDelEventStr.indexOf("*" + id + "&") == -1) allDelEventStr = allDelEventStr + "*" + id + "&";	
	int size = eventAreaVector.size();
	for(int i=0;i<size;i++){
		baseObj o = (baseObj)eventAreaVector.elementAt(i); 
		if(o !=null ){
		 o.gameEventVec =null;
		}
	}
	if(npcArray !=null){
	for(int i =0;i<npcArray.length;i++){
		if(npcArray[i]!=null){
		 npcArray[i].gameEventVec =null;
		}
	}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doStageChangeEvent(StageChangeEvent e){
	if(movestring!=null){
		 movestring.removeAllElements();
		 strframe=0;
		 Strstate=0;
	}
	backVec.addElement(GameCanvas.currentState+"@0");
	GameCanvas.updateLoadingBar(false);
	GameCanvas.loadingcase=6;
	final int mapID = e.nextStage;
	int dir = e.direction;
	int x = e.x;
	int y = e.y;
	// Entering scene 30 saves the return scene, pixel position and facing. Leaving scene 30 always
	// goes back to that saved spot and ignores the event's target.
	if(mapID == 30){
		savedstage[0] = currentSceneID;
		savedstage[1] = acculateX(currentX);
		savedstage[2] = acculateY(currentY);
		savedstage[3] = mainMan.currentDirection;
	}
	wType = -1;
	if(currentSceneID == 30){
		initScene(savedstage[0],savedstage[1],savedstage[2],savedstage[3]);
	}else{
		initScene(mapID,x,y,dir);
	}
	// The main NPC is synced after initScene, because currentX/currentY are reset by it.
	mainMan.currentX = currentX;
	mainMan.currentY = currentY;
	currentEvent=e;
}

void doManIsCanSeeEvent(DelEvent e){
	baseObj o = e.man;
	boolean isCanSee;
	if(e.eventID == 1) 
		isCanSee = true;
	else
		isCanSee = false;
	o.isCanSee = isCanSee;
	// Hiding or showing the main man also applies to every follower.
	if(o == mainMan){
		int s = followNpc.size();
		for(int i=0;i<s;i++){
			NPC n = (NPC)followNpc.elementAt(i);
			n.isCanSee = isCanSee;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doShineEvent(DelEvent e){
	baseObj o = e.man;
	NPC.setAppear((NPC)o,e);
	currentState = ConstValue.SHANGGUANG_SCREEN;
}
void doTeleportEvent(DelEvent e){
	baseObj o = e.man;
	NPC.setdisAppear((NPC)o,e);
	currentState = ConstValue.TELEPORT_SCREEN;
}
void doTrillEvent(DelEvent e){
	baseObj o = e.man;
	NPC.setTrill((NPC)o,e);
	currentState = ConstValue.TRILL_SCREEN;
}
void doshowendEvent(GameEvent e){

	currentEvent=e;
	setEventEnd(e);
	backVec.addElement(GameCanvas.currentState+"@0");
	 currentState = ConstValue.SHOWEND_SCREEN;
     showend=new Image[2];
     showend[0]=Tool.createImage(showend[0],"/mainmenu/main.png");
     showend[1]=Tool.createImage(showend[1],"/mainmenu/end.png");
     showendani = new Ani("/mainmenu/guijiang.ani");
}

void dospeedEvent(DelEvent e){
	// Speed multiplier is eventID/4 with integer division, at least 1: eventID 0..7 gives 1 and 8 gives 2.
	isFaster = Math.max(1, e.eventID / 4);
	setEventEnd(e);
	updateNextEventVec();
}
void donightEvent(DelEvent e){
	isnight = e.eventID ;
	setEventEnd(e);
	updateNextEventVec();
}

void doNpcMoveEvent(NPCMoveEvent e){
	currentState = 1;
	NPC npc = (NPC)e.npc;
	npc.isnpcFly = e.isnpcfly;
	int stopX,stopY;
	// The target is either the event's stop point or the player's current pixel position.
	if(e.isMainTarget ==false){
		stopX = e.stopX ;
		stopY = e.stopY ;
	}else{
		stopX = currentX ;
		stopY = currentY ;
	}
	AStar astar = new AStar(this,npc);
	int [][]path ;
	// Flying NPCs skip A* and take the straight L path, ignoring obstacles.
	if(npc.isnpcFly){
		path = findload( acculateX(npc.currentX)/ mapMaster.mapTileWidth ,
				acculateY(npc.currentY)/ mapMaster.mapTileHeight,
				acculateX(stopX) / mapMaster.mapTileWidth,
				acculateY(stopY)/ mapMaster.mapTileHeight); 
	}else{
		path = astar.findPath(acculateX(npc.currentX)/ mapMaster.mapTileWidth ,
			acculateY(npc.currentY)/ mapMaster.mapTileHeight,
			acculateX(stopX) / mapMaster.mapTileWidth,
			acculateY(stopY)/ mapMaster.mapTileHeight);
	 }
	NPC.setCurrentPathVec(npc,path,npc.isnpcFly);
	// Each path entry is an "x&y" tile string. The first one is consumed here and turned into
	// pixels, e.g. "3&4" with 16-pixel tiles gives 48,64.
	if(npc.currentPathVec !=null && npc.currentPathVec.size() > 0){
		String str = (String)npc.currentPathVec.elementAt(0);		
		npc.currentPathVec.removeElementAt(0);
		int index = str.indexOf("&");
		String xstr = str.substring(0,index);
		String ystr = str.substring(index+1 , str.length());
		int pixelX = Integer.parseInt(xstr) * mapMaster.mapTileWidth;
		int pixelY = Integer.parseInt(ystr) * mapMaster.mapTileHeight;
		NPC.gotoEventWalk(npc,pixelX,pixelY,e,e.isFocusMove,e.Md,isFaster * moveSpeed);
	}else{
		npc.isnpcFly = false;
		doaddpos(npc.objID, npc.currentX,npc.currentY,currentSceneID);
		setEventEnd(e);
		updateNextEventVec();
	}
}
// straight path in tiles: first along x, then along y
int[][] findload(int sx,int sy,int dx,int dy){
	int []dims = new int[2] ;
	dims[0]=Math.abs(sx-dx)+Math.abs(sy-dy)+2;
	dims[1]=2;
	int [][]path = (int[][])Array.newInstance(Integer.TYPE,dims);
	// Index is a byte, so a path longer than 127 tiles wraps negative and fails on indexing.
	byte i;
	if(dx>sx){
			for(i=0;i<=dx-sx;i++){
				path[(int)i][0]=sx+i;
				path[(int)i][1]=sy;
			}
		}else{
			for(i=0;i<=sx-dx;i++){
				path[(int)i][0]=sx-i;
				path[(int)i][1]=sy;
			}
		}
	// i carries on from the x loop, so the y steps are appended after the x steps.
	if(dy>sy){
		for(byte t=0;t<=dy-sy;t++){
				path[(int)i][0]=dx;
			    path[(int)i][1]=sy+t;
			    i++;
			}
	}else{
		for(byte t=0;t<=sy-dy;t++){
			path[(int)i][0]=dx;
			path[(int)i][1]=sy-t;
			i++;
		}
	}
	return path;
}
void acculateCurrentScreenXYPix(){
// The camera is centred on the player, then clamped so one border tile stays off screen on each
// side. The lower bound is one tile; the upper bound is mapMax minus the screen width minus one
// tile.
currentScreenXPix = currentX - mapInScreenX * mapMaster.mapTileWidth/2 ;
if(currentScreenXPix < mapMaster.mapTileWidth){
	currentScreenXPix = mapMaster.mapTileWidth;
	}else if(currentScreenXPix > mapM.mapMaxX * mapMaster.mapTileWidth - mapInScreenX * mapMaster.mapTileWidth -mapMaster.mapTileWidth){
	currentScreenXPix = mapM.mapMaxX * mapMaster.mapTileWidth -  mapInScreenX * mapMaster.mapTileWidth -mapMaster.mapTileWidth;
	}

currentScreenYPix = currentY - mapInScreenY * mapMaster.mapTileHeight/2;
if(currentScreenYPix < mapMaster.mapTileHeight){
	currentScreenYPix = mapMaster.mapTileHeight;
	}else if(currentScreenYPix > mapM.mapMaxY * mapMaster.mapTileHeight - mapInScreenY * mapMaster.mapTileHeight - mapMaster.mapTileHeight){
	currentScreenYPix = mapM.mapMaxY * mapMaster.mapTileHeight -  mapInScreenY * mapMaster.mapTileHeight - mapMaster.mapTileHeight;
	}

}

void gotoMovieState(boolean isBack,GameEvent e){
if(isBack){	
	backVec.addElement(GameCanvas.currentState+"@0");
}
	currentEvent=e;
	movieFrame = 0;
	currentState = ConstValue.MOVIE_BEGIN;
	isMovieing = true;
}
void endMovieState(GameEvent e){
	currentEvent=e;
	currentState = ConstValue.MOVIE_END;
}
public void startQuake(GameEvent e) {
	if(e!=null) {
		setEventEnd(e);
		updateNextEventVec();
	}
	quakeX=0;
	quakeY=0;
	isQuake = true;
}

public void stopQuake(GameEvent e) {
	if(e!=null) {
		setEventEnd(e);
		updateNextEventVec();
	}
	quakeX=0;
	quakeY=0;
	isQuake = false;
}

void exitEffectScreen(){
	effectFrame = 0;
	img = null;
	if(currentEvent != null){
		setEventEnd(currentEvent);
		updateNextEventVec();
	}else{
		goBack();
	}
}
void exitDaoGuangScreen(){
	if(daoguangAni !=null){
		Ani.release(daoguangAni);
	}
	daoguangAni = null;
	if(currentEvent != null){
		setEventEnd(currentEvent);
		updateNextEventVec();
	}else{
		goBack();
	}
}
void gotoEffectScreen(GameEvent e,int type){
	if(e ==null){
		backVec.addElement(GameCanvas.currentState+"@0");
	}else{
		currentEvent = e;
	}
	effectType = type;
	effectFrame = 0;
	// Types 4 and 5 need a fresh buffer. Type 5 starts at frame 100, so the effect runs in
	// reverse.
	if(effectType == 4){
		reInitBuffer1();
	}else if(effectType == 5){
		reInitBuffer1();
		effectFrame = 100;
	}
	currentState = ConstValue.EFFECT_SCREEN;
}
void gotoDaoGuangScreen(GameEvent e){
	if(e ==null){
		backVec.addElement(GameCanvas.currentState+"@0");
	}else{
		currentEvent = e;
	}
	// Without an event there is no animation to load, so the screen goes straight back.
	daoguangAni = e == null ? null : new Ani("/"+((DelEvent)e).aniPath);
	daoguangFrame = 0;
	currentState = ConstValue.DAOGUANG_SCREEN;
}

void gotoFlashScreen(GameEvent e){
	if(e ==null){
		backVec.addElement(GameCanvas.currentState+"@0");
		// Speed is captured only when no event drives the flash.
		focusMoveSpeed = moveSpeed * isFaster  ;
	}else{
		currentEvent = e;
	}
	flashFrame = 15;
	currentState = 10;
}
item createItem(int itemID,int usecount){
	return new item(this,itemID,usecount);
}
boolean isAllReadyDelMapRole(int manID,int mapID){
	String t ="*"+manID +"&"+mapID+"&";
	return allDelMapRole.indexOf(t) !=-1;
}
boolean isAllReadyDelRoll(int manID){
	return allDelRoll.indexOf("*"+manID+"&") !=-1;
}
Vector getEvent(int eventID){
	if(npcArray!=null && npcArray.length > 0) {
		for(int i=0;i<npcArray.length;i++){
		 NPC npc = (NPC)npcArray[i];
	if(npc.allVec !=null){
		int s = npc.allVec.size();
		 for(int k=0;k<s;k++){
		  Vector v = (Vector)npc.allVec.elementAt(k);
		  String id = (String)v.elementAt(0);
		  if(Integer.parseInt(id) == eventID){
			return v;
		   }
		 }
		}
		}
	}
	if(eventAreaVector!=null && eventAreaVector.size() > 0){
			int size = eventAreaVector.size();
		for(int i=0;i<size;i++){
		 EventArea ea = (EventArea)eventAreaVector.elementAt(i);
	if(ea.allVec !=null){
		int s = ea.allVec.size();
	    for(int k=0;k<s;k++){
		  Vector v = (Vector)ea.allVec.elementAt(k);
		  String id = (String)v.elementAt(0);
		  if(Integer.parseInt(id) == eventID){
		  return v;
		  }
	    }
	  }
	 }
	}
	return null;
}
boolean isAllReadyDelEvent(int eID){
	return allDelEventStr.indexOf("*" + eID + "&") != -1;
}
/**
 * Returns the first sub-event that is not deleted. An empty or null entry ends the search.
 */
Vector getNextEvent(Vector vec){
	if(vec !=null && vec.size() >0){
		int size = vec.size();
		 for(int i=0;i<size;i++){
		 Vector t = (Vector)vec.elementAt(i);
		if(t!=null && t.size()>0){
			String tt = (String)t.elementAt(0);
			if(isAllReadyDelEvent(Integer.parseInt(tt))==false){
				return t;
			 }
			}else{
			break;
			}
		 }

	}
	return null;
}
/**
 * Returns a new array one longer with obj last. When ck is set, an obj whose id2 is already
 * present returns the original array unchanged.
 */
baseObj[] addObjToArray(baseObj[] objs,baseObj obj,boolean ck){
	baseObj[] tempObjs;
	if(ck && objs!=null && objs.length>0){
		for(int i=0;i<objs.length;i++){
			if(objs[i].id2==obj.id2) return objs;
		}
	}

	if(objs!=null && objs.length>0){
	 int i = objs.length + 1;
	  tempObjs = new baseObj[i];
	  tempObjs[i-1] = obj;
	 for(int j=0;j<i-1;j++){
		tempObjs[j] = objs[j];
	 }
	}else{
	 int i = 1;
	 tempObjs = new baseObj[i];
	 tempObjs[0] = obj;
	}
	return tempObjs;
}
void setMotion(NPC npc, int motionID) {
	NPC.setMotion(npc,motionID);
	
}
/**
 * Overlap test per axis: one edge inside the other span, or one span containing the other. Edges
 * that only touch do not count.
 */
boolean isCollision(int x1,int y1,int width1,int height1,int x2,int y2,int width2,int height2){
	return ((x1 + width1 > x2  && x1 + width1 < x2 + width2 ||
            x2 + width2 > x1  && x2 + width2 < x1 + width1 || 
            x1 >= x2  && x1 + width1 <= x2 + width2 || x2 >= x1  && x2 + width2 <= x1 + width1) 
	&&
 			(y1 + height1 > y2  && y1 + height1 < y2 + height2 ||
            y2 + height2 > y1  && y2 + height2 < y1 + height1 || 
            y1 >= y2  && y1 + height1 <= y2 + height2 || y2 >= y1  && y2 + height2 <= y1 + height1));
}
/**
 * Index 0 is skipped in the search and also serves as the fallback when the id is not found.
 */
int getManArrayID(int id){
	for(int i=1;i<man.length;i++){
		if(man[i].id == id){
		 return i;
		}
	}
    return 0;
}
int getManNameToManID(int id){
	return man[getManArrayID(id)].mapManID;
}

/**
 * The animation is loaded lazily on first request and cached in the shared table.
 */
mapManType getMapManTypeByID(int id){
	if(mapManT[id].aniObj==null){
		mapManT[id].aniObj=new Ani(mapManT[id].srcPath);
	}
	return mapManT[id];
}
/**
 * Head sources containing "ani" use the animation cache keyed by getHeadId. Otherwise a still
 * image is loaded into imgHead. Either way imgHead is returned, so for animated heads it is
 * whatever was loaded last.
 */
Image getManHead(int manID){
	manAtt m=man[getManArrayID(manID)];
	if(m !=null && m.headSrc !=null && m.headSrc.equals("") == false){
		int index = m.headSrc.indexOf("ani");
		if(index != -1){
		     currentHeadId = getHeadId( m.headSrc );
		     if(currentHeadId != -1 && headani[currentHeadId]==null){
		     	headani[currentHeadId] = new Ani(m.headSrc);
	    }
		}else{
			if(manID == 1 && IsMobian == true){
				imgHead=Tool.createImage(imgHead,"/head/mofengchengmo.png");
			}else{
			imgHead=Tool.createImage(imgHead,m.headSrc);
		    }
		}
		return imgHead;
	}else
		return null;
 }

 byte getHeadId(String str){
  String[] tt = {"nan","nv1","nv2"};
  for(byte i=0;i<tt.length;i++){
  int index = str.indexOf(tt[i]);
  if(index != -1){
   // i never exceeds 2 here, so this branch is not taken.
   if(i > 2) i = 3;
    return i;
  }
 }
  return -1;
}
	static Image load = null;
	static void drawShopBg(Graphics g)
	{
		if (imgMapBuffer1 != null)
		{
			gameCanvas.drawMapScreen(g);
			if (currentState != 31)
			{
				if (gameCanvas.aAni == null)
				{
					gameCanvas.drawtop(g, 4, 4, 0, 0);
					gameCanvas.drawtop(g, 4, 19, 1, 0);
				}
			}
		}
	}

	static void drawButton(Graphics g, boolean isOk, boolean isNot)
	{
		if (currentState != 9)
		{

			if (currentState != 2)
			{
				if (ishide)
				{
					ishide = false;
				}
			}
			if (!ishide)
			{
				if (currentState == 2)
				{
					g.drawImage(imgui[30], 0, Game.screenh - 58, 0);
				} else
				{
					if (isOk)
					{
						g.drawImage(imgui[35], 0, Game.screenh - 22, 0);
					}
				}
				if (currentState == 2 && !Game.IsPinShen)
				{
					g.drawImage(imgui[31], Game.screenw - 56, Game.screenh - 58, 0);
				} else
				{
					if (isNot && currentState != 2)
					{
						g.drawImage(imgui[36], Game.screenw - 51, Game.screenh - 22, 0);
					}
				}
				if (currentState == 2)
				{
					g.drawImage(imgui[32], Game.screenw - 56, Game.screenh - 116, 0);
					g.drawImage(imgui[33], Game.screenw - 112, Game.screenh - 58, 0);
				}
			} else
			{
				g.drawImage(imgui[37], 0, Game.screenh - 26, 0);
			}
		}
	}

	void drawLoadingBar(Graphics g)
	{
		int oldColor = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);

		int sY = Game.screenh / 2 - 20 - Game.font.getHeight() * 3 - 10;
		drawWords(g, "装载中", Game.screenw - Game.font.stringWidth("装载中") >> 1, sY - Game.font.getHeight() - 5, 0xffffff, 0);

		// This is the bar width: 35 px of margin on each side for the end caps.
		final int t = Game.screenw - 70;

		if (load != null)
		{
			final int x = Game.screenw - t >> 1;
			final int y = Game.screenh - 40;
			Tool.drawRegion(g, load, 0, 0, 29, 36, 0, x - 27, y - 16, 0);
			Tool.drawRegion(g, load, 0, 0, 29, 36, 2, x + t - 2, y - 16, 0);

			// The track is tiled in 68-pixel pieces to cover t - 4 px. For example, a 240 px
			// screen gives t = 170, so (166)/68+1 = 3 pieces, clipped to t.
			int segCount = (t - 4) / 68 + 1;

			g.setClip(x, y, t, 19);
			byte idx;
			for (idx = 0; idx < segCount; idx++)
			{
				Tool.drawRegion(g, load, 27, 16, 68, 19, 0, idx * 68 + (x + 2), y, 0);
			}
			// progress fill, clipped to the current step
			segCount = game.moveStep / 79 + 1;
			g.setClip(x, y, game.moveStep, 19);
			for (idx = 0; idx < segCount; idx++)
			{
				Tool.drawRegion(g, load, 95, 16, 79, 19, 0, x + idx * 79, y, 0);
			}
			g.setClip(0, 0, Game.screenw, Game.screenh);
		}

		// The bar advances 2 px per frame, so one load lasts about t/2 frames no matter how long
		// the real work takes.
		game.moveStep += 2;
		if (game.moveStep > t) {
			updateLoadingBar(true);
			switch (loadingcase) {
				case 1:
					// 进入游戏主循环
					gotoNormalState();
					doend();
					break;
				case 5:
					currentState = 21;
					break;
				case 6:
					goBack();
					setEventEnd(currentEvent);
					updateNextEventVec();
					currentEvent = null;
					doend();
					break;
			}
			// Resetting here lets the next load start at case 0 with an empty bar. Otherwise the
			// finished branch would run again on the next frame.
			loadingcase = 0;
			game.moveStep = 0;
			load = null;
		}
		if (hintTxt != null)
		{
			for (int i = 0; i < hintTxt.length; i++)
			{
				drawWords(g, hintTxt[i], Game.screenw - Game.font.stringWidth(hintTxt[i]) >> 1, sY, 0xffffff, 0);
				sY += Game.font.getHeight();
			}
		}
		g.drawString(loadStr, 10, 20, 0);
		g.setColor(oldColor);
	}

	void doend()
	{
		// Keys pressed during the load are dropped so they don't act on the event that is about to
		// start.
		keyStateVec.removeAllElements();
		if (mainMan.allVec != null && mainMan.allVec.size() > 0)
		{
			if (mainMan.gameEventVec == null)
			{
				mainMan.setNPCEventVec(getNextEvent(mainMan.allVec));
			}
			
			if (mainMan.gameEventVec != null && mainMan.gameEventVec.size() > 0)
			{
				// The queued events move to doingEventVec, and the man's queue is cleared so the
				// same events are not started twice.
				this.doingEventVec = mainMan.gameEventVec;
				mainMan.gameEventVec = null;
				startEvent();
			}
		}
	}

	static void updateLoadingBar(boolean isLast)
	{
		if (!isLast && load == null)
		{
			load = Tool.createImage(load, "/loading.png");
		} else if (isLast)
		{
			load = null;
		}
		// The hint is picked only on entry to state 15, so the same tip stays on screen for the
		// whole load.
		if (currentState != ConstValue.LOADING_BAR)
		{
			currentState = ConstValue.LOADING_BAR;
			//hint
			if (hintTxtArray != null)
			{
				String t = hintTxtArray[Tool.GetRndNum(rnd, hintTxtArray.length)];

				hintTxt = Tool.getStringArray(t, Game.screenw - 10, game, Game.font.stringWidth("一"));
			}
		}
		// Every call restarts the bar, even when the state was already 15.
		game.moveStep = 0;
	}

	int getDistanceX(int srcX, int srcY, int targetX, int targetY)
	{
		int distance = 0;
		if (srcX < targetX || srcX > targetX)
		{
			distance += Math.abs(srcX - targetX);
		}
		return distance;
	}

	int getDistanceY(int srcX, int srcY, int targetX, int targetY)
	{
		int distance = 0;
		if (srcY < targetY || srcY > targetY)
		{
			distance += Math.abs(srcY - targetY);
		}
		return distance;
	}

	boolean isAround(int distance, int srcX, int srcY, int targetX, int targetY)
	{
		return getDistanceX(srcX, srcY, targetX, targetY) <= distance
				&& getDistanceY(srcX, srcY, targetX, targetY) <= distance;
	}

	static void gotoHint(String str)
	{
		hintStrArray = null;
		hintSel = 0;
		initChangeColor(200, 0, 0);
		// The current state is saved so the hint can return to it when dismissed.
		hintOldState = currentState;
		currentState = 8;
		hintStrArray = null;
		isOk = false;
		hintStr = str;
		rollStep = 1;
		rollStep1 = 1;
	}

	task getTask(int taskID)
	{
		int size = bigTaskID.size();

		for (int i = 0; i < size; i++)
		{

			task t = (task) bigTaskID.elementAt(i);

			if (t.taskID == taskID)
			{
				return t;
			}
		}

		return null;
	}

	boolean minusItem(item it)
	{
		// The count is decremented before the checks, so true means this use took the last one.
		// Only usable items, stones, herbs and task items are removed from their list here. For
		// the rest, the caller decides.
		it.useCount--;
		int type = item.getItemType(it.itemID, this);
		if (!item.isItemCanUse(it.itemID, this) && !item.isStone(it.itemID, gameCanvas)
				&& (item.getItemTypeName(type).indexOf("草药") == -1) && (item.getItemTypeName(type).indexOf("任务物品") == -1))
		{
			if (it.useCount <= 0)
			{
				return true;
			}

		} else if (it.useCount <= 0)
		{
			getItemVec(type).removeElement(it);
			return true;
		}
		return false;
	}

	int drawSelectRect(Graphics g, String[] str, int sX, int sY, int allWidth, int allHeight, int cs)
	{
		int oldColor = g.getColor();
		int rectHeight = allHeight + 34;
		int strHeight = Game.font.getHeight();
		// This is the number of rows that fit below the 15 px top, each strHeight + 4 apart. For
		// example, allHeight 100 with a 16 px font gives 119/20 = 5 rows.
		int onePageCount = (rectHeight - 15) / (strHeight + 4);

		int maxSize = str.length;
		int startCount, stopCount;
		if (cs < onePageCount)
		{
			startCount = 0;
			if (startCount + onePageCount >= maxSize)
			{
				stopCount = maxSize;
			} else
			{
				stopCount = startCount + onePageCount;
			}
		} else
		{
			// Past the first page, the selection is kept on the bottom row. For example, cs 10
			// with 8 rows shows rows 3 to 10.
			startCount = cs - (onePageCount - 1);
			if (startCount + onePageCount >= maxSize)
			{
				stopCount = maxSize;
			} else
			{
				stopCount = startCount + onePageCount;
			}
		}

		int currentY = sY + 15;

		// The frame grows from the centre over five frames, and rows are drawn only once it is
		// full size.
		drawBookRect5(g, (allWidth - rollStep1 * allWidth / 5) / 2 + sX,
				(rectHeight - rollStep1 * rectHeight / 5) / 2 + sY,
				rollStep1 * allWidth / 5,
				rollStep1 * rectHeight / 5);
		if (rollStep1 < 5)
		{
			rollStep1++;
		}
		if (rollStep1 >= 5)
		{
			for (int i1 = startCount; i1 < stopCount; i1++)
			{
				if (i1 == cs)
				{
					g.setColor(0x776694);
					g.fillRect(sX + 10, currentY, allWidth - 20, strHeight);
					g.setColor(0x2d1555);
				} else
				{
					g.setColor(0x584080);
				}

				//触笔按下时
				if (Game.PointerX > sX && Game.PointerX < sX + allWidth && Game.PointerY > currentY && Game.PointerY < currentY + strHeight + 4
						&& sc != null)
				{
					// Tapping a row selects it, and tapping the selected row again confirms it as
					// key -5. The pointer is zeroed so one tap is handled only once.
					if (sc.currentState != 11)
					{
						sc.sel = i1;
						if (cs != i1)
						{
							cs = i1;
						} else
						{
							keyPressed2(-5);
						}
						Game.PointerX = 0;
						Game.PointerY = 0;
					}
				}
				// When this item can't be equipped on tempMonster, the option is shown in red as a
				// warning.
				if (str[i1].equals("给予装备") && tempMonster != null
						&& (sc != null && sc.currentSelItem != null)
						&& !isMonsterCanEquip(tempMonster, sc.currentSelItem))
				{
					g.setColor(255, 0, 0);
				}
				g.drawString(str[i1], (allWidth - Game.font.stringWidth(str[i1])) / 2
						+ sX, currentY, 0);
				currentY += strHeight + 4;

			}

			if (startCount > 0)
			{
				Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, 5,
						Game.screenw - 10 >> 1, sY - 6 - updateFrame / 6 % 2 * 2, 0);
			}
			if (stopCount < maxSize)
			{
				Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, 6,
						Game.screenw - 10 >> 1, sY + rectHeight - updateFrame / 6 % 2 * 2, 0);
			}
		}

		g.setColor(oldColor);

		rectHeight = rectHeight - 20;

		// The return value may differ from the cs passed in if a row was tapped.
		return cs;
	}

	public static void drawWords(Graphics g, String str, int x, int y, int color, int color1)
	{
		int oldColor = g.getColor();

		g.setColor(color);
		g.drawString(str, x, y, 0);

		g.setColor(oldColor);
	}

	public static void drawWords1(Graphics g, String str, int x, int y, int color, int color1)
	{
		int oldColor = g.getColor();

		// The outline comes from drawing in color1 at four 1-pixel offsets before drawing the text
		// in color on top.
		g.setColor(color1);
		g.drawString(str, x - 1, y, 0);
		g.drawString(str, x + 1, y, 0);
		g.drawString(str, x, y - 1, 0);
		g.drawString(str, x, y + 1, 0);

		g.setColor(color);
		g.drawString(str, x, y, 0);
		g.setColor(oldColor);
	}

	public static void drawshortWords(Graphics g, String str, int x, int y, int color, int w, boolean canScroll)
	{
		int col = g.getColor();
		// The scroll state is static and shared, so it tracks only one scrolling string at a time.
		// Text narrower than w, or canScroll false, is drawn still but still clipped to w.
		stroffsetin = Game.font.stringWidth(str) - w;
		int sy = g.getClipY();
		int sh = g.getClipHeight();
		if (stroffsetin >= 0 && canScroll)
		{
			if (strstate == 0)
			{
				strstate = 1;
				stroffsetin = w - Game.font.stringWidth(str);
				stroffset = 0;
			}
			if (strstate == 1)
			{
				stroffset++;
				if (stroffset > stroffsetin)
				{
					stroffset = stroffsetin;
					strstate = 2;
				}
			} else if (strstate == 2)
			{
				stroffset--;
				if (stroffset < 0)
				{
					stroffset = 0;
					strstate = 1;
				}
			}
			// The clip covers only the width w, and full-screen clipping is restored afterwards
			// rather than the caller's clip.
			g.setClip(x, sy, w, sh);
			x = x - stroffset;
			g.setColor(color);
			g.drawString(str, x, y, 0);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		} else
		{
			g.setClip(x, sy, w, sh);
			g.setColor(color);
			g.drawString(str, x, y, 0);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		}
	}

	public static void drawshortWords1(Graphics g, String str, int x, int y, int color, int w, boolean canScroll)
	{
		int col = g.getColor();
		stroffsetin = Game.font.stringWidth(str) - w;
		int sy = g.getClipY();
		int sh = g.getClipHeight();
		if (stroffsetin >= 0 && canScroll)
		{
			if (strstate == 0)
			{
				strstate = 1;
				stroffsetin = w - Game.font.stringWidth(str);
				stroffset = 0;
			}
			if (strstate == 1)
			{
				stroffset++;
				if (stroffset > stroffsetin)
				{
					stroffset = stroffsetin;
					strstate = 2;
				}
			} else if (strstate == 2)
			{
				stroffset--;
				if (stroffset < 0)
				{
					stroffset = 0;
					strstate = 1;
				}
			}
			g.setClip(x, sy, w, sh);
			x = x - stroffset;
			g.setColor(color);
			Tool.drawCustomStr1(game, g, str, x, y, 0, Game.font);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		} else
		{
			g.setClip(x, sy, w, sh);
			g.setColor(color);
			Tool.drawCustomStr1(game, g, str, x, y, 0, Game.font);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		}
	}

	String getMonsterName(monster m, boolean withTypeName)
	{
		if (m.monsterName != null && !m.monsterName.equals(""))
		{
			// With withTypeName set, the entry name is shown with the type name in brackets. An
			// empty nickname gives just the type name, or "" when withTypeName is false.
			return withTypeName ? (m.monsterName + "(" + monster.getMonsterName(m.monsterID, this) + ")") : m.monsterName;
		} else
		{
			return withTypeName ? (monster.getMonsterName(m.monsterID, this)) : "";
		}
	}

	int getAttackBgColor(int mapState)
	{

		// State 72 always uses the palette for map state 0. Unknown map states give black.
		int i = (attackOldState == 72) ? 0 : mapState;

		int color = 0;
		switch (i)
		{
			case 0:
				color = 0x473838;
				break;
			case 1:
				color = 0x084088;
				break;
			case 2:
				color = 0x34771E;
				break;
			case 3:
				color = 0x4B1410;
				break;
			case 4:
				color = 0x030A29;
				break;
			case 5:
				color = 0x482858;
				break;
			case 6:
				color = 0x384F60;
				break;
		}
		return color;
	}

	/**
	 * This returns the first live monster that is neither in cmArray nor already the changeMonster
	 * of an attack entry, or null if there is none.
	 */
	monster getOnAttackMonster(Vector _mv, monster[] cmArray, Vector attackObjVec)
	{
		final int size = _mv.size();
		for (int i = 0; i < size; i++)
		{
			monster m = (monster) _mv.elementAt(i);

			boolean isFree = true;
			if (m.isAlive)
			{
				//不在攻击的敌人列表中
				for (int j = 0; j < cmArray.length; j++)
				{
					if (cmArray[j] == m)
					{
						isFree = false;
						break;
					}
				}
				//不是被攻击的
				if (attackObjVec != null)
				{
					int ss = attackObjVec.size();
					for (int k = 0; k < ss; k++)
					{
						monster tempM = ((attackObj) attackObjVec.elementAt(k)).changeMonster;
						if (tempM == m)
						{
							isFree = false;
							break;
						}
					}
				}

				if (isFree)
				{
					return m;
				}
			}
		}
		return null;
	}

	// weighted pick by each entry's rate; falls back to the first entry
	monsterAppearAtt getRandomInitEnemyID(int rndValue)
	{
		monsterAppearAtt m;
		final int size = appearMonsterVec.size();
		int rateSum = 0;
		for (int i = 0; i < size; i++)
		{
			m = (monsterAppearAtt) appearMonsterVec.elementAt(i);
			rateSum += m.rate;
			// Rates are summed as thresholds. For example, rates 30, 50 and 20 with a roll of 45
			// pick the second entry.
			if (rndValue < rateSum)
			{
				return m;
			}
		}
		m = (monsterAppearAtt) appearMonsterVec.elementAt(0);
		return m;
	}

	boolean isHaveThisMan(Vector vec, int manID)
	{
		final int size = vec.size();
		boolean ck = false;
		for (int i = 0; i < size; i++)
		{
			monster m = (monster) vec.elementAt(i);
			if (manID == m.monsterID)
			{
				ck = true;
				break;
			}
		}
		return ck;
	}

	//主角


	void initEnemyVec()
	{
		// The enemy count is 2 plus a random amount scaled by appearEnemyMaxCount - 1.
		final int enemyCount = Tool.GetRndNum(rnd, appearEnemyMaxCount - 1) + 2;
		for (int i = 0; i < enemyCount; i++)
		{
			final int level = Tool.GetRndNum(rnd, monsterMaxLevel - monsterMinLevel) + monsterMinLevel;
			// The 0..100 roll is compared against the cumulative appear rates.
			final int ran = Tool.GetRndNum(rnd, 101);
			final monsterAppearAtt maa = getRandomInitEnemyID(ran);
			final monster enemy = getOneMonster(maa.monsterID, level, maa.magicArray, maa.attackID);
			enemyMonsterVec.addElement(enemy);
		}
	}//默认我方最大3个人、敌方最大3个人


    void gotoAttackScreen() {
        int i;
        ourMonsterArray = new monster[attackMaxMan];
        magicAttackMonster = null;
        isOurAction = true;
        attackMonsterVec.removeAllElements();
        int size = allMonsterVec.size();
        boolean isHave = false;
        for (i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            if (m.isAlive && m.iswar) {
                isHave = true;
                break;
            }
        }
        // If no member is both alive and marked iswar, the first member is revived with 1 life.
        // This needs allMonsterVec to be non-empty, or elementAt(0) throws.
        if (!isHave) {
            monster m = (monster) allMonsterVec.elementAt(0);
            m.isAlive = true;
            m.currentLife = 1;
        }
        if (isMusic > 0) {
            soundPlay.startSound(2);
            soundPlay.setVolume(isMusic);
            soundPlay.playAgain();
        }
        System.gc();
        System.gc();
        System.gc();
        fightState = 0;
        //把所有人都初始化
        int allSize = allMonsterVec.size();
        System.gc();
        // The battle background is picked by screen width. Widths not listed fall back to the 320
        // image, and a 480 width whose truew is neither 480 nor 960 also gets the 320 image.
        String bgName = "320";
        if (Game.screenw == 427) {
            bgName = "427";
        } else if (Game.screenw == 400) {
            bgName = "400";
        } else if (Game.screenw == 320) {
            bgName = "320";
        } else if (Game.screenw == 480 && Game.truew == 480) {
            bgName = "480";
        } else if (Game.screenw == 480 && Game.truew == 960) {
            bgName = "480";
        }
        imgAttackBg = Tool.createImage(imgAttackBg, "/attack/" + bgName + ".png");
        i = 0;
        int currentCount = 0;
        // Fills up to allAttackMaxMan fighters from allMonsterVec in order; a monster that fails
        // isCanChange does not use up a slot, so i is stepped back while currentCount still
        // advances. The loop stops once either the slots or the list run out.
        while ((i < allAttackMaxMan) && (currentCount < allSize)) {
            monster member = (monster) allMonsterVec.elementAt(currentCount);
            member.currentMagicState = null;
            System.gc();
            if (isCanChange(member)) {
                if (member.currentMagicState == null) {
                    member.currentMagicState = new Vector();
                }
                member.currentMagicState.removeAllElements();
                if (member.iswar) {
                    attackMonsterVec.addElement(member);
                }
                // Only members with iswar join the fight list, but every accepted member gets a
                // fresh, empty state list and has its attributes recalculated.
                monster.acculateCurrentAttribute(member);
                currentCount++;
            } else {
                // Undoes the i++ below so a skipped monster takes no slot, e.g. with 5 slots and
                // one skipped member, six entries are scanned.
                i--;
                currentCount++;
            }
            i++;

        }
        skyRed = -1;
        skyGreen = -1;
        skyBlue = -1;
        attackWait = 4;
        currentAttackSel = 0;
        isAttackMenuStr = true;
        if (bottom == null) {
            bottom = new Image[3];
            for (byte i1 = 0; i1 < bottom.length; i1++) {
                bottom[i1] = Tool.createImage(bottom[i1], "/ui/b" + (int) i1 + ".png");

            }
        }
        mie = new Ani("/attack/mie.ani");
        po = new Ani("/attack/po.ani");
        attend = new Ani("/attack/attend.ani");
        getManHead(1);
        jian = new Ani("/attack/jian.ani");
        mu = new Ani("/attack/mu.ani");
        state = new Ani[3];
        state[0] = new Ani("/attack/d.ani");
        state[1] = new Ani("/attack/l.ani");
        state[2] = new Ani("/attack/z.ani");
        state1 = new Image[2];
        for (byte i1 = 0; i1 < state1.length; i1++) {
            state1[i1] = Tool.createImage(state1[i1], "/attack/state" + (int) i1 + ".png");
        }
        imgNumber1 = new Image[2];
        for (byte i1 = 0; i1 < imgNumber1.length; i1++) {
            imgNumber1[i1] = Tool.createImage(imgNumber1[i1], "/attack/diao" + (int) i1 + ".png");
        }
        shu = new Ani("/attack/shu.ani");
        xiaoshi = new Ani("/attack/xiaoshi.ani");
        // Monster animations are released before the ones for the placed fighters are loaded again
        // below.
        monster.releaseAllMonsterAni(this);
        if (!isNpcFight) {
            initEnemyVec();
        } else {
            int s = enemyMonsterVec.size();
            for (i = 0; i < s; i++) {
                monster m = (monster) enemyMonsterVec.elementAt(i);
                if (m.currentMagicState == null) {
                    m.currentMagicState = new Vector();
                }
                m.currentMagicState.removeAllElements();

            }
        }
        for (i = 0; i < ourMonsterArray.length; i++) {
            ourMonsterArray[i] = null;
        }
        // enemyMonsterArray and the offset arrays are not created here, so they must already exist
        // before this method runs.
        for (i = 0; i < enemyMonsterArray.length; i++) {
            enemyMonsterArray[i] = null;
        }
        System.gc();
        for (i = 0; i < ourXoffsetArray.length; i++) {
            ourXoffsetArray[i] = 0;
        }
        for (i = 0; i < enemyXoffsetArray.length; i++) {
            enemyXoffsetArray[i] = 0;
        }
        monster m;
        for (i = 0; i < attackMaxMan; i++) {
            m = getOnAttackMonster(attackMonsterVec, ourMonsterArray, null);
            if (m != null) {
                monster.gotoNormalState(m);
            }
            // With three or more slots, the first monster picked goes to the middle slot 1, the
            // second to slot 0 and the third to slot 2. Any extra picks are placed by their index.
            if (attackMaxMan >= 3) {
                switch (i) {
                    case 0:
                        ourMonsterArray[1] = m;
                        break;
                    case 1:
                        ourMonsterArray[0] = m;
                        break;
                    case 2:
                        ourMonsterArray[2] = m;
                        break;
                    default:
                        ourMonsterArray[i] = m;
                        break;
                }
            } else {
                ourMonsterArray[i] = m;
            }
        }
        for (i = 0; i < attackMaxMan; i++) {
            m = getOnAttackMonster(enemyMonsterVec, enemyMonsterArray, null);
            if (m != null) {
                monster.gotoNormalState(m);
            }
            if (attackMaxMan >= 3) {
                switch (i) {
                    case 0:
                        enemyMonsterArray[1] = m;
                        break;
                    case 1:
                        enemyMonsterArray[0] = m;
                        break;
                    case 2:
                        enemyMonsterArray[2] = m;
                        break;
                    // Unlike our side, the enemy side leaves any pick past the third unplaced when
                    // attackMaxMan is above 3.
                    default:
                        break;
                }
            } else {
                enemyMonsterArray[i] = m;
            }
        }
        getGameAttack().setAllUnAction(ourMonsterArray);
        getGameAttack().setAllUnAction(enemyMonsterArray);
        // A width of exactly 170 matches neither of the first two ranges and gets the widest
        // offset, 45.
        if (Game.screenw < 170) {
            attackOffsetX = 10;
        } else if (Game.screenw > 170 && Game.screenw < 220) {
            attackOffsetX = 30;
        } else {
            attackOffsetX = 45;
        }
        for (i = 0; i < ourInitXArray.length; i++) {
            if (ourMonsterArray[i] != null) {
                monster mg = ourMonsterArray[i];
                monster.getMonsterAni(mg.monsterID, this);
                monster.getMonsterAni1(mg.monsterID, this);
            }
        }
        for (i = 0; i < enemyInitXArray.length; i++) {
            if (enemyMonsterArray[i] != null) {
                monster mg = enemyMonsterArray[i];
                monster.getMonsterAni(mg.monsterID, this);
                monster.getMonsterAni1(mg.monsterID, this);
            }
        }
        isCanAttackSel = 0;
        tempMonsterLeft = null;
        tempMonsterRight = null;
        aAni = new Ani("/attack/a.ani");
        bAni = new Ani("/attack/b.ani");
        beAttackAni = new Ani("/attack/daji.ani");
        defend = new Ani("/attack/defend.ani");
        attackVec.removeAllElements();
        isHaveJuBao = -1;
        // Equipment bonuses are applied last, after the fighters have been placed and given a
        // normal state.
        doBaowuMagic();
    }

    /**
     * For each of our placed fighters, item slots 4 to 6 are scanned for ids 500 to 508. Each
     * item's level is one more than the size of its dVec.
     */
    void doBaowuMagic() {
        int i, j, id, lev;
        for (i = 0; i < ourMonsterArray.length; i++) {
            if (ourMonsterArray[i] != null) {
                for (j = 4; j < 7; j++) {
                    if (ourMonsterArray[i].dfdItem[j] != null) {
                        id = ourMonsterArray[i].dfdItem[j].itemID;
                        lev = ourMonsterArray[i].dfdItem[j].dVec.size() + 1;
                        if (id == 504) {
                            // Id 504 sets up no state. It only rolls against attrate[0] in a fight
                            // that is not an NPC fight, and on success it turns on isspike and
                            // loads its head image.
                            if (!isNpcFight && Tool.GetRndNum(rnd, 100) < attrate[0]) {
                                isspike = true;
                                imgHead = Tool.createImage(imgHead, "/head/mofengchengmo.png");
                            }
                        } else {

                            if (id == 506) {
                                // Id 506 records its level in isHaveJuBao and still builds a magic
                                // state, but no case below adds it to the fighter.
                                isHaveJuBao = (byte) lev;
                            }
                            // Maps item id minus 500 to a magic id, e.g. item 503 gives magicid[3]
                            // = 19. Indexes 5 and 7, for ids 505 and 507, are left at 0.
                            int[] magicid = new int[9];
                            magicid[0] = 16;
                            magicid[1] = 17;
                            magicid[2] = 18;
                            magicid[3] = 19;
                            magicid[4] = 20;
                            magicid[6] = 21;
                            magicid[8] = 22;
                            magicState mg = new magicState();
                            mg.magicid = magicid[id - 500];
                            mg.lev = lev;
                            // An attackCount of 500 makes the state last well past any normal
                            // fight length.
                            mg.attackCount = 500;
                            mg.attackValue = magic.getMagicAV(mg.magicid, gameCanvas, lev);
                            switch (id) {
                                case 500:
                                    mg.state = 43;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 501:
                                    mg.state = 44;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 502:
                                    mg.state = 45;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 503:
                                    mg.state = 46;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 505:
                                    mg.state = 25;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 507:
                                    mg.state = 47;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 508:
                                    mg.state = 48;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    int getColorAttack(int mapType) {
        int c = 0;
        switch (mapType) {
            case 1:
            case 3:
                c = 10018920;
                break;
            case 2:
                c = 14198824;
                break;
            case 4:
            case 6:
                c = 16302176;
                break;
            case 5:
                c = 9053;
                break;
        }
        return c;
    }

    void exitEffectPoet() {
        imgPoet = null;
        Poet_str = null;
        imgHead = null;
        FontSpeed = 0;
        normalcg = false;
        imgAttackBg = null;
        topimg = null;
        effectFrame = 0;
        aniPlay = null;
        aniPlayActID = 0;
        aniPlayFrameID = 0;
        if (currentEvent != null) {
            setEventEnd(currentEvent);
            updateNextEventVec();
        } else {
            goBack();
        }
    }

    /**
     * With no event, the current state is pushed as "state@0" so that goBack can return to it.
     * With an event, exitEffectPoet finishes that event instead.
     */
    void gotoEffectPoet(String poetStr, String imgPath, int speed, GameEvent event) {
        if (event == null) {
            String str = currentState + "@0";
            backVec.addElement(str);
        } else {
            currentEvent = event;
        }
        if (imgPath != null && !imgPath.equals("")) {
            if (imgPath.indexOf("/ui/t0") != -1) {
                imgPoet = Tool.createImage(imgPoet, imgPath + ".png");
                topimg = Tool.createImage(topimg, "/ui/t1.png");
            } else if (imgPath.indexOf("/ui/t3") != -1) {
                imgPoet = Tool.createImage(imgPoet, imgPath + ".png");
            } else if (imgPath.indexOf("/ui/CG0") != -1) {
                aniPlay = new Ani("/ui/CG.ani");
                aniPlayActID = 0;
                aniPlayFrameID = 0;
            } else if (imgPath.indexOf("/ui/CG1") != -1) {
                aniPlay = new Ani("/ui/CG.ani");
                aniPlayActID = 1;
                aniPlayFrameID = 0;
            } else {
                normalcg = true;
                imgPoet = Tool.createImage(imgPoet, imgPath + ".png");
            }
        }
        // The text is wrapped to 176 pixels, using the width of one wide character as the unit.
        // drawPoetScreen centres a 176-pixel column to match.
        Poet_str = Tool.getStringArray(poetStr, 176, game, Game.font.stringWidth("一"));
        FontSpeed = speed;
        currentcgy = 0;
        Fontj = 0;
        Fonti = 0;
        effectFrame = 0;
        FontHangnow = 0;
        // State 98 is the poem screen. updateFrame is reset so that the reveal timing starts at
        // frame 0.
        currentState = ConstValue.EFFECT_POET;
        updateFrame = 0;
    }

    public void drawPoetScreen(Graphics g) {
        int i = 0;
        Game.NowKeyCt = ConstValue.effectpoet;
        if (Poet_str != null) {
            // The text appears one character at a time. Fonti is the current line, Fontj the
            // character within it, and FontHangnow the first line shown on screen.
            int oldColor = g.getColor();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, Game.screenw, Game.screenh);
            int fontHeight = Game.font.getHeight();
            int lineHeight = fontHeight + 5;
            int fontHangshow;
            if (imgPoet == null && aniPlay == null) {
                FontY = (Game.screenh - Poet_str.length * fontHeight) / 2;
                if (FontY < 10) {
                    FontY = 10;
                }
            } else if (normalcg) {
                g.drawImage(imgPoet, (Game.screenw - imgPoet.getWidth()) / 2, 5, 0);
                FontY = 30 + imgPoet.getHeight();
            } else {
                if (topimg != null) {
                    int x = (Game.screenw - 224) >> 1;
                    int y = 20;
                    int w = 0, h = 0;
                    if (x < 0) {
                        x = 0;
                        w = Game.screenw;
                        h = 121;
                    } else {
                        w = 224;
                        h = 121;
                    }
                    g.setClip(x, y, w, h);

                    // The picture and the top overlay scroll up at different speeds, the overlay
                    // moving two pixels per step. The effectFrame clamp below holds both at step
                    // 32.
                    g.drawImage(imgPoet, (Game.screenw - 224) >> 1, y - effectFrame, 0);
                    g.drawImage(topimg, (Game.screenw - 224) >> 1, 20 + 41 - effectFrame * 2, 0);
                    if (updateFrame % 2 == 0) {
                        effectFrame++;
                    }
                    g.setClip(0, 0, Game.screenw, Game.screenh);
                    if (effectFrame == 33) {
                        effectFrame = 32;
                    }
                } else if (aniPlay != null) {
                    int y = 20;
                    g.setClip((Game.screenw - 224) >> 1, y, 224, 121);
                    Ani.draw(aniPlay, g, Game.screenw >> 1, y + 121, aniPlayActID, aniPlayFrameID, false);
                    g.setClip(0, 0, Game.screenw, Game.screenh);
                    if (updateFrame % 3 == 0) {
                        aniPlayFrameID++;
                    }
                    // Stays on the last frame of the action instead of looping.
                    if (aniPlayFrameID >= Ani.getActionFrames(aniPlay, aniPlayActID)) {
                        aniPlayFrameID = Ani.getActionFrames(aniPlay, aniPlayActID) - 1;
                    }
                } else {
                    effectFrame++;
                    int y = 20;
                    int w = 0, h = 0;
                    int startx;
                    w = 224;
                    h = 121;
                    startx = (Game.screenw - w) / 2;
                    if (startx < 0) {
                        startx = 0;
                    }
                    g.setClip(startx, y, w, h);
                    if (effectFrame <= 9) {
                        g.drawImage(imgPoet, startx, y, 0);
                    } else {
                        g.drawImage(imgPoet, startx + 10 - effectFrame, y, 0);
                    }
                    g.setClip(0, 0, Game.screenw, Game.screenh);
                    // A wide picture pans left after 9 frames and stops once 320 - screenw pixels
                    // are used up. With screenw 240 the pan stops at effectFrame 90.
                    if (effectFrame - 10 >= 320 - Game.screenw) {
                        effectFrame = 330 - Game.screenw;
                    }
                }
                // text starts below the picture area
                FontY = 146;
            }
            // This is how many lines fit below FontY. Once the reveal goes past this count,
            // FontHangnow scrolls the text up one line at a time.
            fontHangshow = (Game.screenh - FontY) / lineHeight;
            int fontXwidth = 0;
            for (i = 0; i <= Fonti - FontHangnow; i++) {
                int count;
                if (i == Fonti - FontHangnow && Fonti != Poet_str.length - 1) {
                    count = Fontj;
                } else {
                    if (Poet_str.length == 1) {
                        count = Fontj;
                    } else {
                        count = Poet_str[FontHangnow + i].length() - 1;
                    }
                }
                // Starts one character width to the left, because the loop adds a width before
                // drawing the first character.
                FontX = (Game.font.stringWidth("一")) * -1 + (Game.screenw - 176) / 2;
                for (int j = 0; j <= count; j++) {
                    fontXwidth = fontXwidth + (Game.font.stringWidth("一"));
                    g.setColor(0xffffff);
                    g.drawString(Poet_str[FontHangnow + i].substring(j + 0, j + 1), FontX + fontXwidth, FontY + i * (lineHeight), 0);
                }
                fontXwidth = 0;
            }
            // A single-line poem stops once its last character has been shown.
            if (Poet_str.length == 1 && Fontj == Poet_str[0].length() - 1) {
                g.setColor(oldColor);
                return;
            }
            // FontSpeed must be non-zero, or the modulo throws. A larger value reveals the text
            // more slowly.
            if (updateFrame % FontSpeed == 0) {
                Fontj++;
            }
            // On the last line of a poem with several lines, Fontj is held one short of the end,
            // so the reveal stops there instead of wrapping.
            if (Fonti == (Poet_str.length - 1) && Poet_str.length != 1 && Fontj == Poet_str[Poet_str.length - 1].length() - 1) {
                Fontj--;
            }
            if (Fontj == Poet_str[Fonti].length()) {
                Fontj = 0;
                if (Fonti != Poet_str.length - 1) {
                    Fonti++;
                }
                if (Fonti > fontHangshow - 1 && FontHangnow != Poet_str.length - fontHangshow) {
                    FontHangnow++;
                }
            }
            g.setColor(oldColor);
        }
    }

    void drawBottom(Graphics g, monster m, int side) {
        if (m == null) {
            return;
        }
        int h = Game.screenh - 76;
        drawBottom1(g, m, side, h, -1);
    }
    Image[] bottom = null;

    private void drawmonster(Graphics g, int x, int y, monster mm) {
        //底框
        if (mm.monsterID < 3) {
            // The frame row is chosen by monster id, reversed so that id 0 uses row 2. Ids 3 and
            // above share row 3. Each row is 57 pixels high.
            Tool.drawRegion(g, bottom[2], 0, (2 - mm.monsterID) * 57, 88, 57, 0, x + 4, y + 10, 0);
        } else {
            Tool.drawRegion(g, bottom[2], 0, 3 * 57, 88, 57, 0, x + 4, y + 10, 0);
        }
        int startx = 93;
        if (Game.screenw < 200) {
            startx = 71;
        }
        drawab(g, startx, y + 16, mm.maxLife, mm.currentLife, 0);
        drawnum(g, mm.currentLife, mm.maxLife, startx + 36, y + 10);
        // Only ids 0 to 2 get a magic bar.
        if (mm.monsterID <= 2) {
            drawab(g, startx, y + 16 + 21, mm.maxMag, mm.currentMag, 1);
            drawnum(g, mm.currentMag, mm.maxMag, startx + 36, y + 10 + 20);
        }
    }

    void drawBottom1(Graphics g, monster m, int side, int y, int cs) {
        if (bottom == null) {
            bottom = new Image[3];
            for (byte i = 0; i < bottom.length; i++) {
                bottom[i] = Tool.createImage(bottom[i], "/ui/b" + (int) i + ".png");
            }
        }
        int w = Game.screenw, h = 100;

        drawBookRect5(g, 0, y, w, h);

        int oldColor = g.getColor();
        drawmonster(g, 0, y, m);

        g.setColor(oldColor);
    }

    /**
     * Draws each decimal digit as a 5x7 cell from imgui[18]. tt picks a set of 11 cells, digits
     * plus one extra. A negative number would make parseInt fail on the "-" sign.
     */
    static int drawNumberL(Graphics g, long number, int x, int y, byte tt) {
        int width = 0;
        String numStr = number + "";
        int len = numStr.length();
        String digit = "";
        for (int i = 0; i < len; i++) {
            digit = numStr.substring(i, i + (1));
            Tool.cutImage(game, g, imgui[18], x, y, 5, 7, Integer.parseInt(digit) + tt * 11);
            width += 5;
            x += 5;
        }
        return width;
    }

    void drawattlife(Graphics g, monster m, int x, int y) {
        drawnum(g, m.currentLife, m.maxLife, x, y - 15);
        drawab(g, x, y - 6, m.maxLife, m.currentLife);
    }

    void drawnum(Graphics g, int current, int max, int x, int y) {
        int drawX = x;
        drawX += drawNumberL(g, current, drawX, y, (byte) 1);
        // Cell 21 is the separator drawn between the current value and the max.
        Tool.cutImage(game, g, imgui[18], drawX, y, 5, 7, 21);
        drawX += 5;
        drawX += drawNumberL(g, max, drawX, y, (byte) 1);
    }

    void drawab(Graphics g, int x, int y, int max, int current) {
        g.setColor(0);
        g.drawRect(x, y, 32, 4);
        g.setColor(0xff0000);
        // max must be non-zero here, unlike the overload below. The bar fill is current*31/max
        // pixels, e.g. 50 of 100 gives 15.
        g.fillRect(x + 1, y + 1, current * 31 / max, 3);
    }

    void drawab(Graphics g, int x, int y, int max, int current, int kind) {
        // A max of 0 or less is treated as 1 to avoid dividing by zero. The fill is current*78/max
        // pixels, e.g. 30 of 60 gives 39.
        int safeMax = max <= 0 ? 1 : max;
        Tool.drawRegion(g, bottom[1], 0, kind * 16, 31, 16, 0, x, y, 0);
        Tool.drawRegion(g, bottom[0], 0, 36, 78, 12, 0, x + 34, y, 0);
        Tool.drawRegion(g, bottom[0], 0, kind * 12, current * 78 / safeMax, 12, 0, x + 34, y, 0);
    }

    int drawnum(Graphics g, int x, int y, int a, int b, boolean boo) {

        int ww = x;
        ww += drawNumber1(g, a, ww, y);

        if (boo) {
            Tool.cutImage(game, g, imgui[3], ww, y, 6, 7, 10);
            ww += 6;
            ww += drawNumber1(g, b, ww, y);
        }
        return ww;
    }

    public static final void fillRect(Graphics g, int rectX, int rectY, int rectWidth, int rectHeight, int argbColor) {
        int old = g.getColor();
        // Empty or negative sizes draw nothing. The colour was read before this check, but it is
        // only restored when something is drawn.
        if (rectWidth <= 0 || rectHeight <= 0) {
            return;
        }
        g.setARGBColor(argbColor);
        g.fillRect(rectX, rectY, rectWidth, rectHeight);
        g.setColor(old);
    }

   void gotoMainMenu() {
      // Pushes "state@0" so the back action can return to the state that opened the menu.
      String backStr = currentState + "@" + 0;
      backVec.addElement(backStr);
      Vector tempVec = new Vector();
      tempVec.addElement("\u72b6\u6001");
      tempVec.addElement("\u7269\u54c1");
      tempVec.addElement("\u5185\u529f");
      tempVec.addElement("\u70bc\u836f");
      tempVec.addElement("\u5546\u5e97");
      tempVec.addElement("\u4efb\u52a1");
      tempVec.addElement("\u7cfb\u7edf");
      int count = tempVec.size();
      menuStr = new String[count];
      for (int i = 0; i < count; i++) {
         menuStr[i] = tempVec.elementAt(i).toString();
      }
      tempVec.removeAllElements();
      currentState = 99;
      cs = 0;
      rollStep = 1;
      isadd = true;
      rollStep1 = 1;

   }

   void addItemToBag(item it) {
      int type = item.getItemType(it.itemID, this);
      Vector vec = getItemVec(type);
      // Only usable items, stones, quest items and herbs stack by itemID; every other item is
      // added as its own entry.
      if (item.isItemCanUse(it.itemID, gameCanvas) || item.isStone(it.itemID, gameCanvas)
              || item.getItemTypeName(type).indexOf("\u4efb\u52a1\u7269\u54c1") != -1 || item.getItemTypeName(type).indexOf("\u8349\u836f") != -1) {
         int veci = vec.size();

         for (int i = 0; i < veci; i++) {
            item bagItem = (item) vec.elementAt(i);
            if (bagItem.itemID == it.itemID) {
               // Stacks by the default use count for the ID, not the count carried by the incoming
               // item. addItemToBag1 adds it.useCount instead.
               bagItem.useCount += item.getItemUseCount(it.itemID, this);
               return;
            }
         }
      }
      vec.addElement(it);
   }

   void addItemToBag1(item it) {
      int type = item.getItemType(it.itemID, this);
      Vector vec = getItemVec(type);
      if (item.isItemCanUse(it.itemID, gameCanvas) || item.isStone(it.itemID, gameCanvas)
              || item.getItemTypeName(type).indexOf("\u4efb\u52a1\u7269\u54c1") != -1 || item.getItemTypeName(type).indexOf("\u8349\u836f") != -1) {
         int veci = vec.size();

         for (int i = 0; i < veci; i++) {
            item bagItem = (item) vec.elementAt(i);
            if (bagItem.itemID == it.itemID) {
               bagItem.useCount += it.useCount;
               return;
            }
         }
      }
      vec.addElement(it);
   }

   /**
    * Returns 0 for non-stacking item types even when they are in the bag.
    */
   int Get_Item_Count(int _id) {
      int type = item.getItemType(_id, this);
      Vector vec = getItemVec(type);
      if (item.isItemCanUse(_id, gameCanvas) || item.isStone(_id, gameCanvas)
              || item.getItemTypeName(type).indexOf("\u4efb\u52a1\u7269\u54c1") != -1 || item.getItemTypeName(type).indexOf("\u8349\u836f") != -1) {
         int veci = vec.size();

         for (int i = 0; i < veci; i++) {
            item bagItem = (item) vec.elementAt(i);

            if (bagItem.itemID == _id) {
               return bagItem.useCount;
            }
         }
      }

      return 0;
   }

   item createItem(int itemID) {
      return new item(this, itemID, item.getItemUseCount(itemID, this));
   }

   void gotoFightWin() {
      // Assumes the party array has at least two slots; index 1 is counted on every win.
      ourMonsterArray[1].friend[0]++;
      ourMonsterArray[1].friend[1]++;

      currentState = ConstValue.FIGHT_WIN;
      String str = "";
      int xueliang = 0;
      for (int i = 0; i < enemyMonsterVec.size(); i++) {
         monster enemy = (monster) enemyMonsterVec.elementAt(i);

         if (enemy != null) {
            xueliang += (enemy.maxLife);
         }
         // enemy is dereferenced here even when null, so enemyMonsterVec must hold no null entries.
         int[] itemID = getMonsterItem(enemy.monsterID);

         for (byte j = 0; j < itemID.length; j++) {
            if (itemID[j] != -1) {
               item it = createItem(itemID[j]);
               addItemToBag(it);
               str += "\u83b7\u5f97\u7269\u54c1 [" + item.getItemName(it, it.itemID, this) + "]&";
            }
         }
      }

      // Total experience is 30% of the summed max life of all defeated enemies, doubled when
      // isDouble is 2.
      int allExp = ((xueliang * isDouble) * 3) / 10;
      int size = allMonsterVec.size();

      // Experience is split evenly across the party returned by getallwar(); an empty party would
      // divide by zero. Example: enemies with 40 and 60 max life, isDouble 1, give allExp 30; two
      // party members get 15 each.
      int addExp = allExp / getallwar().size();
      int bonus = 0;

      if (isHaveJuBao >= 0) {
         // Each point of isHaveJuBao adds 10% to the shared experience; at 3 and addExp 15 the
         // bonus is 4 by integer division. A negative value means no bonus.
         bonus = (isHaveJuBao * addExp) / 10;

      }
      for (int i = 0; i < size; i++) {
         monster m = (monster) allMonsterVec.elementAt(i);
         m.actionID = 0;
         m.hitvalue.removeAllElements();
         if (m.level < monster.maxLevel) {

            str += getMonsterName(m, true) + ((i == size - 1) ? "" : ",");
            addExp(m, addExp + bonus, true);
         }

      }


      str += "\u5404\u83b7\u5f97\u7ecf\u9a8c" + addExp + ((bonus > 0) ? (("#+" + bonus) + "/") : "");

      size = enemyMonsterVec.size();
      allkill += size;
      // Battle silver is 10 to 59 before the isHaveJuBao bonus; it also feeds the lifetime total
      // allmoney.
      int silver = Tool.GetRndNum(rnd, 50) + 10;
      if (isHaveJuBao >= 0) {
         bonus = (isHaveJuBao * silver) / 10;

      } else {
         bonus = 0;
      }
      money += (silver + bonus);

      allmoney += (silver + bonus);

      str += "&\u83b7\u5f97\u94f6\u4e24" + silver + ((bonus > 0) ? (("#+" + bonus) + "/") : "");
      // About a 0.5% chance per win of 1 to 3 copies of item 400. The same item object is added
      // each time, so stacking goes through useCount.
      if (Tool.GetRndNum(rnd, 1000) < 5) {

         byte t = (byte) (Tool.GetRndNum(rnd, 3) + 1);
         item temp_it = new item(this, 400, item.getItemUseCount(400, this));
         for (byte i = 0; i < t; i++) addItemToBag(temp_it);
         str += "&#\u5e78\u8fd0\u83b7\u5f97\u7075\u7389" + t + "\u4e2a/";
      }
      mainMenu.itemIntroArray = Tool.getStringArray(str, 156, game, Game.font.stringWidth("\u4e00"));
   }

   void drawbackword1(Graphics g, int x, int y, int w, int h, int effectframe) {
      if (effectframe < h) {
         g.fillRect(x, (h - effectframe) / 2 + y, w, effectframe);
      } else g.fillRect(x, y, w, h);
   }

   void drawbackword2(Graphics g, int x, int y, int w, int h, int effectframe) {
      if (effectframe < w) {
         g.fillRect((w - effectframe) / 2 + x, y, effectframe, h);
      } else g.fillRect(x, y, w, h);
   }

   boolean addExp(monster m, int exp, boolean isNeed) {
      m.currentExp += exp;

      boolean isLevelUp = false;

      // Strictly greater: experience equal to nextExp does not level up. The loop can grant
      // several levels from one large award.
      while (m.currentExp > m.nextExp) {
         if (m.level < monster.maxLevel || monster.isKai) {
            monster.levelUp(m, true);
            m.currentLife = m.maxLife;
            m.currentMag = m.maxMag;

            if (isNeed) {
               // Announces only the first level gained in this call, even if several follow.
               gotoAutoHint(getMonsterName(m, true) + "\u5347\u7ea7\u4e86", null);
               isNeed = false;
            }

            isLevelUp = true;
         } else {
            // level cap reached: remember the monster so the player can be told later
            if (kaiNeedHintVec.indexOf(m) == -1) {

               kaiNeedHintVec.addElement(m);
            }
            break;

         }
      }
      return isLevelUp;
   }

   void gotoFightLose() {

      currentState = ConstValue.FIGHT_LOSE;

      if (isCanMie) {
         // Losing costs 10% of silver, rounded down, only while isCanMie is set; with 9 silver
         // nothing is lost.
         long t = money / 10;
         money -= t;
         if (money < 0) money = 0;
         gotoAutoHint("\u635f\u5931" + t + "\u94f6\u4e24", null);
      }

   }


   void gotoChangeMagic() {
      String backStr = currentState + "@" + 0;
      backVec.addElement(backStr);
      cW = 0;
      currentState = 13;
   }

   void gotoMonsterGiveUseItem() {
      String backStr = currentState + "@" + 0;
      backVec.addElement(backStr);
      cs = 0;
      currentState = ConstValue.MONSTER_GIVE_USEITEM;
   }

   void gotoMonsterGiveEquipItem() {
      String backStr = currentState + "@" + 0;
      backVec.addElement(backStr);
      cs = 0;
      currentState = ConstValue.MONSTER_GIVE_EQUIPITEM;
   }


   void initMoney() {
      money = 10000L;
   }

   void initEnemyMonsterInfo() {
      if (appearMonsterVec != null) {
         appearMonsterVec.removeAllElements();
      } else {
         appearMonsterVec = new Vector();
      }
      monsterMaxLevel = 0;

      monsterMinLevel = 0;

      appearEnemyMaxCount = 0;
   }


   void allLevelUp() {
      int size = allMonsterVec.size();
      for (int i = 0; i < size; i++) {
         monster m = (monster) allMonsterVec.elementAt(i);
         m.isAlive = true;
         // One more than the gap to nextExp, which is exactly enough to pass the strict test in
         // addExp. Every monster is also revived.
         addExp(m, (m.nextExp - m.currentExp) + 1, false);
      }
   }

   int[] getMonsterItem(int monsterID) {
      // {-1} means no drop; callers skip -1 entries.
      int[] ret = new int[]{-1};

      int[][] dropTable = monster.getMonsterItemArray(monsterID, this);
      if (dropTable == null || dropTable.length == 0) {
         return ret;
      }
      // A single roll from 0 to 99 is shared by all drop entries, so several items can drop
      // together. randomValue stays 0, so each entry's own percentage is compared directly.
      int roll = Tool.GetRndNum(rnd, 100);

      int randomValue = 0;
      Vector vv = new Vector();
      for (int i = 0; i < dropTable.length; i++) {
         if ((dropTable[i][1] + randomValue) > roll) {
            vv.addElement("" + dropTable[i][0]);
         }
      }
      if (vv.size() == 0) {
         return ret;
      }

      int[] dropIds = new int[vv.size()];
      for (byte i = 0; i < dropIds.length; i++) {
         dropIds[i] = Integer.parseInt(vv.elementAt(i).toString());
      }
      return dropIds;
   }

   /**
    * 当前地图的x,y是否有效
    */
   boolean isGoodValue(int x, int y) {
      // Inclusive bounds accept x equal to mapWidth and y equal to mapHeight.
      if (x >= 0 && x <= mapM.mapWidth && y >= 0 && y <= mapM.mapHeight) {
         return true;
      }
      return false;
   }

   void updateFollowNpc() {
    if(mainMan != null) {
      if (!isGoodValue(mainMan.currentX, mainMan.currentY)) {
        return;
      }

    int size = mainMan.oldTrace.size();
    if(size <= 0) {
      int[] temp = new int[]{
        mainMan.currentX, mainMan.currentY,
        mainMan.currentDirection
      };
      mainMan.oldTrace.addElement(temp);
    } else {
      int[] temp = (int[]) mainMan.oldTrace.elementAt(mainMan.oldTrace.size()-1);
      // The leader has not moved, so followers are set to stand and no trail entry is added.
      if(temp[0] == mainMan.currentX && temp[1] == mainMan.currentY) {
        for(int j = 0, s = followNpc.size(); j < s; j++) {
          NPC n = (NPC) followNpc.elementAt(j);
          NPC.setStand(n);
        }
        return;
      }

      int[] xy = new int[]{
        mainMan.currentX, mainMan.currentY,
        mainMan.currentDirection
      };
      mainMan.oldTrace.addElement(xy);
    }

    // each follower takes the oldest position left behind by the one ahead of it
    if (mainMan.oldTrace.size() >= 5) {
      int[] prevPos = (int[])mainMan.
          oldTrace.elementAt(0);
      mainMan.oldTrace.removeElementAt(0);
      for (int j = 0, s = followNpc.size(); j < s;
           j++) {
        NPC n = (NPC) followNpc.
            elementAt(j);

        int oldX = n.currentX;
        int oldY = n.currentY;
        int oldDir = n.currentDirection;

        n.currentX = prevPos[0];
        n.currentY = prevPos[1];
        n.currentDirection = prevPos[2];
        NPC.setMove(n);
        NPC.updateFrame(n);

        // The follower's old position goes onto its own trail for the next follower.
        prevPos = new int[] {
            oldX, oldY, oldDir
        };
        n.oldTrace.addElement(
            prevPos);

        if (n.oldTrace.size() <
            5) {
          break;
        }

        prevPos = (int[]) n.oldTrace.
            elementAt(0);

        n.oldTrace.removeElementAt(0);

      }
    }

  }
  }

  /**
   * 是否是跟随的NPC
   */
  boolean isFollowNpc(baseObj n) {
    return followNpc.indexOf(n) != -1;
  }

   /**
    * 加一个跟随的NPC
    *
    * @param id   int
    * @param type int
    */
   void addFollowNpc(int id, int x, int y, int dir, int type) {
      // Followers move at the same speed as the rest of the map, scaled by isFaster.
      NPC n = new NPC(this, x, y,
                      type,
                      moveSpeed * isFaster,
                      id, id, 1);
      n.currentDirection = dir;
      NPC.setStand(n);
      followNpc.addElement(n);
   }

   SpriteDo getSpriteDo() {
      if (sdo == null) {
         sdo = new SpriteDo(this);
      }
      return sdo;
   }

   GameAttack getGameAttack() {
      if (gameAttack == null) {
         gameAttack = new GameAttack(this, game);
      }
      return gameAttack;
   }


   /**
    * 捕获怪兽是否成功
    * @param it item
    * @param m monster
    * @return boolean
    */
   public boolean doMonsterCatch(item it, monster m) {
      int catchGate = 30;

      switch (it.itemID) {
         case 1001: catchGate += 15; break;
         case 1002: catchGate += 30; break;
      }

      catchGate += 30;

      //怪兽剩余血量
      int c = (m.currentLife * 100 / m.maxLife) / 10;
      catchGate -= (c * 3);

      // The chance is held to 2 to 90. Since the roll uses <=, the real odds are one point higher.
      // With item 1001 at full health the gate is 45.
      if (catchGate <= 0) {
         catchGate = 2;
      } else if (catchGate >= 90) {
         catchGate = 90;
      }

      int t = Tool.GetRndNum(rnd, 100);

      boolean is = false;

      if (t <= catchGate) {
         is = true;
      }
      return is;
   }
   void updateMapTop() {
    mapTopVec.removeAllElements();
    int offsetX = mapInScreenX * mapMaster.
        mapTileWidth;
    int offsetY = mapInScreenY * mapMaster.
        mapTileHeight;
    // Offsets centre the tile viewport, mapInScreenX by mapInScreenY tiles, on the physical
    // screen.
    offsetX = (offsetX - Game.screenw) / 2;
    offsetY = (offsetY - Game.screenh) / 2;
    for (int i = 0; i < mapM.mapMaxY; i++) {
      for (int j = 0; j < mapM.mapMaxX; j++) {
        // The last map layer holds the tiles drawn over sprites; tile 0 means empty.
        int tile = mapM.map[mapM.map.length - 1][j][i];

        ResObj tempR = mapM.getResObj(tile);

        if (tempR == null || tile == 0) {
          continue;
        }

        int xx = mapMaster.mapTileWidth * j;
        int yy = mapMaster.mapTileHeight * i;
        xx = xx - offsetX;
        yy = yy - offsetY;

        xx -= currentScreenXPix;

        yy -= currentScreenYPix;

        MapTopObj mto = new MapTopObj();

        mto.res = tempR;
        mto.x = xx;
        mto.y = yy;
        mto.tileX = j;
        mto.tileY = i;
        mapTopVec.addElement(mto);
      }

    }
  }
    static int savesel = 0;
    /** 当前动作ID */

    /** 当前地图在屏幕中的偏移 */

    /** 精灵的移动间隔 */

    /** 你的怪物数组和其他人的怪物数组 */

    /** 当前选中的人 */


    @Override
    public void KeyPresscontrol(int id, int value) {
        // When a tutorial prompt waits for one key (needpointid), every other key is swallowed.
        // The matching key closes the prompt, ends the current event and moves to the next one. -2
        // marks it as consumed, and the next press resets it to -1.
        if (teachstr != null && needpointid != -1) { //当需要指定按指定的键才能听下的时候
            if (id != needpointid) {
                return;
            }
            exitdrawstring();
            teachstr = null;
            needpointid = -2;
            setEventEnd(currentEvent);
            updateNextEventVec();
        }
        else {
            needpointid = -1;
        }
        // id is an index into keycontrol[Game.NowKeyCt].key, so its meaning depends on the active
        // key layout. Cases that break fall through to nothing after the switch, the same as
        // returning.
        switch (Game.NowKeyCt) {
            // ids 0 and 1 are the soft keys. Higher ids pick slot id-2 on the first tap and
            // confirm (-5) on a second tap of the same slot.
            case 6:
                if (id == 0) {
                    keyPressed2( -6);
                }
                else if (id == 1) {
                    keyPressed2( -7);
                }
                else {
                    if (savesel != id - 2) {
                        savesel = id - 2;
                    } //数字
                    else {
                        keyPressed2( -5);
                    }
                }
                return;
            // While hidden, a tap in the bottom-left 49x26 corner shows the UI again. Any other
            // tap walks to the touched point, unless it is id 2 while a hint is showing.
            case 7: //隐藏
                if (ishide) {
                    if (Game.PointerX < 49 &&
                        Game.PointerY > Game.screenh - 26) {
                        ishide = false;
                    }
                    else if (id == 2 && ishintdrawing) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]); //当有hint字符串时
                    }
                    else {
                        doNpcMove();
                    }
                }
                else {
                    // The last key index is the whole-map touch area, so it starts a walk to the
                    // pointer.
                    if (id == keycontrol[Game.NowKeyCt].key.length - 1) {
                        doNpcMove();
                    }
                    else if (id == 2 && !ishintdrawing) {
                        doNpcMove();
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        break;
                    }
                }
                return;
            case 8:
            case 18:
                // First tap selects option id-2; a second tap on the same option sends its mapped
                // key.
                if (id > 1) {
                    if (cs != id - 2) {
                        cs = id - 2;
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        break;
                    }
                    return;
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                return;
            case 9:
            case 23:
                // ids 2..4 are the three visible tab rows, and topsel is the highlighted row,
                // clamped to 0..2.
                if (cs == 0) { //第一个窗口
                    if (id <= 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id <= 4) {
                        // Tapping a lower row moves one step down (-4) per tap, not straight to
                        // the row.
                        if (id - 2 > topsel) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            keypressed( -4);
                            return;
                        }
                        else if (id - 2 < topsel) {
                            // When scrolled (cs1 > 3), step up once per row of difference.
                            // Example: topsel 2, id 2 (row 0) gives 2 presses of -3.
                            if (cs1 > 3) {
                                for (byte i = 0; i < topsel - id + 2; i++) {
                                    keypressed( -3);
                                }
                                return;
                            }
                            else if (cs1 == 3) {
                                keypressed( -3);
                                return;
                            }
                            else {
                                topsel--;
                                keypressed( -3);
                            }
                            return;
                        }
                    }
                    else if (id <= 6) {
                        // ids 5 and 6 are left/right arrows. pressframe and isleft drive the arrow
                        // press animation. Moving to a neighbour resets the sub-window and its
                        // selection.
                        pressframe = 5;
                        // Right only moves while cs1 is not the last monster; left only moves
                        // while cs1 > 0.
                        if ( (cs1 < allMonsterVec.size() - 1) && id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -4);
                        }
                        else if (cs1 > 0 && id == 5) {
                            // topsel only moves back while the list is not scrolled. Once cs1 >= 3
                            // the highlight stays and the list scrolls instead.
                            if (cs1 < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else {
                        // ids 7 and up pick an entry in the second window (cs2 = id-7) and clear
                        // the cached intro text.
                        cs = 1;
                        cs2 = id - 7;
                        mainMenu.itemIntroArray = null;
                    }
                }
                else if (cs == 1) { //第2个窗口
                    if (id <= 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id <= 4) {
                        if (id - 2 > topsel) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            keypressed( -4);
                            return;
                        }
                        else if (id - 2 < topsel) {
                            if (cs1 > 3) {
                                for (byte i = 0; i < topsel - id + 2; i++) {
                                    keypressed( -3);
                                }
                                return;
                            }
                            else if (cs1 == 3) {
                                keypressed( -3);
                                return;
                            }
                            else {
                                topsel--;
                                keypressed( -3);
                            }
                            return;
                        }
                    }
                    else if (id <= 6) {
                        pressframe = 5;
                        if ( (cs1 < allMonsterVec.size() - 1) && id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -4);
                        }
                        else if (cs1 > 0 && id == 5) {
                            if (cs1 < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else {
                        // In the second window, tapping the already-selected entry confirms it;
                        // any other entry just becomes selected.
                        if (cs2 == id - 7) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            cs2 = id - 7;
                        }
                        mainMenu.itemIntroArray = null;
                    }
                }
                break;
            case 13:
                if (id > 1) {
                    if (cs3 != id - 2) {
                        cs3 = id - 2;
                        // The selection is clamped to the last menu entry, because there can be
                        // more key slots than menuStr entries.
                        if (cs3 >= menuStr.length) {
                            cs3 = menuStr.length - 1;
                        }
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                return;
            case 14:
                mainMenu.itemIntroArray = null;
                // ids 2..6 are the five entries of the current page of cs4. ids 7 and up flip
                // pages (7 down, others up).
                if (id < 2) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                else if (id < 7) {
                    if (cs4 % 5 != id - 2) {
                        // Keeps the page and replaces the column. Example: cs4 12, id 3 gives
                        // (12/5)*5+1 = 11.
                        cs4 = (cs4 / 5) * 5 + id - 2;
                        Vector tempVec = gettypeitem(curmontor.
                                                     dfdItemTypeID[cs2]);
                        // Clamped so a tap on an empty slot of the last page selects the last
                        // item.
                        if (cs4 >= tempVec.size()) {
                            cs4 = tempVec.size() - 1;
                        }
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                else {
                    pressframe1 = 5;
                    if (id == 7) {
                        isup = false; //下翻
                    }
                    else {
                        isup = true; //上翻
                    }
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                return;
            case 15: //选取物品界面
            {
                // sc is dereferenced below without this null check, so this screen assumes a shop
                // screen is open.
                if (sc != null) {
                    sc.itemIntroArray = null;
                }
                int p2Vec[] = null;
                Vector p2Vec1 = null;

                // The item count depends on the shop state. A state 10 list, shop-type arrays
                // (states 1 and 2), and the same-type vector (8 and 9) take precedence. Otherwise
                // the count is the size of the bag vector for the current tab.
                if (sc.currentState == 10) {
                    p2Vec = item.getSWItems(sc.stateItems[sc.weaponBarSel]);
                }
                else if (sc.currentState == 8 ||
                         sc.currentState == 9) {
                    int attr = item.getItemType(sc.currentSelItem.itemID,
                            gameCanvas);
                    attr = item.itemType[attr].getItemInfo(sc.currentSelItem.
                            itemID).type;
                    // For states 8 and 9, candidates share the selected item's type modulo 3.
                    p2Vec1 = gameCanvas.gettypeitem(attr % 3);
                }

                else if (sc.currentState == 1) {
                    p2Vec = item.getAllShopTypeItems(sc.stateItems[sc.
                            weaponBarSel]);
                }
                else if (sc.currentState == 2) {
                    p2Vec = item.getAllShopTypeItems(sc.stateItems[sc.
                            weaponBarSel]);
                }
                int itemmax = p2Vec != null ? p2Vec.length :
                              (p2Vec1 != null ? p2Vec1.size() :
                               itemVectors[sc.stateItems[sc.weaponBarSel]].
                               size());
                // isW selects the active pane: 0 is the tab bar, 1 is the item list.
                if (sc.isW == 0) { //当第一个窗口时
                    if (id < 2) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id < 5) {
                        // Steps the tab highlight toward row id-2. The bound on stateItems.length
                        // stops a downward move when there are fewer tabs than rows.
                        while (topsel != id - 2 && (id - 2 < topsel || topsel < sc.stateItems.length - 1)) {
                            if (id - 2 > topsel) {
                                topsel++;
                                if (topsel > 2) {
                                    topsel = 2; //最后一个了
                                }
                                keypressed( -4);
                                continue;
                            }
                            else if (id - 2 < topsel) {
                                // Once scrolled past the third tab, moving up presses -3 once per
                                // row of difference and stops.
                                if (sc.weaponBarSel > 3) {
                                    for (byte i = 0; i < topsel - id + 2; i++) {
                                        keypressed( -3);
                                    }
                                    return;
                                }
                                else if (sc.weaponBarSel == 3) {
                                    keypressed( -3);
                                    return;
                                }
                                else {
                                    topsel--;
                                    keypressed( -3);
                                }
                            }
                        }
                        return;
                    }
                    else if (id < 7) {
                        pressframe = 5;
                        if ( (sc.weaponBarSel < sc.stateItems.length - 1) &&
                            id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -4);
                        }
                        else if (sc.weaponBarSel > 0 && id == 5) {
                            if (sc.weaponBarSel < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else if (id < 31) {
                        if (itemmax != 0 && sc.detailSel <= itemmax) {
                            sc.detailSel = id - 7;
                            if (sc.detailSel >= itemmax) {
                                sc.detailSel = itemmax - 1;
                            }
                            sc.isW = 1;
                            mainMenu.itemIntroArray = null;
                        }
                    }
                    else {
                        // ids 31 and 32 flip the list down/up. The list pane is only activated
                        // when there are items.
                        pressframe1 = 5;
                        if (id == 31) {
                            isup = false;
                        }
                        else if (id == 32) {
                            isup = true;
                        }
                        if (itemmax > 0) {
                            sc.isW = 1;
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        }
                    }
                }
                else if (sc.isW == 1) { //当第二个窗口时
                    if (id <= 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id < 5) {
                        while (topsel != id - 2 && (id - 2 < topsel || topsel < sc.stateItems.length - 1)) {
                            if (id - 2 > topsel) {
                                topsel++;
                                if (topsel > 2) {
                                    topsel = 2; //最后一个了
                                }
                                // Switching tabs from the list pane drops focus back to the tab
                                // bar and resets the item selection.
                                sc.isW = 0;
                                sc.detailSel = 0;
                                keypressed( -4);
                                continue;
                            }
                            else if (id - 2 < topsel) {
                                sc.isW = 0;
                                sc.detailSel = 0;
                                if (sc.weaponBarSel > 3) {
                                    for (byte i = 0; i < topsel - id + 2; i++) {
                                        keypressed( -3);
                                    }
                                    return;
                                }
                                else if (sc.weaponBarSel == 3) {
                                    keypressed( -3);
                                    return;
                                }
                                else {
                                    topsel--;
                                    keypressed( -3);
                                }
                            }
                        }
                        return;
                    }
                    else if (id < 7) {
                        pressframe = 5;
                        if ( (sc.weaponBarSel < sc.stateItems.length - 1) &&
                            id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -4);
                        }
                        else if (sc.weaponBarSel > 0 && id == 5) {
                            if (sc.weaponBarSel < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else if (id < 31) {
                        // In the list pane a second tap on the selected slot confirms it;
                        // otherwise it moves the selection.
                        if (sc.detailSel == id - 7) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        }
                        else {
                            sc.detailSel = id - 7;
                            if (sc.detailSel >= itemmax) {
                                sc.detailSel = itemmax - 1;
                            }
                            mainMenu.itemIntroArray = null;
                        }
                    }
                    else {
                        pressframe1 = 5;
                        if (id == 31) {
                            isup = false;
                        }
                        else if (id == 32) {
                            isup = true;
                        }
                        if (itemmax > 0) {
                            sc.isW = 1;
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        }
                    }
                }
            }
            break;
            case 16:
            {
                // id 2 only clears the intro text while a selection exists (cs2 != -1).
                if (id == 2 && cs2 != -1) {
                    mainMenu.itemIntroArray = null;
                    return;
                }
                // id 4 scrolls down and id 3 scrolls up, setting the arrow animation before the
                // key is forwarded.
                if (id == 4) {
                    pressframe1 = 5;
                    isup = false;
                }
                else if (id == 3) {
                    pressframe1 = 5;
                    isup = true;
                }
                keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
            }
            break;
            case 17:
            {
                if (id < 2) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            case 19: //短信商店
            {
                // Touch hit-test on a 176x208 panel centred on screen. Rows are 26px tall from
                // 46px below the top and inset 25px on each side. Example: screenw 240 gives sx
                // 32, so hits need 57 < x < 183.
                if (id == 2) {
                    int allh, sx, sy;
                    int allWidth = 176; //加上白边距宽
                    int allHeight = 208;
                    int oneh = 26;
                    sx = (Game.screenw - allWidth) >> 1;
                    sy = (Game.screenh - allHeight) >> 1;
                    for (byte i = 0; i < msgApp.smsShopMenu.length; i++) {
                        allh = sy + 46 + i * oneh;
                        if (Game.PointerX > sx + 25 &&
                            Game.PointerX < sx + allWidth - 25 &&
                            Game.PointerY > allh && Game.PointerY < allh + oneh) {
                            // The first tap on a row selects it; a second tap on the same row
                            // confirms (-5).
                            if (msgApp.cCount == i) {
                                keyPressed2( -5);
                                break;
                            }
                            else {
                                msgApp.cCount = i;
                                break;
                            }
                        }
                    }
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            return;
            // Outside battle, ids 0..2 pick one of our monsters, but only while no attack menu is
            // open and the current selection is below attackMaxMan. A second tap confirms. ids
            // 3..5 are ignored here.
            case 20: { //0-2是己方，3-5是敌方
                if (currentState != 88) { //当不是战斗界面时
                    if (id <= 2 && !isAttackMenuStr &&
                        currentAttackSel < attackMaxMan && gameCanvas.ourMonsterArray[id] != null) { //当不是在战斗菜单
                        if (currentAttackSel == id) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            currentAttackSel = id;
                        }
                    }
                    else if (id >= 6) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                else { //当在战斗界面时
                    // In battle, our side is pickable only when not in attack mode. In attack mode
                    // only living enemies (ids 3..5, slot id-3) can be targeted. ids 6 and up
                    // always pass through.
                    if (!gameCanvas.isAttack && id <= 2 && gameCanvas.ourMonsterArray[id] != null) { //当不是在攻击动画时
                        if (targetSel == id) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            targetSel = id;
                        }
                    }
                    else if (gameCanvas.isAttack && id > 2 && id <= 5 &&
                             gameCanvas.enemyMonsterArray[id - 3] != null && gameCanvas.enemyMonsterArray[id - 3].isAlive) { //当是在攻击动画时就只能选中敌方
                        if (targetSel == id - 3) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            targetSel = id - 3;
                        }
                    }
                    else if (id >= 6) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                break;
            }
            case 21:
            {
                // ids 0..5 choose a menu entry and a second tap confirms it. ids 6 and up are
                // always forwarded.
                if (id != attackMenuSel && id < 6) {
                    attackMenuSel = id;
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                break;
            }
            case 24:
            {
                // Here id 7 is left and id 6 is right, the reverse of the other screens. id 2 is
                // never forwarded.
                if (id == 6 || id == 7) {
                    pressframe = 5;
                    if (id == 7) {
                        isleft = true;
                    }
                    else if (id == 6) {
                        isleft = false;
                    }
                }
                if (id != 2) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                break;
            }
            case 26:
            {
                if (id == 0) {
                    keyPressed2( -6);
                }
                else if (id == 1) {
                    keyPressed2( -7);
                }
                else {
                    if (cs != id - 2) {
                        cs = id - 2;
                    } //数字
                    else {
                        keyPressed2( -5);
                    }
                }
                break;
            }
            case 27:
            {
                // A map touch becomes one step in the direction of the dominant axis from screen
                // centre. On a tie, horizontal wins because it is tested first. A touch exactly at
                // centre sends nothing.
                if (id == keycontrol[Game.NowKeyCt].key.length - 1) {
                    // 以屏幕中心为基准判断点击方向
                    int centerX = Game.screenw >> 1;
                    int centerY = Game.screenh >> 1;
                    if (centerX > Game.PointerX &&
                        Math.abs(Game.PointerY - centerY) <=
                        Math.abs(centerX - Game.PointerX)) {
                        keypressed( -3);
                        // lastKey records the step so it can be repeated while held.
                        game.lastKey = -3;
                    }
                    else if (centerX < Game.PointerX &&
                             Math.abs(Game.PointerY - centerY) <=
                             Math.abs(centerX - Game.PointerX)) {
                        keypressed( -4);
                        game.lastKey = -4;
                    }
                    else if (centerY > Game.PointerY &&
                             Math.abs(Game.PointerX - centerX) <=
                             Math.abs(centerY - Game.PointerY)) {
                        keypressed( -1);
                        game.lastKey = -1;
                    }
                    else if (centerY < Game.PointerY &&
                             Math.abs(Game.PointerX - centerX) <=
                             Math.abs(centerY - Game.PointerY)) {
                        keypressed( -2);
                        game.lastKey = -2;
                    }
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            case 28:
                break;
            case 29: {
                // Slots wrap every 3 ids, so ids 2, 5 and 8 all select entry 0.
                if (id < 2) keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                else if (sc.cs != (id - 2) % 3) {
                    sc.cs = (byte) ( (id - 2) % 3);
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            // ids 1..3 map to cs 0..2 (cs = id-1); repeating the selected one confirms.
            case 31: { //0确定，1,2,3
                if (id == 0) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                else {
                    if (id == cs + 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                    else {
                        cs = id - 1;
                    }
                }
            }
            break;
            case 32:
            {
                if (id < 2) keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
            }
            break;
            case 33:
            {
                if (id == 2 && cs != -1) {
                    mainMenu.itemIntroArray = null;
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            // Layouts without special handling forward the mapped key straight to keypressed, not
            // keyPressed2.
            default: {
                keypressed(keycontrol[Game.NowKeyCt].key[id]);

            }
            break;
        }
    }

    @Override
    public void KeyReleasecontrol(int id) {
    }

    /**
     * 使指定的精灵按照触摸屏的位置移动到指定的位置
     */
    private void doNpcMove() {
        // Walks the main character toward the touched point. ishide hides the touch UI while it
        // moves.
        ishide = true;
        isMoving = true;
        if (mainMan.currentPathVec != null) {
            // An old path must be dropped first, or the character would finish it before the new
            // one.
            mainMan.currentPathVec.removeAllElements(); //清空老的路径
        }
        // Converts screen pointer coordinates to map pixels. The map view is centred on screen,
        // and quake adds the current shake offset.
        int offsetX = (mapInScreenX * mapMaster.mapTileWidth - Game.screenw) / 2 + quakeX;
        int offsetY = (mapInScreenY * mapMaster.mapTileHeight - Game.screenh) / 2 + quakeY;
        int stopX = Game.PointerX + offsetX + currentScreenXPix, stopY = Game.PointerY + offsetY +
                           currentScreenYPix;
        stopx = stopX;
        stopy = stopY;

        // Snaps the target to the nearest multiple of moveSpeed so the walk lands on a step
        // boundary. Example: moveSpeed 8, 13 becomes 16 and 11 becomes 8. moveSpeed must be
        // nonzero.
        stopx = (stopx % moveSpeed) < moveSpeed / 2 ? (stopx / moveSpeed) * moveSpeed :
                (stopx / moveSpeed + 1) *
                moveSpeed;
        stopy = (stopy % moveSpeed) < moveSpeed / 2 ? (stopy / moveSpeed) * moveSpeed :
                (stopy / moveSpeed + 1) *
                moveSpeed;
        // Two-point route: the target and an L-shaped corner. The corner keeps the character's x
        // and moves vertically, unless horizontal distance is larger. Then it keeps the
        // character's y.
        int path[][] = {
                {
                stopx, stopy
        }, {
                mainMan.currentX, stopy
        }};
        if (Math.abs(stopx - mainMan.currentX) >
            Math.abs(stopy - mainMan.currentY)) {
            path[1][0] = stopx;
            path[1][1] = mainMan.currentY;
        }
        NPC.setCurrentPathVec(mainMan, path, false);
        if (mainMan.currentPathVec != null && mainMan.currentPathVec.size() > 0) {
            // Path entries are "x&y" strings. The first one is consumed here and walked to at
            // moveSpeed*isFaster.
            String str = (String) mainMan.currentPathVec.elementAt(0);
            mainMan.currentPathVec.removeElementAt(0);
            int index = str.indexOf("&");
            String xstr = str.substring(0, index);
            String ystr = str.substring(index + 1, str.length());
            NPC.gotoEventWalk(mainMan, Integer.parseInt(xstr),
                              Integer.parseInt(ystr), null, true, 0,
                              moveSpeed * isFaster);
        }
        else {
            // When no path results, the walk ends immediately. The pointer is reset to 0,0 and the
            // current position is recorded for this scene.
            isMoving = false;
            Game.PointerX = 0;
            Game.PointerY = 0;
            mainMan.isnpcFly = false;
            doaddpos(mainMan.objID, mainMan.currentX, mainMan.currentY,
                     currentSceneID);
        }
    }
}
