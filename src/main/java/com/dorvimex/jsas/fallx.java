/*
 * Each update1 call moves a petal by its own random step, which is fixed at construction.
 */
package com.dorvimex.jsas;

//飘落的花瓣(屏幕像素), 出了屏幕从另一边回来
public class fallx {
	int x, y;
	private int sx, sy;
	private boolean isUp;

	/**
	 * _isUp: petals rise instead of falling (callers pass false).
	 */
	fallx(boolean _isUp)
	{
		isUp = _isUp;
		x = Tool.GetRndNum(GameCanvas.rnd, Game.screenw);
		y = Tool.GetRndNum(GameCanvas.rnd, Game.screenh);
		// sx is -1, 0 or 1 and sy is 1 or 2, so drift and speed vary from petal to petal.
		sx = Tool.GetRndNum(GameCanvas.rnd, 3) - 1;
		sy = 1 + Tool.GetRndNum(GameCanvas.rnd, 2);
	}

	void update1()
	{
		x += sx;
		y += isUp ? -sy : sy;
		if (y > Game.screenh)
		{
			y = -10;
			// A fresh random column keeps petals from reappearing in the same track.
			x = Tool.GetRndNum(GameCanvas.rnd, Game.screenw);
		}
		else if (y < -10)
		{
			y = Game.screenh;
			x = Tool.GetRndNum(GameCanvas.rnd, Game.screenw);
		}
		if (x < -10)
		{
			x = Game.screenw;
		}
		else if (x > Game.screenw)
		{
			x = -10;
		}
	}
}
