/*
 * Runs the item bag, the field and battle shops, the reputation exchange and the stone forge as
 * one screen, driven by currentState. Keys enter through shopScreenKeyState: state 11 goes to
 * menuKey and doMenu, and the lists go to confirm, which calls buy, sell, exchange, forge or
 * openItemMenu. drawShopScreen draws the tab bar, the grid, the description and the menu from the
 * same fields (stateItems, weaponBarSel, detailSel, isW, currentSelItem). itemIntroArray is
 * cleared on every key and rebuilt on the next draw. Buy, sell, exchange, discard and forge ask a
 * gotoHint question first, and act only on a later call that finds GameCanvas.isOk set, which they
 * then clear.
 */
package com.dorvimex.jsas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The item bag and the shops, kept in GameCanvas.sc and drawn/keyed in states 74/75 (over the
 * battle when GameCanvas.aAni is set).
 *
 * currentState: 0 bag, 1 shop buy list, 2 battle shop buy list, 3 shop sell list (the bag),
 * 8 forge: equipment of the bag matching the selected stone (itemInfo.type % 3), 10 reputation
 * exchange list, 11 a three-entry menu (the selected item's actions, or the shop's entry menu
 * when listState is -1) drawn over the list.
 * Lists are a grid of 6x4 icons per page (layout 15): isW 0 = the tab bar has the focus, 1 = the
 * grid; detailSel is the index in the whole list. The menu of state 11 uses layout 29 and cs.
 */
public class shopScreen {
	/**
	 * Columns per grid row; up and down move detailSel by this amount, so a row step is a jump of
	 * six in the whole list.
	 */
	static final int COLS = 6;
	static final int PAGE = 24;//一页6x4格

	GameCanvas gc;
	Game game;

	int currentState;
	int[] stateItems;//页签,每个一个物品类型
	int weaponBarSel;//当前页签
	int isW;//0页签 1物品格
	int detailSel;//选中的物品
	item currentSelItem;
	String[] itemIntroArray;
	int sel;//drawSelectRect点选的行
	byte cs;//三项菜单的选择

	private int listState;//菜单下面的列表状态,-1为商店入口菜单
	private String[] menu;
	private String title;
	private GameEvent ev;//打开商店的事件(事件28),离开时结束
	private int bagTab, bagSel;//锻造时记住背包的位置

	/**
	 * Starts on the shop entry menu. The all-types tab list set here is replaced by enterList
	 * before any shop list is shown.
	 */
	shopScreen(GameCanvas gc, Game game, int hostState) {
		this.gc = gc;
		this.game = game;
		// gotoShopScreen (event 28) makes the screen without a goto call: a shop ended with
		// its event. The goto methods below clear ev.
		ev = GameCanvas.currentEvent;
		stateItems = allTypes();
		title = "商店";
		openShopMenu();
	}

	// 背包
	void gotoItemView() {
		ev = null;
		title = "道具物品";
		stateItems = allTypes();
		setList(0);
	}

	// 战斗中的商城:只卖可使用的物品
	void gotoItemShop() {
		ev = null;
		title = "商店";
		stateItems = shopTypes(true);
		// If no such type exists, every type is used so that stateItems[weaponBarSel] still has an
		// element to index.
		if (stateItems.length == 0) {
			stateItems = allTypes();
		}
		setList(2);
	}

	// 随身商店
	void gotofolShop() {
		ev = null;
		title = "随身商店";
		openShopMenu();
	}

	// 关闭物品的操作菜单,回到列表
	void exitItemSel() {
		if (currentState == 11) {
			currentState = listState;
		}
		cs = 0;
		itemIntroArray = null;
	}

	/**
	 * Resets tab, selection and focus so that a new list never inherits an index from the previous
	 * one.
	 */
	private void setList(int st) {
		currentState = st;
		weaponBarSel = 0;
		detailSel = 0;
		isW = 0;
		itemIntroArray = null;
	}

	private void openShopMenu() {
		menu = new String[] { "购买物品", "出售物品", "声望兑换" };
		listState = -1;
		currentState = 11;
		cs = 0;
		GameCanvas.rollStep1 = 1;
	}

	/**
	 * Chooses the first action. In battle, catching items get 捕捉 and all others 使用. Outside
	 * battle, stones get 锻造, equippable items 装备, and the rest 使用. listState keeps the list state
	 * so that 取消 returns to it.
	 */
	private void openItemMenu() {
		int id = currentSelItem.itemID;
		String act = "使用";
		if (inBattle()) {
			if (isCatchItem(id)) {
				act = "捕捉";
			}
		} else if (item.isStone(id, gc)) {
			act = "锻造";
		} else if (item.isItemCanEquip(id, gc)) {
			act = "装备";
		}
		menu = new String[] { act, "丢弃", "取消" };
		listState = currentState;
		currentState = 11;
		cs = 0;
		GameCanvas.rollStep1 = 1;
	}

	// 离开商店/背包
	private void leave() {
		if (ev != null) {
			gc.setEventEnd(ev);
			gc.updateNextEventVec();
		} else {
			GameCanvas.goBack();
		}
	}

	// ---- 列表内容 ----

	private boolean inBattle() {
		return gc.aAni != null;
	}

	/**
	 * The item IDs that doCatch accepts and that use() refuses outside battle.
	 */
	private static boolean isCatchItem(int id) {
		return (id >= 160 && id <= 163) || id == 1001 || id == 1002;
	}

	/**
	 * Decides quest status from the type name, so any type whose name contains either phrase can
	 * be neither discarded nor sold.
	 */
	private static boolean isQuest(int type) {
		String n = item.getItemTypeName(type);
		return n.indexOf("任务物品") != -1 || n.indexOf("任务道具") != -1;
	}

	private static int[] allTypes() {
		int[] r = new int[item.itemType.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = i;
		}
		return r;
	}

	// 有商品的类型;战斗中只要可使用的类型
	private static int[] shopTypes(boolean battle) {
		int[] r = new int[item.itemType.length];
		int n = 0;
		for (int i = 0; i < r.length; i++) {
			if (item.getAllShopTypeItems(i).length > 0 && (!battle || item.itemType[i].isU)) {
				r[n++] = i;
			}
		}
		return cut(r, n);
	}

	/**
	 * Same packing as shopTypes, over the reputation goods of each type.
	 */
	private static int[] swTypes() {
		int[] r = new int[item.itemType.length];
		int n = 0;
		for (int i = 0; i < r.length; i++) {
			if (item.getSWItems(i).length > 0) {
				r[n++] = i;
			}
		}
		return cut(r, n);
	}

	private static int[] cut(int[] a, int n) {
		int[] r = new int[n];
		System.arraycopy(a, 0, r, 0, n);
		return r;
	}

	// 可锻造的装备:与宝石 type%3 相同的背包装备 (同 KeyPresscontrol 15)
	private Vector forgeList() {
		int id = currentSelItem.itemID;
		int type = item.itemType[item.getItemType(id, gc)].getItemInfo(id).type;
		return gc.gettypeitem(type % 3);
	}

	private int[] shopIds(int st) {
		if (st == 10) {
			return item.getSWItems(stateItems[weaponBarSel]);
		}
		return item.getAllShopTypeItems(stateItems[weaponBarSel]);
	}

	/**
	 * Shop and exchange states count the ID list of the current tab, forge states count the forge
	 * list, and bag states (0, 3) count the bag vector of the current tab's type.
	 */
	private int count(int st) {
		if (st == 1 || st == 2 || st == 10) {
			return shopIds(st).length;
		}
		if (st == 8 || st == 9) {
			return forgeList().size();
		}
		return GameCanvas.itemVectors[stateItems[weaponBarSel]].size();
	}

	// 背包里的物品;商店列表为null
	private item itemAt(int st, int i) {
		if (st == 1 || st == 2 || st == 10) {
			return null;
		}
		if (st == 8 || st == 9) {
			return (item) forgeList().elementAt(i);
		}
		return (item) GameCanvas.itemVectors[stateItems[weaponBarSel]].elementAt(i);
	}

	private int idAt(int st, int i) {
		if (st == 1 || st == 2 || st == 10) {
			return shopIds(st)[i];
		}
		return itemAt(st, i).itemID;
	}

	// 选择不超出列表;背包列表的选中物品即currentSelItem (锻造时它是宝石)
	private void syncSel(int st) {
		int n = count(st);
		if (n == 0) {
			detailSel = 0;
			isW = 0;
		} else if (detailSel >= n) {
			detailSel = n - 1;
		} else if (detailSel < 0) {
			detailSel = 0;
		}
		if (st == 0 || st == 3) {
			// Only bag lists set currentSelItem, so during forging it keeps pointing at the stone.
			currentSelItem = n > 0 ? itemAt(st, detailSel) : null;
		}
	}

	// ---- 按键 ----

	void shopScreenKeyState(int keyCode) {
		// Any key forces the description to be rebuilt for the possibly new selection.
		itemIntroArray = null;
		if (currentState == 11) {
			menuKey(keyCode);
			return;
		}
		syncSel(currentState);
		int n = count(currentState);
		switch (keyCode) {
		// The first press moves the focus from the grid to the tab bar; a press while on the tab
		// bar backs out of the list.
		case -7:
			if (isW == 1) {
				isW = 0;
			} else {
				back();
			}
			break;
		case -6:
		case -5:
		case 5:
			// An empty tab never takes the grid focus, so confirm is never called with an empty
			// list.
			if (isW == 0) {
				if (n > 0) {
					isW = 1;
				}
			} else if (n > 0) {
				confirm();
			}
			break;
		case -3:
		case 4:
			// On the grid, left and right step through the whole list in order, wrapping across
			// row ends but not past either end.
			if (isW == 0) {
				changeTab(-1);
			} else if (detailSel > 0) {
				detailSel--;
			}
			break;
		case -4:
		case 6:
			if (isW == 0) {
				changeTab(1);
			} else if (detailSel < n - 1) {
				detailSel++;
			}
			break;
		case -1:
		case 2:
			// Moves up one row; from the first row (detailSel below 6) the focus goes back to the
			// tab bar.
			if (isW == 1) {
				if (detailSel >= COLS) {
					detailSel -= COLS;
				} else {
					isW = 0;
				}
			}
			break;
		case -2:
		case 8:
			if (isW == 0) {
				if (n > 0) {
					isW = 1;
				}
			} else {
				// Moves down one row, clamped to the last entry. Example: with n = 10 and
				// detailSel 5, 11 becomes 9.
				detailSel += COLS;
				if (detailSel > n - 1) {
					detailSel = n - 1;
				}
			}
			break;
		}
	}

	/**
	 * Forging has a single fixed tab. Tabs do not wrap, and a change resets the selection to the
	 * tab bar.
	 */
	private void changeTab(int d) {
		if (currentState == 8 || currentState == 9) {
			return;
		}
		int t = weaponBarSel + d;
		if (t >= 0 && t < stateItems.length) {
			weaponBarSel = t;
			detailSel = 0;
			isW = 0;
		}
	}

	/**
	 * Forging returns to the remembered bag position; the buy, sell and exchange lists return to
	 * the shop entry menu; the bag and the battle shop leave the screen.
	 */
	private void back() {
		if (currentState == 8 || currentState == 9) {
			currentState = 0;
			weaponBarSel = bagTab;
			detailSel = bagSel;
			isW = 1;
		} else if (currentState == 1 || currentState == 3 || currentState == 10) {
			openShopMenu();
		} else {
			leave();
		}
	}

	private void confirm() {
		switch (currentState) {
		case 0:
			openItemMenu();
			break;
		case 1:
		case 2:
			buy(idAt(currentState, detailSel));
			break;
		case 3:
			sell(currentSelItem);
			break;
		case 10:
			exchange(idAt(currentState, detailSel));
			break;
		case 8:
		case 9:
			forge(itemAt(currentState, detailSel));
			break;
		}
	}

	/**
	 * The selection wraps around. With three entries, up from 0 goes to 2.
	 */
	private void menuKey(int keyCode) {
		switch (keyCode) {
		case -7:
			if (listState < 0) {
				leave();
			} else {
				exitItemSel();
			}
			break;
		case -1:
		case 2:
			cs--;
			if (cs < 0) {
				cs = (byte) (menu.length - 1);
			}
			break;
		case -2:
		case 8:
			cs++;
			if (cs >= menu.length) {
				cs = 0;
			}
			break;
		case -6:
		case -5:
		case 5:
			doMenu(menu[cs]);
			break;
		}
	}

	/**
	 * Dispatches on the displayed label, so the strings here must match those built in
	 * openShopMenu and openItemMenu.
	 */
	private void doMenu(String str) {
		if (listState < 0) {//商店入口
			if (str.equals("购买物品")) {
				enterList(1, shopTypes(false), "暂无可购买的物品");
			} else if (str.equals("出售物品")) {
				enterList(3, allTypes(), "");
			} else if (str.equals("声望兑换")) {
				enterList(10, swTypes(), "暂无可兑换的物品");
			}
			return;
		}
		item it = currentSelItem;
		if (str.equals("取消")) {
			exitItemSel();
		} else if (str.equals("丢弃")) {
			discard(it);
		} else if (str.equals("锻造")) {
			if (forgeList().size() == 0) {
				gc.gotoAutoHintNeedBack("没有可以锻造的装备", null);
				return;
			}
			bagTab = weaponBarSel;
			bagSel = detailSel;
			currentState = 8;
			detailSel = 0;
			isW = 1;
		} else if (str.equals("装备")) {
			// 选择角色 -> 给予装备 (GameCanvas giveEquipItemKeyPressed/doGiveItemSel).
			// Items without a fixed slot (getItemArrayID -2) go to the selected slot cs2; from
			// the bag that is the first treasure slot.
			if (monster.getItemArrayID(it, item.getItemType(it.itemID, gc)) == -2) {
				gc.cs2 = 4;
			}
			gc.gotoMonsterGiveEquipItem();
		} else if (str.equals("捕捉")) {
			doCatch(it);
		} else {
			use(it);
		}
	}

	/**
	 * An empty tab set shows a hint and stays on the entry menu, which keeps the list states from
	 * indexing an empty stateItems.
	 */
	private void enterList(int st, int[] tabs, String emptyHint) {
		if (tabs.length == 0) {
			gc.gotoAutoHintNeedBack(emptyHint, null);
			return;
		}
		stateItems = tabs;
		setList(st);
	}

	// ---- 物品操作 ----

	private void use(item it) {
		int id = it.itemID;
		boolean canUse = item.isItemCanUse(id, gc) || id == 8;
		if (inBattle()) {
			if (!canUse || item.getItemType(id, gc) == 9) {
				gc.gotoAutoHintNeedBack("战斗中无法使用此物品", null);
				return;
			}
			if (id == 1000) {
				gc.gotoAutoHintNeedBack("云光灵玉只可用来升级守护，不可以使用", null);
				return;
			}
			// 回到战斗再选目标;GameAttack.targetSelKeyPressed(类型3)确认后douseitem
			leave();
			if (id == 10) {
				gc.getGameAttack().douseitem();
			} else {
				gc.getGameAttack().gotoTargetSel(3, false);
			}
		} else {
			if (isCatchItem(id)) {
				gc.gotoAutoHintNeedBack("此物品只能在战斗中使用", null);
				return;
			}
			if (!canUse) {
				gc.gotoAutoHintNeedBack("此物品无法直接使用", null);
				return;
			}
			// 选择角色 -> 给予使用 (GameCanvas doGiveItemSel -> item.doItem)
			gc.gotoMonsterGiveUseItem();
		}
	}

	/**
	 * Throws a catching item at the enemy being attacked (else the first living one). Items
	 * 160-163 use GameAttack.doMonsterCatch, 1001/1002 GameCanvas.doMonsterCatch. A caught enemy
	 * leaves the fight through state 35 (GameAttack.updateCatchOk, slot targetSel). Either way
	 * the item is used up and the member's turn is spent.
	 */
	private void doCatch(item it) {
		// Picks the first living enemy, then switches to gc.enemyMonster if that one is alive and
		// comes later. If the current target is index 0 and alive, it stays the target.
		monster[] a = gc.enemyMonsterArray;
		int t = -1;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null && a[i].isAlive && (t == -1 || a[i] == gc.enemyMonster)) {
				t = i;
			}
		}
		// With no living enemy the item is not used up.
		if (t == -1) {
			return;
		}
		monster m = a[t];
		boolean ok;
		if (it.itemID >= 160 && it.itemID <= 163) {
			ok = gc.getGameAttack().doMonsterCatch(it, m);
		} else {
			ok = gc.doMonsterCatch(it, m);
		}
		// The item is consumed and the turn spent whether the catch succeeds or fails.
		useOne(it);
		leave();
		gc.ourMonster.isAction = true;
		gc.getGameAttack().gotoAttackSelDisAppear(2);
		if (ok) {
			// The caught enemy is marked dead and its slot is stored in targetSel for the CATCH_OK
			// state.
			m.isAlive = false;
			gc.targetSel = t;
			gc.addmovestring("成功捕获 " + monster.getMonsterName(m.monsterID, gc));
			GameCanvas.currentState = ConstValue.CATCH_OK;
		} else {
			gc.addmovestring("捕获失败");
		}
	}

	private void discard(item it) {
		int type = item.getItemType(it.itemID, gc);
		if (isQuest(type)) {
			gc.gotoAutoHintNeedBack("任务物品不能丢弃", null);
			return;
		}
		if (!GameCanvas.isOk) {
			GameCanvas.gotoHint("是否确定丢弃 " + item.getItemName(it, it.itemID, gc) + " ?");
			return;
		}
		GameCanvas.isOk = false;
		// Removes the whole item object, so a stacked item loses all of its count at once.
		gc.getItemVec(type).removeElement(it);
		exitItemSel();
	}

	// 用掉一个;不叠放的物品minusItem不移除,这里移除
	private void useOne(item it) {
		// The item object is taken out of its bag vector only when minusItem returns true.
		if (gc.minusItem(it)) {
			gc.getItemVec(item.getItemType(it.itemID, gc)).removeElement(it);
		}
	}

	/**
	 * Lack of money is reported before any question is asked, so the confirmation is only reached
	 * when the purchase is affordable.
	 */
	private void buy(int id) {
		int price = item.getItemPrice(id, gc);
		String name = item.getItemName(null, id, gc);
		if (GameCanvas.money < price) {
			gc.gotoAutoHintNeedBack("银两不足，无法购买", null);
			return;
		}
		if (!GameCanvas.isOk) {
			GameCanvas.gotoHint("是否花费 " + price + " 银两购买 " + name + " ?");
			return;
		}
		GameCanvas.isOk = false;
		GameCanvas.money -= price;
		gc.addItemToBag(gc.createItem(id));
		gc.gotoAutoHintNeedBack("购买 " + name + " 成功", null);
	}

	// 半价卖出一个
	private void sell(item it) {
		int type = item.getItemType(it.itemID, gc);
		int price = item.getItemPrice(it.itemID, gc) / 2;
		String name = item.getItemName(it, it.itemID, gc);
		if (isQuest(type) || price <= 0) {
			gc.gotoAutoHintNeedBack("此物品不能出售", null);
			return;
		}
		if (!GameCanvas.isOk) {
			GameCanvas.gotoHint("是否以 " + price + " 银两出售 " + name + " ?");
			return;
		}
		GameCanvas.isOk = false;
		GameCanvas.money += price;
		GameCanvas.allmoney += price;
		useOne(it);
		gc.gotoAutoHintNeedBack("出售 " + name + " 获得 " + price + " 银两", null);
	}

	// 声望兑换:声望不减少,用掉的记在USEDSW
	private void exchange(int id) {
		int sw = item.getInfo(id).sw;
		String name = item.getItemName(null, id, gc);
		if (GameCanvas.shengwang - GameCanvas.USEDSW < sw) {
			gc.gotoAutoHintNeedBack("声望不足，无法兑换", null);
			return;
		}
		if (!GameCanvas.isOk) {
			GameCanvas.gotoHint("是否用 " + sw + " 声望兑换 " + name + " ?");
			return;
		}
		GameCanvas.isOk = false;
		GameCanvas.USEDSW += sw;
		gc.addItemToBag(gc.createItem(id));
		gc.gotoAutoHintNeedBack("兑换 " + name + " 成功", null);
	}

	// 把选中的宝石锻造到装备上 (dVec),每件装备一次
	private void forge(item eq) {
		item stone = currentSelItem;
		String name = item.getItemName(eq, eq.itemID, gc);
		if (eq.dVec.size() > 0) {
			gc.gotoAutoHintNeedBack("此装备已经锻造过", null);
			return;
		}
		if (!GameCanvas.isOk) {
			GameCanvas.gotoHint("是否将 " + item.getItemName(stone, stone.itemID, gc) + " 锻造到 " + name + " 上?");
			return;
		}
		GameCanvas.isOk = false;
		eq.dVec.addElement(new item(gc, stone.itemID, 1));
		useOne(stone);
		currentState = 0;
		weaponBarSel = bagTab;
		detailSel = bagSel;
		isW = 1;
		gc.gotoAutoHintNeedBack(name + " 锻造成功", null);
	}

	// ---- 绘制 ----

	void drawShopScreen(Graphics g) {
		int oldColor = g.getColor();
		int w = Game.screenw;
		int h = Game.screenh;
		int sx = (w - 176) / 2;
		int sy = (h - 208) / 2;
		GameCanvas.drawBookRect(g, sx, sy, 176, 208);
		GameCanvas.drawTaitou(g, sx + 34, sy + 15, title);
		if (currentState == 11 && listState < 0) {
			// 商店入口:银两和声望
			Game.NowKeyCt = 29;
			int strh = Game.font.getHeight();
			String[] s = { "持有银两: " + GameCanvas.money,
					"可用声望: " + (GameCanvas.shengwang - GameCanvas.USEDSW) };
			g.setColor(0x2d1555);
			for (int i = 0; i < s.length; i++) {
				g.drawString(s[i], (w - Game.font.stringWidth(s[i])) / 2, sy + 42 + i * strh, 0);
			}
			drawMenu(g);
		} else {
			// With the item menu open, the list underneath is drawn in its own state, but syncSel
			// is skipped so the selection stays where the menu was opened.
			int st = currentState == 11 ? listState : currentState;
			if (currentState != 11) {
				Game.NowKeyCt = 15;
				syncSel(st);
			} else {
				Game.NowKeyCt = 29;
			}
			drawTabs(g, sx + 18, sy + 40, st);
			drawGrid(g, sx + 18, sy + 60, st);
			drawIntro(g, sx + 8, sy + 158, st);
			if (currentState == 11) {
				drawMenu(g);
			}
		}
		GameCanvas.drawButton(g, true, true);
		g.setColor(oldColor);
	}

	// 三个一屏的页签 (同 GameCanvas.drawtop,页签名按文字画)
	private void drawTabs(Graphics g, int x, int y, int st) {
		String[] s;
		int tab;
		if (st == 8 || st == 9) {
			s = new String[] { "锻造" };
			tab = 0;
		} else {
			s = new String[stateItems.length];
			for (int i = 0; i < s.length; i++) {
				s[i] = item.getItemTypeName(stateItems[i]);
			}
			tab = weaponBarSel;
		}
		int start = tab < 3 ? 0 : tab - 2;
		int stop = start + 3 < s.length ? start + 3 : s.length;
		gc.topsel = tab - start;
		for (int i = start; i < stop; i++) {
			int cx = x + (i - start) * 47;
			if (i == tab) {
				g.drawImage(GameCanvas.imgui[1], cx, y - 4, 0);
			}
			// 有图片字的页签名用图片字,其他画文字
			if (GameCanvas.drawword1(g, s[i], cx, y, i == tab) == 0) {
				g.setColor(i == tab ? 0x2d1555 : 0x584080);
				g.drawString(s[i], cx + (47 - Game.font.stringWidth(s[i])) / 2, y - 2, 0);
			}
		}
		// The arrow images appear only when tabs are hidden on that side.
		if (start > 0) {
			g.drawImage(GameCanvas.imgui[2], x - 8, y - 4, 0);
		}
		if (stop < s.length) {
			Tool.drawRegion(g, GameCanvas.imgui[2], 0, 0, 14, 15, 2, x + 143, y - 4, 0);
		}
		// 左右按钮,按下时换图
		Tool.drawRegion(g, gc.isleft && gc.pressframe > 0 ? GameCanvas.imgui[39] : GameCanvas.imgui[38],
				0, 0, 28, 39, 0, x - 51, y - 14, 0);
		Tool.drawRegion(g, !gc.isleft && gc.pressframe > 0 ? GameCanvas.imgui[39] : GameCanvas.imgui[38],
				0, 0, 28, 39, 2, x + 164, y - 14, 0);
		// Each draw counts pressframe down, so the pressed image lasts that many frames.
		if (gc.pressframe > 0) {
			gc.pressframe--;
		}
	}

	// 6x4的物品格,一页24个;叠放的物品右下角画数量
	private void drawGrid(Graphics g, int x, int y, int st) {
		int n = count(st);
		int page = detailSel / PAGE;
		for (int k = 0; k < PAGE; k++) {
			int i = page * PAGE + k;
			int cx = x + k % COLS * 24;
			int cy = y + k / COLS * 24;
			gc.drawbg(g, cx, cy, isW == 1 && i == detailSel);
			if (i < n) {
				int id = idAt(st, i);
				Tool.cutImage(game, g, item.getItemImage(id, gc), cx + 2, cy + 2, 16, 16,
						item.getItemImageID(id, gc));
				item it = itemAt(st, i);
				if (it != null && it.useCount > 1) {
					// The count is right-aligned at 5 pixels per digit: a count of 12 gives nw =
					// 10, so it starts at cx + 10.
					int nw = String.valueOf(it.useCount).length() * 5;
					GameCanvas.drawNumberL(g, it.useCount, cx + 20 - nw, cy + 13, (byte) 1);
				}
			}
		}
		// 翻页按钮,按下时换图 (同 drawTaskType)
		int ax = x + COLS * 24 + 2;
		Tool.drawRegion(g, gc.isup && gc.pressframe1 > 0 ? GameCanvas.imgui[39] : GameCanvas.imgui[38],
				0, 0, 28, 39, 5, ax, y + 10, 0);
		Tool.drawRegion(g, !gc.isup && gc.pressframe1 > 0 ? GameCanvas.imgui[39] : GameCanvas.imgui[38],
				0, 0, 28, 39, 6, ax, y + 66, 0);
		if (gc.pressframe1 > 0) {
			gc.pressframe1--;
		}
	}

	// 选中物品的说明,在下方滚动
	private void drawIntro(Graphics g, int x, int y, int st) {
		GameCanvas.drawBookRect3(g, x, y, 160, 42);
		if (itemIntroArray == null) {
			String s = "暂无物品";
			if (count(st) > 0) {
				s = getIntro(st);
			}
			itemIntroArray = Tool.getStringArray(s, 150, game, Game.font.stringWidth("一"));
			gc.introScrollY = 0;
			gc.introHoldFrame = 0;
		}
		gc.drawrollintro(g, itemIntroArray, x, y, 160, 42);
	}

	/**
	 * The name, the price, reputation, sale price or stack count, and the required level are
	 * joined into one marked-up string for Tool.getStringArray. For shop states, it is null here
	 * and the description comes from the ID alone.
	 */
	private String getIntro(int st) {
		int id = idAt(st, detailSel);
		item it = itemAt(st, detailSel);
		String s = "*" + item.getItemName(it, id, gc) + "/";
		if (st == 1 || st == 2) {
			s += "  价格:" + item.getItemPrice(id, gc) + "&持有银两:" + GameCanvas.money;
		} else if (st == 10) {
			s += "  声望:" + item.getInfo(id).sw + "&可用声望:" + (GameCanvas.shengwang - GameCanvas.USEDSW);
		} else if (st == 3) {
			s += "  售价:" + item.getItemPrice(id, gc) / 2;
		} else if (it.useCount > 1) {
			s += "  数量:" + it.useCount;
		}
		int lev = item.getItemslev(id, gc);
		if (lev > 0) {
			s += "&需要等级:" + lev;
		}
		return s + "&" + item.getItemIntro(it, id, gc);
	}

	// 三项菜单 (state 11),点选由按键布局29处理
	private void drawMenu(Graphics g) {
		int strh = Game.font.getHeight();
		int mw = Game.font.stringWidth("一二三四") + 50;
		int mh = menu.length * strh + 10;
		gc.drawSelectRect(g, menu, (Game.screenw - mw) >> 1, (Game.screenh - mh) >> 1, mw, mh, cs);
	}
}
