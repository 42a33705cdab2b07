package com.dorvimex.jsas;

/**
 * 背景层: one placed tile.
 */
public class BgTileObj {
	/**
	 * Shorts limit positions to -32768..32767.
	 */
	public short x;
	public short y;
	public short resId;

	public BgTileObj() {
	}
}
