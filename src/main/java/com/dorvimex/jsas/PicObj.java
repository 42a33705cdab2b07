package com.dorvimex.jsas;

import javax.microedition.lcdui.Image;

/**
 * 地图图片: one tile picture of a scene; img is loaded lazily.
 */
public class PicObj {
	/**
	 * The id that ResObj.picId refers to.
	 */
	public short id;
	public String path;
	public Image img;

	public PicObj() {
	}
}
