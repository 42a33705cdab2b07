package com.dorvimex.jsas;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An owned item (id, count, the items forged or upgraded onto it) and the static lookups over
 * the item table item.itemType, which jx fills. An item id is resolved through the type that
 * holds it (ItemTypeInfo.getItemInfo); the type index also selects GameCanvas.itemVectors.
 */
public class item {
	//物品类型表,下标即类型id,由jx填充
	static ItemTypeInfo[] itemType;

	int itemID;
	int useCount;//数量
	int maxCount;
	//锻造进来的宝石,或宝物的升级记录;只保存id
	Vector dVec;

	item(GameCanvas gc, int itemID, int useCount) {
		this.itemID = itemID;
		this.useCount = useCount;
		maxCount = getItemUseCount(itemID, gc);
		dVec = new Vector();
	}

	// ---- 查表 ----

	//物品所在的类型下标,没有则-1
	static int getItemType(int itemID, GameCanvas gc) {
		// The first type holding the id wins. gc is not used.
		for (int t = 0; t < itemType.length; t++) {
			if (itemType[t].getItemInfo(itemID) != null) {
				return t;
			}
		}
		return -1;
	}

	static itemInfo getInfo(int itemID) {
		// The id must be in some type; otherwise the index is -1 and this throws
		// ArrayIndexOutOfBoundsException.
		return itemType[getItemType(itemID, null)].getItemInfo(itemID);
	}

	static String getItemTypeName(int type) {
		return itemType[type].name;
	}

	//有升级或锻造的物品名后加 +n
	static String getItemName(item it, int itemID, GameCanvas gc) {
		String name = getInfo(itemID).name;
		if (it != null && it.dVec.size() > 0) {
			// n counts stones and upgrades alike: two entries give "name+2".
			name += "+" + it.dVec.size();
		}
		return name;
	}

	static String getItemIntro(item it, int itemID, GameCanvas gc) {
		String intro = getInfo(itemID).intro;
		if (it != null && it.dVec.size() > 0) {
			String stones = "";
			for (int i = 0; i < it.dVec.size(); i++) {
				item d = (item) it.dVec.elementAt(i);
				if (isStone(d.itemID, gc)) {
					stones += " " + getInfo(d.itemID).name;
				}
			}
			if (stones.length() > 0) {
				intro += "&*锻造/" + stones;
			} else {
				intro += "&*等级/ " + (it.dVec.size() + 1);
			}
		}
		return intro;
	}

	/**
	 * {气血,内力,攻击,内攻,防御,内防,躲闪‰,暴击‰}. With an instance, every stone forged onto it
	 * adds its own attributes, and every other dVec entry (a treasure upgrade) raises the level:
	 * the item's own attributes count level (= upgrades+1) times.
	 */
	static int[] getItemAttribute(item it, int itemID, GameCanvas gc) {
		int[] r = new int[8];
		int[] a = getInfo(itemID).att;
		int lev = 1;
		if (it != null) {
			for (int i = 0; i < it.dVec.size(); i++) {
				item d = (item) it.dVec.elementAt(i);
				if (isStone(d.itemID, gc)) {
					int[] s = getInfo(d.itemID).att;
					// At most 8 slots are filled; a shorter att leaves the rest at 0.
					for (int k = 0; k < s.length && k < 8; k++) {
						r[k] += s[k];
					}
				} else {
					lev++;
				}
			}
		}
		for (int k = 0; k < a.length && k < 8; k++) {
			// Stones are added once, but the base counts lev times. Example: attack 10 with two
			// upgrades gives lev 3 and 30.
			r[k] += a[k] * lev;
		}
		return r;
	}

	//所需等级,<=0不限
	static int getItemslev(int itemID, GameCanvas gc) {
		return getInfo(itemID).lev;
	}

	static int getItemPrice(int itemID, GameCanvas gc) {
		return getInfo(itemID).price;
	}

	static int getItemUseCount(int itemID, GameCanvas gc) {
		return getInfo(itemID).useCount;
	}

	//图标图片:类型的图标表,第一次用时载入
	static Image getItemImage(int itemID, GameCanvas gc) {
		ItemTypeInfo t = itemType[getItemType(itemID, gc)];
		if (t.img == null) {
			// Cached on the type until releaseItemImg clears it. A failed load stays null and is
			// retried on the next call.
			t.img = Tool.createImage(t.img, t.imgPath);
		}
		return t.img;
	}

	//图标表中16x16的格子
	static int getItemImageID(int itemID, GameCanvas gc) {
		return getInfo(itemID).imgID;
	}

	static void releaseItemImg() {
		for (int t = 0; t < itemType.length; t++) {
			itemType[t].img = null;
		}
	}

	static boolean isWeapon(int itemID, GameCanvas gc) {
		return itemType[getItemType(itemID, gc)].isW;
	}

	static boolean isItemCanEquip(int itemID, GameCanvas gc) {
		return itemType[getItemType(itemID, gc)].isE;
	}

	static boolean isItemCanUse(int itemID, GameCanvas gc) {
		return itemType[getItemType(itemID, gc)].isU;
	}

	//锻造石
	static boolean isStone(int itemID, GameCanvas gc) {
		return getInfo(itemID).isStone;
	}

	// ---- 列表 ----

	static int[] getAllTypeItems(int type) {
		itemInfo[] a = itemType[type].items;
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = a[i].id;
		}
		return r;
	}

	//商店出售的物品:在商店显示的类型中有价格的物品
	static int[] getAllShopTypeItems(int type) {
		Vector v = new Vector();
		if (itemType[type].isShopShow) {
			itemInfo[] a = itemType[type].items;
			for (int i = 0; i < a.length; i++) {
				// Items priced 0 are not sold, even in a type shown in the shop.
				if (a[i].price > 0) {
					v.addElement(a[i]);
				}
			}
		}
		return toIds(v);
	}

	//声望兑换的物品
	static int[] getSWItems(int type) {
		Vector v = new Vector();
		itemInfo[] a = itemType[type].items;
		for (int i = 0; i < a.length; i++) {
			if (a[i].sw > 0) {
				v.addElement(a[i]);
			}
		}
		return toIds(v);
	}

	//随机掉落候选:该类型中所需等级不超过level的物品,没有则null
	static int[] getItemLevelArray(int type, int level, GameCanvas gc) {
		Vector v = new Vector();
		itemInfo[] a = itemType[type].items;
		for (int i = 0; i < a.length; i++) {
			// A required level of 0 or less always qualifies.
			if (a[i].lev <= level) {
				v.addElement(a[i]);
			}
		}
		// This returns null, not an empty array, so callers must check for it.
		if (v.size() == 0) {
			return null;
		}
		return toIds(v);
	}

	private static int[] toIds(Vector v) {
		int[] r = new int[v.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = ((itemInfo) v.elementAt(i)).id;
		}
		return r;
	}

	// ---- 使用 ----

	/**
	 * Use outside battle: each target gains the item's att[0] life and att[1] mag. Item 8 also
	 * works on a dead monster and revives it; item 1000 cannot be used.
	 */
	static void doItem(item it, GameCanvas gc, monster[] targets) {
		if (it.itemID == 1000) {
			return;
		}
		int[] att = getItemAttribute(it, it.itemID, gc);
		for (int i = 0; i < targets.length; i++) {
			monster m = targets[i];
			if (!m.isAlive) {
				if (it.itemID != 8) {
					continue;
				}
				//复活
				m.isAlive = true;
				m.currentLife = 0;
			}
			if (att[0] != 0) {
				monster.minusLife(m, att[0]);
			}
			// A treated target is left with at least 1 life.
			if (m.currentLife <= 0) {
				m.currentLife = 1;
			}
			addMag(m, att[1]);
		}
	}

	/**
	 * Use in battle: returns one value per target, the life the item gives (att[0]); the user's
	 * item action (monster.gotouseitemstate) shows and applies it. The mag part (att[1]) is
	 * applied here. A dead target (only item 11 is let through the target selection) is brought
	 * back first. Item 10 takes no target: it acts on every living member of our side, in
	 * ourMonsterArray order.
	 */
	static int[] doItem2(item it, GameCanvas gc, monster[] targets) {
		// A null target list means every living member of our side; null entries are skipped.
		if (targets == null) {
			Vector v = new Vector();
			for (int i = 0; i < gc.ourMonsterArray.length; i++) {
				if (gc.ourMonsterArray[i] != null && gc.ourMonsterArray[i].isAlive) {
					v.addElement(gc.ourMonsterArray[i]);
				}
			}
			targets = new monster[v.size()];
			v.copyInto(targets);
		}
		int[] att = getItemAttribute(it, it.itemID, gc);
		int[] r = new int[targets.length];
		for (int i = 0; i < targets.length; i++) {
			monster m = targets[i];
			if (!m.isAlive) {
				m.isAlive = true;
				// Life stays 0 here. The returned value is applied later by the user's item
				// action.
				m.currentLife = 0;
				monster.gotoNormalState(m);
			}
			addMag(m, att[1]);
			// Every target gets the same value.
			r[i] = att[0];
		}
		return r;
	}

	private static void addMag(monster m, int v) {
		m.currentMag += v;
		// Mag is kept within 0..maxMag.
		if (m.currentMag > m.maxMag) {
			m.currentMag = m.maxMag;
		}
		if (m.currentMag < 0) {
			m.currentMag = 0;
		}
	}
}
