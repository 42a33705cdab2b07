/*
 * One weather particle. update moves it according to its type and returns true once it has left
 * the screen, and draw paints it white or yellow, then restores the previous color. Type 3 matches
 * no case, so it neither moves nor draws and never reports leaving.
 */
package com.dorvimex.jsas;

import javax.microedition.lcdui.Graphics;

public class weatherObj {
	static final int RAIN = 0;
	static final int SNOW = 1;
	static final int BAOZHONG = 2;
	static final int YEZI = 3;
	int x, y, sx, sy;
	int speed;
	int type;
	int length = 0;
	int swaySpeed = 0;
	int swayDir = 1;
	int swayMax = 3;
	Game game;
	public weatherObj(Game _game, int _t) {
		game = _game;
		type = _t;
	}
	
	boolean update(int cx, int cy) {
		boolean rt = false;
		switch(type) {
		case RAIN:
			rt = updateRain(cx, cy);
			break;
		case SNOW:
			rt = updateSnow(cx, cy);
			break;
		case BAOZHONG:
			rt = updateBaoZhong();
			break;
		}
		return rt;
	}
	
	void draw(Graphics g, int cx, int cy) {
		switch(type) {
		case RAIN:
			drawRain(g, cx, cy);
			break;
		case SNOW:
			drawSnow(g, cx, cy);
			break;
		case BAOZHONG:
			drawBaoZong(g);
			break;
		}
	}

	void drawBaoZong(Graphics g){
		int oldColor = g.getColor();

		g.setColor(255,255,0);

		g.fillRect(x, y, length, 1);

		g.setColor(oldColor);
	}

	void drawSnow(Graphics g, int cx, int cy) {
		int oldColor = g.getColor();

		g.setColor(255,255,255);

		// Only snow is offset by the camera moving from (sx, sy) to (cx, cy), so it scrolls with
		// the view.
		g.fillRoundRect(x - (cx - sx), y - (cy - sy), length, length,5,5);
		g.setColor(oldColor);
	}
	
	void drawRain(Graphics g, int cx, int cy) {
		int oldColor = g.getColor();

		g.setColor(255,255,255);

		// Rain is a diagonal streak running down and to the left from (x, y), matching its motion.
		g.drawLine(x, y, x - length, y+length);

		g.setColor(oldColor);
	}
	
	boolean updateBaoZhong() {
		x-=speed;
		// Reports leaving once the whole bar, length pixels wide, is past the left edge.
		if(x < length*-1) {
			return true;
		} else{
			return false;
		}
	}

	boolean updateSnow(int cx, int cy) {
		// sway sideways between -swayMax and swayMax
		x+=swaySpeed;
		// With swayMax 3 and a start of 0, the sway step runs 0, 2, 4, 2, 0, -2, -4, -2, 0,
		// reversing on reaching 4 or -4.
		swaySpeed += swayDir*2;
		if(swaySpeed >= swayMax) swayDir = -1;
		else if(swaySpeed <= swayMax*-1) swayDir = 1;

		y+=speed;

		if( y - (cy-sy) > Game.screenh) {
			return true;
		} else{
			return false;
		}
	}
	boolean isNeedHMirror(int dir) {
		return dir==-1;
	}

	boolean updateRain(int cx, int cy) {

		x-=speed;
		y+=speed;

		// Both conditions must hold, so a drop that is still on screen along either axis is kept.
		if(x < 0 && y > Game.screenh) {
			return true;
		} else{
			return false;
		}
	}
}
