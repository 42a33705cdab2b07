/*
 * Gives each game screen and screen-to-screen switch its own byte code, as implicitly public
 * static final interface constants.
 */
package com.dorvimex.jsas;

public interface CanvasID {
	//定义游戏主视窗
	public static final byte GAME_CANVAS = 0; //游戏主视窗
	public static final byte GAME_MENU = 1; //游戏主菜单
	public static final byte SHOP_CANVAS = 2; //游戏商店
	public static final byte RUN_AWAY = 3; //逃跑
	public static final byte GAME_OPTION = 4; //游戏选项
	public static final byte GAME_WIN = 5; //战斗胜利
	public static final byte GAME_LOSE = 6; //游戏输了
	public static final byte GAME_INTRO_CANVAS = 7;
	/**
	 * Values jump from 7 to 10, so 8 and 9 match no code here; the byte type keeps every code
	 * within -128 to 127.
	 */
	public static final byte LOAD_GAME = 10;
	public static final byte BATTLE_TO_SHOP  = 11;
	public static final byte BATTLE_TO_DEPORT  = 12;
	public static final byte SHOP_TO_BATTLE = 13;
	public static final byte DEPORT_TO_BATTLE = 14;
}
