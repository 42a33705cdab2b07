/*
 * Defines the lifecycle each game module follows: init, per-frame updateFrame and paint, raw and
 * mapped key events, visibility notices, then release.
 */
package com.dorvimex.jsas;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏模块接口
 * 
 */
public interface GameUnit {

	/**
	 * 初始化实现
	 */
	public void init();
	
	/**
	 * 释放内存
	 */
	public void release();
	
	public  void updateFrame();
	public  void KeyPresscontrol(int keyControllID, int number);
	public  void KeyReleasecontrol(int keyControllID);
	public  void showNotify();
	public  void hideNotify();
	
	public void paint(Graphics g);
	
	public void keypressed(int keyCode);
	public void keyreleased(int keyCode);
}
