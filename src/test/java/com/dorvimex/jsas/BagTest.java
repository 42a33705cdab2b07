package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J26, J27: the item bag, using and giving items, the shops. */
public class BagTest extends GameTest {

	@Test
	public void potionGivenToAMemberHealsIt() { // J26
		newGame();
		monster hero = member(0);
		hero.currentLife = 50;
		// Two potions go in so one is left, which the Get_Item_Count check below confirms.
		gc().addItemToBag1(new item(gc(), 1, 2)); // 金创药, +100 life
		useFromBag(8, 0); // 药品 tab, first item
		yes();
		assertEquals(150, hero.currentLife);
		assertEquals(1, gc().Get_Item_Count(1));
		d.until(() -> GameCanvas.currentState == 74, 20);
	}

	@Test
	public void onlyTheReviveItemWorksOnAFallenMember() {
		newGame();
		monster hero = member(0);
		hero.isAlive = false;
		hero.currentLife = 0;
		gc().addItemToBag1(new item(gc(), 1, 1));
		// The plain potion sits first, so useFromBag(8, 0) picks it and the fallen member refuses
		// it; RIGHT then reaches the revive item.
		gc().addItemToBag1(new item(gc(), 8, 1)); // 还魂丹, revives with 50 life
		useFromBag(8, 0);
		yes();
		assertEquals("死亡角色不能使用", message());
		assertFalse(hero.isAlive);
		assertEquals(1, gc().Get_Item_Count(1));
		// Three backs from the refusal return to the bag with its tab still selected.
		d.key(SOFT_RIGHT).key(SOFT_RIGHT).key(SOFT_RIGHT); // back to the bag
		d.key(RIGHT).key(OK).key(OK).key(OK).key(OK); // 还魂丹, 使用, the hero, 给予使用
		yes();
		assertTrue(hero.isAlive);
		assertEquals(50, hero.currentLife);
		assertEquals(0, gc().Get_Item_Count(8));
	}

	@Test
	public void aSkillBookTeachesItsSkillOnlyOnce() {
		newGame();
		monster hero = member(0);
		gc().addItemToBag1(new item(gc(), 900, 2)); // 剑气诀 -> skill 15
		useFromBag(9, 0);
		yes();
		assertTrue(monster.isHaveMagic(hero, 15));
		assertEquals(2, hero.currentMagicCount);
		assertEquals(1, gc().Get_Item_Count(900));
		assertEquals("方玉城 已经学会 剑气诀", gc().movestring.lastElement());
		d.until(this::idle, 20); // learning goes back past the bag and the menu to the map
		useFromBag(9, 0);
		yes();
		assertEquals("已有此技能！", gc().movestring.lastElement());
		assertEquals(2, hero.currentMagicCount);
		assertEquals(1, gc().Get_Item_Count(900));
	}

	@Test
	public void peddlerSellsAKeyForItsPrice() { // J27 (event 28)
		newGame();
		long money = GameCanvas.money;
		walk(RIGHT, 28);
		walk(UP, 36);
		d.key(OK);
		// Capped at ten presses so a talk that never reaches state 74 falls through to the
		// assertions instead of looping.
		for (int i = 0; i < 10 && GameCanvas.currentState != 74; i++) {
			d.key(OK).frames(10); // the peddler's words
		}
		d.key(OK).key(OK).key(OK); // 购买物品, the list, 钥匙
		yes();
		assertEquals("购买 钥匙 成功", message());
		assertEquals(money - 100, GameCanvas.money);
		// After a new game bag tab 0 holds 2 items, as the next test asserts; the bought key makes
		// 3.
		assertEquals(3, GameCanvas.itemVectors[0].size());
		d.key(SOFT_RIGHT).key(SOFT_RIGHT).key(SOFT_RIGHT); // list, shop menu, leave: the script ends
		d.until(() -> GameCanvas.currentState == 2 && gc().currentEventVec == null, 60);
	}

	@Test
	public void shopRefusesShortSilverAndBuysBackAtHalfPrice() {
		newGame();
		menu(4);
		d.key(OK).key(OK); // 购买物品, the list
		// Money is cut only after the shop is open, so the price check alone differs: 99 is one
		// short of the key's 100.
		GameCanvas.money = 99;
		d.key(OK); // 钥匙 costs 100
		assertEquals("银两不足，无法购买", message());
		assertEquals(99, GameCanvas.money);
		assertEquals(2, GameCanvas.itemVectors[0].size());
		d.key(SOFT_RIGHT).key(SOFT_RIGHT).key(DOWN).key(OK); // 出售物品
		d.key(OK).key(OK); // the bag, a key
		yes();
		assertEquals("出售 钥匙 获得 50 银两", message());
		// Sold at half price: 99 + 100 / 2 = 149.
		assertEquals(149, GameCanvas.money);
		assertEquals(1, GameCanvas.itemVectors[0].size());
	}

	@Test
	public void reputationBuysItemsUntilItRunsShort() {
		newGame();
		GameCanvas.shengwang = 3;
		menu(4);
		d.key(DOWN).key(DOWN).key(OK); // 声望兑换
		d.key(OK).key(OK); // 灵玉 for 2
		yes();
		assertEquals("兑换 灵玉 成功", message());
		assertEquals(1, gc().Get_Item_Count(400));
		d.key(OK);
		assertEquals("声望不足，无法兑换", message());
		assertEquals(1, gc().Get_Item_Count(400));
		assertEquals(3, GameCanvas.shengwang);
	}

	@Test // the exchange has two tabs (灵玉, 宝物): a tap on the first takes it back, from the tabs or from the list
	public void tappingAnEarlierTabSelectsIt() {
		newGame();
		menu(4);
		d.key(DOWN).key(DOWN).key(OK); // 声望兑换
		d.key(RIGHT);
		assertEquals(1, gc().sc.weaponBarSel);
		tapTab(0);
		assertEquals(0, gc().sc.weaponBarSel);
		d.key(RIGHT).key(OK); // 宝物, into its list
		assertEquals(1, gc().sc.isW);
		tapTab(0);
		assertEquals(0, gc().sc.weaponBarSel);
		assertEquals(0, gc().sc.isW);
	}

	/** Taps the shop's tab row n (key layout 15, device pixels). */
	private void tapTab(int n) {
		// s is the integer scale from game to device pixels; the 176x208 shop layout is centred on
		// the game screen, and tab n's centre lies 18 + 47n + 23 from its left edge.
		int s = Device.W / Game.screenw;
		int sx = (Game.screenw - 176) >> 1, sy = (Game.screenh - 208) >> 1;
		d.tap((sx + 18 + n * 47 + 23) * s, (sy + 46) * s);
	}

	/** From the map: bag tab, item n, 使用, the first member, 给予使用. */
	private void useFromBag(int tab, int n) {
		menu(1);
		// Tabs are reached by RIGHT presses, so tab is a number of presses from the first tab.
		walk(RIGHT, tab);
		d.key(OK);
		walk(RIGHT, n);
		d.key(OK).key(OK).key(OK).key(OK);
	}
}
