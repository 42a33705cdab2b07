package com.dorvimex.jsas;

/**
 * A treasure box on the map, in GameCanvas.mapBoxVec; opened by GameCanvas.openBox.
 */
public class box {
	int x, y;//地图像素
	int type;//0关闭 1已打开
	int boxID;//-1不记录
	/**
	 * item and ge are parallel arrays: ge[i] counts item[i].
	 */
	item[] item;
	int[] ge;//与item对应的数量
	int money;
	int life, mag;//全员恢复百分比
	int exp;
}
