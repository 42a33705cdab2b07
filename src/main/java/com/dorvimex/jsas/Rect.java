package com.dorvimex.jsas;

/**
 * 矩形 (触摸区域、区域层、Ani 碰撞框); not android.graphics.Rect.
 */
public class Rect {
	/**
	 * width and height are sizes, not right and bottom edges. A new Rect is all 0.
	 */
	public int startX;
	public int startY;
	public int width;
	public int height;

	public Rect() {
	}
}
