/*
 * Describes one item type with its image and items; getItemInfo scans items linearly and returns
 * the first matching id, or null.
 */
package com.dorvimex.jsas;

import javax.microedition.lcdui.Image;

public class ItemTypeInfo {
	byte id;
	String name;
	boolean isDrop;
	//物品图片路径
	String imgPath = null;
	//物品图片资源
	Image img = null;
	byte imgID;
	boolean isW,isE,isU;
	boolean isShopShow;//是否在商店列表中显示
	itemInfo[] items;
	
	itemInfo getItemInfo(int itemID){
		itemInfo info = null;
		for(int i=0;i<items.length;i++){
			if(items[i].id == itemID){
				info = items[i];
				break;
			}
		}
		return info;
	}
}
