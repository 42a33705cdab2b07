package com.dorvimex.jsas;

/**
 * 精灵层: one placed sprite; params is null when there are none.
 */
public class SpTileObj {
	/**
	 * Shorts limit positions to -32768..32767.
	 */
	public short x;
	public short y;
	public short spId;
	public ParamObj[] params;

	public SpTileObj() {
	}
}
