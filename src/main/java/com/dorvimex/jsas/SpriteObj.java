package com.dorvimex.jsas;

/**
 * 精灵定义: id and its parameters.
 */
public class SpriteObj {
	/**
	 * Both fields start as 0 and null until a caller sets them.
	 */
	public short id;
	public ParamObj[] params;

	public SpriteObj() {
	}
}
