package com.dorvimex.jsas;

//地图特效粒子(地图像素): 云, 风中树叶/桃花
public class fall {
	int x, y;
	int frame;	//feng.ani/tao.ani 动作0的帧
	private int sx, sy;

	fall()
	{
		// Speeds are fixed at creation at 1 or 2 each, so update1 moves x by 2 or 3.
		sx = 1 + Tool.GetRndNum(GameCanvas.rnd, 2);
		sy = 1 + Tool.GetRndNum(GameCanvas.rnd, 2);
	}

	//云向右飘
	void update()
	{
		x++;
	}

	//风从右上吹向左下(出了下边由调用者放回上边或右边)
	void update1()
	{
		x -= sx + 1;
		y += sy;
	}
}
