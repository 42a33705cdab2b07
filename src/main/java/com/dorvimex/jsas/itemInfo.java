package com.dorvimex.jsas;

/**
 * One item definition, a row of ItemTypeInfo.items, filled by jx.
 */
public class itemInfo {
	int id;
	String name, intro;
	int type;//装备部位类型
	int price;
	int lev;//所需等级,<=0不限
	int useCount;//默认数量
	int imgID;//图标格
	int sw;//声望价格,0为不可兑换
	boolean isStone;//锻造石
	/**
	 * Parsed from a comma list of any length; an empty field gives a zero-length array.
	 */
	int[] att;//{生命,内力,攻击,技巧,防御,内防,闪避‰,暴击‰}
}
