package com.dorvimex.jsas;

/**
 * One walking figure look, in GameCanvas.mapManT, filled by jx; aniObj is loaded lazily.
 */
public class mapManType {
	String srcPath;
	/**
	 * Row position in mapmantype.txt is this look's index in GameCanvas.mapManT.
	 */
	Ani aniObj = null;
}
