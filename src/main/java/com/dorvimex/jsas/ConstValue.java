/*
 * Gathers the game's integer codes for animations, scripted events, screens, effects, directions,
 * sounds, menus, stats and colors in one class of static constants. The groups exist only in
 * comments, and many numbers are reused across groups, so one value can name several things; code
 * that reads a stored value must already know which group it came from. Because these are
 * compile-time constants, Java copies them into each class that uses them, so a changed value
 * takes effect only once those classes are recompiled.
 */
package com.dorvimex.jsas;

public class ConstValue {
	//动画
	public final static int LOVE_MOTION = 0;
	public final static int DOUBT_MOTION = 1;
	public final static int ANGRY_MOTION = 2;
	public final static int TEXT_ROLL = 3;
	public final static int CRY_MOTION = 4;
	public final static int HAPPY_MOTION = 5;
	public final static int HAN_MOTION = 6;
	/**
	 * NOWORD_MOTION reuses 3, the value of TEXT_ROLL, so the two cannot be told apart once stored
	 * in an int.
	 */
	public final static int NOWORD_MOTION = 3;
	/**
	 * SCORESEND equals DEL_BACKMAN_EVENT (85); a switch that lists both as case labels will not
	 * compile, since Java rejects duplicate case constants.
	 */
	public final static int SCORESEND = 85;
	//CG
	public final static int MOVIE_ON = 1;
	public final static int MOVIE_OFF = 2; 
	/**
	 * MOVIE_BEGIN and MOVIE_END take 5 and 6, the same numbers as AUTOHINT_EVENT and
	 * AUTOFOCUSMOVE_EVENT further down.
	 */
	public final static int MOVIE_BEGIN = 5; 
	public final static int MOVIE_END = 6; 
	public final static int GAME_OVER_EVENT = 34; 
	
	//CG 类型
	public final static int NIAOCG_EVENT = 102;
	/**
	 * Screen and event codes share one numeric space: TRILL_SCREEN and TOUCHOPEN are both 110, and
	 * SHOW_MONSTER_EVENT matches TUI_SCREEN at 93, so a value stored without its kind is
	 * ambiguous.
	 */
	public final static int TRILL_SCREEN = 110;
	public final static int TELEPORT_SCREEN = 109;
	public final static int SHOW_MONSTER_SCREEN = 104;
	public final static int SHOW_MONSTER_EVENT = 93;
	public final static int CG_SCREEN = 105; //剧情CG
	public final static int MIE_SCREEN = 103;
	public final static int EFFECT_SCREEN = 96;
	public final static int SHANGGUANG_SCREEN = 94;
	public final static int LIGHT_EVENT = 131;
	public final static int TUI_SCREEN = 93;
	public final static int SAVE_SCREEN = 122;
	public final static int BLACK_SCREEN = 91;
	/**
	 * GAME_LOGO and OPEN_MAPPOINT_EVENT are both 92, and MINUSLIFE and BLOOD_SCREEN below are both
	 * 118.
	 */
	public final static int GAME_LOGO = 92;
	public final static int OPEN_MAPPOINT_EVENT = 92;
	public final static int BAOWU_MAGIC = 112;
	public final static int MINUSLIFE = 118;
	public final static int BLOOD_SCREEN = 118;
    public final static int ITEMSHOP_SCREEN = 74;
    public final static int EQUIPSHOP_SCREEN = 75;
    /**
     * DO_OPEN_CLOSE and STATE_VIEW share 129.
     */
    public final static int DO_OPEN_CLOSE = 129;
    public final static int STATE_VIEW = 129;
    public final static int SYS_VIEW = 128;
    public final static int GAME_INTRO = 77;
    public final static int HELP_MENU = 78;
    public final static int ABOUT_MENU = 79;
    /**
     * GAME_OPTION and GAME_WIN reuse names from CanvasID with other values (80 and 81 here, 4 and
     * 5 there), so a class that sees both must qualify each use with its type name.
     */
    public final static int GAME_OPTION = 80;
    public final static int GAME_WIN = 81;
    /**
     * Shared values run through this block: 82, 84, 86 and 88 each belong to two constants.
     */
    public final static int ADD_SW_EVENT = 82;
    public final static int GAME_OVER = 82;
    public final static int SMS_SHOP = 84;
    public final static int ADD_BACKMAN_EVENT = 84;
    public final static int DEL_BACKMAN_EVENT = 85;
    public final static int ADD_EXP_EVENT = 86;
    public final static int MAN_WAIT = 86;
    public final static int ADD_FOLLOW_NPC = 87;
    public final static int TARGET_SEL = 88;
    public final static int SET_ANI_PLAY = 89;
    public final static int DEL_FOLLOW_NPC = 88;
    /**
     * PLAY_BOMB_CG equals MAIN_MENU2 (99), and PLAY_BOMB_CG_END equals MIE_SCREEN (103).
     */
    public final static int ANI_PLAY_SCREEN = 101;
    public final static int PLAY_BOMB_CG = 99;
    public final static int PLAY_BOMB_CG_END = 103;
    public final static int MAIN_MENU2 = 99;
    public final static int MAIN_MENU = 21;
    public final static int END_EVENT = 98;
    public final static int EFFECT_POET = 98;
    public final static int EFFECT_POET_EVENT = 69;
    /**
     * TOUCHOPEN, TELEPORT_EVENT, THRILL_EVENT and ISFASTER_EVENT use 110, 94, 95 and 96, the
     * numbers also held by TRILL_SCREEN, SHANGGUANG_SCREEN, DAOGUANG_SCREEN and EFFECT_SCREEN.
     */
    public final static int TOUCHOPEN = 110;
    public final static int TELEPORT_EVENT = 94;
    public final static int THRILL_EVENT = 95;
    public final static int ISFASTER_EVENT = 96;
    public final static int EFFECT_EVENT = 62;
    public final static int NIGHT_EVENT = 97;
    public final static int WEATHER_START_EVENT = 63;
    public final static int WEATHER_STOP_EVENT = 64;
    public final static int AREA = 50;
    public final static int SHINE_EVENT = 59;
    public final static int SET_MANISCANSEE_EVENT = 60;
    public final static int DAOGUANG_EVENT = 61;
    public final static int DAOGUANG_SCREEN = 95;
    public final static int BaoWu_Magic_Start = 23;
    public final static int BaoWu_Magic_End = 24;
    public final static int BAOWU_TUJIAN = 138;
    public final static int LIANYAO = 140;
    /**
     * NIGHT_SCREEN and CG_EVENT are both 111, SETBLACK (112) equals BAOWU_MAGIC, and 113 and 114
     * are each given to two names below.
     */
    public final static int NIGHT_SCREEN = 111;
    public final static int STARTSOUND = 120;
    public final static int CG_EVENT = 111;
    public final static int SETBLACK = 112;
    public final static int SHOWWORD = 113;
    public final static int NIAOCG_SCREEN = 113;
    public final static int JINGSI_SCREEN = 114;
    public final static int SETCURPLACE = 114;
    public final static int ADD_TIANFU = 115;
    public final static int SET_TASK_TIP = 116;
    /**
     * PRICE and LMONEY sit among the event codes; PRICE shares 20 with MONSTER_ATTRIBUTE,
     * GET_ITEM_EVENT and WEIFENG.
     */
    public final static int PRICE = 20;
    public final static int LMONEY = 500;
    public final static int ADD_LEVEL = 119;
    public final static int CHANGEHEAD_EVENT = 67;
    public final static int SET_MONSTER_ITEM_ARRAY = 68;
    /**
     * SAVE_GAME_EVENT is 91, the same as BLACK_SCREEN.
     */
    public final static int SAVE_GAME_EVENT = 91;
    public final static int AUTOFOCUSMOVE_EVENT = 6;
    public final static int AUTOHINT_EVENT = 5;
    public final static int EVENTCHANGE_EVENT = 7;
    public static final int MONSTER_ATTRIBUTE = 20;
/**
 * Directions are not symmetric around zero: LEFT is -1 and RIGHT is 1, but UP is 0 and DOWN is 2,
 * so negating a value reverses only the horizontal ones, and LEFT cannot index an array directly;
 * adding 1 maps them to 0 (LEFT), 1 (UP), 2 (RIGHT) and 3 (DOWN).
 */
public final static int DOWN = 2;//方向
  public final static int LEFT = -1;

  public final static int UP = 0;

  public final static int RIGHT = 1;
    //声音类别
    public final static int VILLAGE_SOUND = 0;
    /**
     * VILLAGE_SOUND and MUSIC_HINT are both 0, and FIGHT_SOUND skips 1, which MAINMENU_SOUND
     * takes.
     */
    public final static int FIGHT_SOUND = 2;
    public static final int MUSIC_HINT = 0;

    public static final int MAINMENU_SOUND = 1;

	public final static int SMS_SEND_EVENT = 35;
	/**
	 * NORMAL_BOX and GOOD_BOX form a two-value kind, 0 and 1, apart from the event codes around
	 * them.
	 */
	public final static int NORMAL_BOX = 0;
	public final static int GOOD_BOX = 1;
	public final static int GET_MONSTER_EVENT = 36;
	/**
	 * Event codes from here on collide often: 37 is both ENTER_SOLDIER_NAME and GOTO_EVENT, 38 is
	 * SEL_TASK_TYPE and GOTO_FIGHT_EVENT, and 35, 36 and 42 each carry two names as well.
	 */
	public final static int ENTER_SOLDIER_NAME = 37;
	public final static int SEL_TASK_TYPE = 38;
   public final static int GOTO_EVENT = 37;
	public final static int GOTO_FIGHT_EVENT = 38;
	public final static int GOTO_STATE_EVENT = 39;
	public final static int GOTO_EQUIPSHOP_EVENT = 27;
	public final static int GOTO_ITEMSHOP_EVENT = 28;
	public final static int GOTO_SCROLLSHOP_EVENT = 29;
	public final static int ALL_ALIVE_EVENT = 40;
	public final static int REINIT_SENCE_EVENT = 41;
	public final static int IS_HAVE_MONSTER = 42;
	public final static int SEL_MAN = 42;
	public final static int LOSE_MONSTER = 43;
	public final static int FINISH_TASK_EVENT = 44;
	public final static int ALL_FINISH_TASK_EVENT = 26;
	public final static int DEL_TASK_EVENT = 45;
	public final static int IS_HAVE_ENOUGH_MONEY = 47;
	public final static int LOSE_MONEY = 48;
	public final static int DEL_ALL_MONSTER_EVENT = 49;
	public final static int INIT_MONSTER_VIEW = 50;
	public final static int GAME_START = 51;
	public final static int IS_HAVE_PERCENT_VIEW = 52;
	public final static int IS_HAVE_ENOUGH_SW = 53;
	public final static int IS_HAVE_ITEM = 54;
	public final static int LOSE_ITEM = 55;
	public final static int IS_HAVE_ENOUGH_MONSTER_COUNT = 57;
	public final static int IS_HAVE_LEVEL_MONSTER = 46;
	public final static int IS_HAVE_TIANFU = 130;
	public final static int REGAME_INIT_DATA = 58;
	/**
	 * IS_ALLLEVEL_FINE (75) and RECOVER_MONSTER_EVENT (74) share their numbers with
	 * EQUIPSHOP_SCREEN and ITEMSHOP_SCREEN.
	 */
	public final static int IS_ALLLEVEL_FINE = 75;
	public final static int IS_HAVE_COUNT_ITEM = 76;
	public final static int RECOVER_MAP_ROLE_EVENT = 78;
	public final static int IS_HAVE_DIF_ITEM = 79;
	public final static int DEL_DIF_ITEM = 80;	
	public final static int DEL_MAP_ROLE_EVENT = 77;
	public final static int DEL_ROLL_EVENT = 70;
	public final static int RECOVER_ROLL_EVENT = 71;
	public final static int SET_FLY_EVENT = 72;
	/**
	 * SET_FLY_EVENT and BIG_WORLD_MAP are both 72.
	 */
	public final static int BIG_WORLD_MAP = 72;
	public final static int REMOVE_MONSTER_EVENT = 73;
	public final static int RECOVER_MONSTER_EVENT = 74;
	public final static int FIGHT_WIN = 31;
	public final static int LIFE_COME_EVENT = 32;
	public final static int GAME_WIN_EVENT = 33;
  public final static int CATCH_OK = 35;
  public final static int CONVERT = 36;
	/**
	 * GET_MONEY_EVENT is 31, the same as FIGHT_WIN above.
	 */
	public final static int GET_MONEY_EVENT = 31;
	public final static int MAP_GOTO_EVENT = 24;
	public final static int LOST_ITEM_EVENT = 25;
	public final static int GET_ITEM_EVENT = 20;
	public final static int GET_TASK_EVENT = 21;
	public final static int LOST_ITEM_ALL_EVENT = 30;
	public final static int FLASH_SCREEN_EVENT = 10;
	/**
	 * SPEAK_EVENT is 0, so an int field left at Java's default of 0 compares equal to it before
	 * any event code is assigned.
	 */
	public final static int SPEAK_EVENT = 0;
	public final static int STAGECHANGE_EVENT = 4;//情节改变
	public final static int NPCMOVE_EVENT = 3;//移动NPC位置
	public final static int DEL_EVENT_EVENT = 11;
	public final static int AUTO_HINT_INGAME_EVENT = 16;
	public final static int MAP_EVENT = 19;
	public final static int MAGIC_EVENT = 18;
	public final static int SEL_EVENT = 12;
	/**
	 * HIT through APPEAR are small codes that overlap each other and the events above: KILL, HY
	 * and APPEAR are all 9, and HIT equals SEL_EVENT at 12.
	 */
	public final static int HIT = 12;
	public final static int DODEG = 11;
	public final static int KILL = 9;
	public final static int HY = 9;
	public final static int JUFEN = 10;
	public final static int ATTACK = 8;
	public final static int APPEAR = 9;
	public final static int MOTION_EVENT = 13;
	//效果
	public final static int SCREEN_EFFECT = 11;//动画播放
	/**
	 * Effect codes overlap too: 8 is both MANUAL_HINT and STARTQUAKE_EVENT, 10 is FLASH_SCREEN and
	 * MAN_SHANGUANG, 11 is SCREEN_EFFECT and MAN_ROLL, and 12 is SELECT_SCREEN and MAN_TELEPORT.
	 */
	public final static int FLASH_SCREEN = 10;//屏幕抖动
	public final static int AUTO_HINT = 7;//开启自动提示
	public final static int MANUAL_HINT = 8;//开启手动提示
	public final static int STARTQUAKE_EVENT = 8;//屏幕抖动
	public final static int STOPQUAKE_EVENT = 9;//停止抖动
	public final static int MAN_ROLL = 11;//人动画
	public final static int MAN_SHANGUANG = 10;//人动画 shanguan
	public final static int SELECT_SCREEN = 12;
	public final static int MAN_TELEPORT = 12;//瞬间移动的效果
	public final static int MAN_TRILL = 13;
	public final static int MAN_TURN_EVENT = 14;//人物旋转效果
	public final static int MAN_STATE = 71;
	public final static int MAN_ACTION_EVENT = 132;
	/**
	 * EVENTWALK and MOVE are both 3.
	 */
	public final static int EVENTWALK = 3;
	public final static int MOVE = 3;
	//移动方式
	public final static int NORMALWALK = 1;
	/**
	 * NORMALWALK (1) and DESTINEYWALK (2) start at 1, so a value of 0 matches neither.
	 */
	public final static int DESTINEYWALK = 2;
  //键盘事件
 public final static int GETKEY_EVENT = 107;
	/**
	 * NPC_TYPE and MAIN_MAN are both 1 while MAINMAN_TYPE is 2, so the two sets of role codes
	 * cannot share one field.
	 */
	public final static int FUHUO = 100;
	public final static int NONE_OBJ = 0;
	public final static int MAIN_MAN = 1;
	public final static int NPC_TYPE = 1;
	public final static int MAINMAN_TYPE = 2;
	public final static int POWER = 1;
  public final static int WEIGHT = 0;
	public final static int MAG = 4;
	//人物状态
	public final static int STANDING = 0;
	/**
	 * STANDING, NORMAL_STATE and EVENT_STATE take 0, 2 and 4, leaving the odd values unused in
	 * this set.
	 */
	public final static int NORMAL_STATE = 2;
	public final static int EVENT_STATE = 4;
	//屏幕移动效果
	public final static int NORMAL_SPEED = 2;
	/**
	 * FAST_SPEED is twice NORMAL_SPEED, 4 against 2.
	 */
	public final static int FAST_SPEED = 4;
	public final static int JG = 6;
	public final static int JINJIA = 21;
	public final static int WEIFENG = 20;
	public final static int GOTO_ATTACK = 33;
	public final static int WAITING_STAND = 4;
	public final static int MAN = 16;
	//战役战果
	public final static int DEF  = 2;//防御力
	/**
	 * Stat codes are spread between 2 and 30 with gaps (2, 4, 5, 6, 7, 10, 11, 14, 30), so an
	 * array indexed by them needs at least 31 slots, not one per stat.
	 */
	public final static int TAOPAO = 4;//逃跑
	public final static int SPEED = 6;//速度
	public final static int SX  = 14;//士兵上限
	public final static int TEC = 5;//科技等级
	public final static int LUCK = 7;
	public final static int SHALU = 11;//杀戮值
	public final static int LIFE = 10;//城市生命值
	public final static int SKILLDEF = 30;
	
//菜单标识码

	public final static int logo = 0;
	/**
	 * Menu codes run without gaps from logo at 0 to lianyao at 33, so an array indexed by them
	 * needs lianyao + 1 = 34 entries; a new menu keeps that layout only if it takes 34.
	 */
	public final static int musichint = 1;
	public final static int mainmenu = 2;
	public final static int set = 3;
	public final static int helpabout = 4;
	public final static int exit = 5;
	public final static int save = 6;
	public final static int normal = 7;
	public final static int menu = 8;
	public final static int state = 9;
	public final static int speak = 10;
	public final static int effectpoet = 11;
	public final static int auto_hint = 12;
	public final static int statemenu = 13;
	public final static int stateequip = 14;
	public final static int itemview = 15;
	public final static int taskview = 16;
	public final static int selscreen = 17;
	public final static int sysmenu = 18;
	public final static int shopmenu = 19;
	public final static int attack_sel = 20;
	public final static int attack_menu = 21;
	public final static int manu_hint = 22;
	public final static int magic_tree = 23;
	public final static int achive = 24;
	public final static int fight_win = 25;
	public final static int monter_call = 26;
	public final static int big_world_map = 27;
	public final static int sel_state = 28;
	public final static int sel_count = 29;
	public final static int baowu_tujian = 30;
	public final static int xiaoyouxi = 31;
	public final static int geiyu = 32;
	public final static int lianyao = 33;

	public final static int MAX_AUTO_HINT_FRAME = 25;
	public final static int EFFECT_COUNT = 4;
	public final static int MAX_MONSTER_COUNT =1000;
	
	/**
	 * ELEMENT is 30, like SKILLDEF and MONSTER_GIVE_USEITEM_SEL below, and FIGHT_LOSE is 32, like
	 * LIFE_COME_EVENT.
	 */
	public final static int ELEMENT= 30;
	public final static int FOCUS_AUTO_MOVE= 9;
	public final static int MAN_MOVE= 1;//人物移动
	public final static int LOADING_BAR= 15;
	public  final static int FIGHT_LOSE= 32;
	public  final static int ATTACK_SCREEN= 16;
	public  final static int ATTACK_MAGIC_SEL= 19;
	public  final static int ITEM_VIEW= 26;
	public  final static int MONSTER_GIVE_EQUIPITEM= 27;
	public  final static int MONSTER_GIVE_USEITEM= 28;
	public  final static int MONSTER_GIVE_EQUIPITEM_SEL= 29;
	public  final static int MONSTER_GIVE_USEITEM_SEL= 30;

	public final static int GAME_VIEW=136;
	public final static int GAME_WORD=137;

	public final static int WORD_VIEW=135;
	public final static int ZHANG_VIEW=134;
	/**
	 * MAGICTREE and MO_BIAN are both 133.
	 */
	public final static int MAGICTREE=133;
	public final static int MO_BIAN=133;
	
	/**
	 * FOCUS is 131, the same as LIGHT_EVENT.
	 */
	public final static int FOCUS=131;
	public final static int ZHANG_EVENT=122;	
	public final static int ADDFRIEND_EVENT=100;	
	public final static int ADDTIANFU_EVENT=101;	
	public final static int CHANGMAPMAN_EVENT=66;	
	public final static int DISCOVER_EVENT=108;	
	public final static int SETMONTER_TYPE_EVENT=109;	
	
	public final static int ADDHINT_EVENT=123;	
	public final static int ADDACHIEV=127;	
	public final static int ACHIEV=132;	
	public final static int PLAYGAME_EVENT=124;	
	public final static int SHOWEND_EVENT=106;	
	public final static int CHANGE_MAGIC=13;	
	public final static int MAN_WAITING_EVENT=15;	
	/**
	 * SHOWEND_SCREEN is 124 like PLAYGAME_EVENT, while SHOWEND_EVENT is 106.
	 */
	public final static int SHOWEND_SCREEN=124;	
	public final static int DO_TASK_ATT=125;	
	public final static int DO_WORD=126;	
	public final static int ADDCHENGHAO=121;
	/**
	 * DOFOCUS takes 128, the value of SYS_VIEW.
	 */
	public final static int DOFOCUS=128;
	public final static int DO_MAGIC=117;
	public final static int SET_MAN_POS_EVENT=22;
	
  
  public final static  int   GOTO_NORMALFIGHT_EVENT=105; 

	/**
	 * Colors are packed as 0xRRGGBB with no alpha byte; COLOR_WORD_SEL and COLOR_DIALOG hold the
	 * same value but are separate constants, so changing one leaves the other as it was.
	 */
	public final static int COLOR_WORD_SEL=0x2D1555;
	public final static int COLOR_WORD_UNSEL=0x584080;
	public final static int COLOR_BACK_SEL=0x776694;
	public final static int COLOR_DIALOG=0x2D1555;
  /**
   * RIGHTOPEN is 104, the same number as SHOW_MONSTER_SCREEN.
   */
  public final static int   RIGHTOPEN=104; 


}
