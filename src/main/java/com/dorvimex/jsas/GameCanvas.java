package com.dorvimex.jsas;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit
{
	static int USEDSW;
	static Achiev[] achiev;
	static Image autoimg;
	static Image imgMapBuffer1;
	static boolean isCannotouch;
	static int isNeedBackItem;
	static boolean[] isOpen;
	static boolean isadd;
	static boolean isteshu;
	static KeyControl[] keycontrol;
	static Image load;
	static magictree[][] mtree;
	static Ani press;
	static int savesel;
	static Image[] word;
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
	Image bottom[];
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
	int currentcgy;
	Ani daguang;
	Ani des;
	public int ef1;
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
	monster tempMonster;
	Image texiao;
	int textcount;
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
	boolean ismoveing = false;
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
	public int ef = 0;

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
		int t = Game.screenw;
		// Drops the previous weather array first, so switching weather never holds two arrays at
		// once.
		wObj = null;
		this.wType = (byte) wType;
		// Default flake count is one per 10 pixels of screen width; types 0 and 1 double it. A
		// 240-pixel screen gives 24 objects by default and 48 for types 0 and 1.
		int count = (t / 10);
		switch (wType)
		{
			case 0:
				count = t * 2 / 10;
				break;

			case 1:
				count = t * 2 / 10;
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
					// Type 0 starts objects 20 pixels apart, but updateWeather respawns them 10
					// pixels apart, so after the first pass they bunch into the left half of the
					// screen.
					wObj[i].x = i * 20 + Tool.GetRndNum(rnd, 5);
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
					wObj[i].x = t / 2 * -1 + i * 10 + Tool.GetRndNum(rnd, 5);
					wObj[i].y = Tool.GetRndNum(rnd, 50) * -1;
					wObj[i].length = Tool.GetRndNum(rnd, 2) + 3;
					wObj[i].speed = Tool.GetRndNum(rnd, 2) + 2;
					wObj[i].key = Tool.GetRndNum(rnd, 2) == 0 ? 1 : -1;
					wObj[i].full = Tool.GetRndNum(rnd, 2) + 2;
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
							wObj[i].key = Tool.GetRndNum(rnd, 2) == 0 ? 1 : -1;
							wObj[i].full = Tool.GetRndNum(rnd, 2) + 2;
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

	public Ani getShanGuangAni(int t)
	{
		// The animation is loaded only once; whichever of 12 or 10 is requested first decides
		// which file is cached, and later calls with the other type get that same cached
		// animation. Any other t returns the cached value, which may be null.
		if (t == 12)
		{
			if (shanGuangAni == null)
			{
				shanGuangAni = new Ani("/yanwu.ani");
			}
		}
		else if (t == 10)
		{
			if (shanGuangAni == null)
			{
				shanGuangAni = new Ani("/ying.ani");
			}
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
}
