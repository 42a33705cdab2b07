package com.dorvimex.jsas;

/**
 * 地图资源: one tile, a region of picture picId.
 */
public class ResObj {
	public short id;
	public short picId;
	/**
	 * x, y, width, height select the region inside picture picId.
	 */
	public short x;
	public short y;
	public short width;
	public short height;
	public short flipH;
	public short flipV;

	public ResObj() {
	}
}
