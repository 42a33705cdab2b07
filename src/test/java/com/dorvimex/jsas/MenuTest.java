/*
 * Drives the in-game menu with key presses on a fresh game and checks the game state that results:
 * the entry list and its wrap-around, equipping and removing gear, refusals by level and weapon
 * type, treasure upgrades paid in item 400, raising skill-tree nodes, and alchemy. Each test calls
 * newGame() and then reads static GameCanvas fields or the member from member(0) after each key
 * has been handled. Costs and gains are compared with values captured before the action rather
 * than with fixed totals.
 */
package com.dorvimex.jsas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** J24, J25, J28, J29: the game menu, status and equipment, magic tree, alchemy. */
public class MenuTest extends GameTest {

	@Test
	public void gameMenuOpensItsEntriesAndClosesToTheMap() { // J24
		newGame();
		d.key(SOFT_LEFT);
		assertEquals(99, GameCanvas.currentState);
		assertArrayEquals(new String[] { "状态", "物品", "内功", "炼药", "商店", "任务", "系统" }, gc().menuStr);
		d.key(UP).key(OK); // wraps to 系统
		assertEquals(128, GameCanvas.currentState);
		// The first SOFT_RIGHT leaves the system screen and the second leaves the game menu; the
		// until call then waits up to 100 frames for idle().
		d.key(SOFT_RIGHT).key(SOFT_RIGHT);
		d.until(this::idle, 100);
	}

	@Test
	public void equippingASwordRaisesPowerUntilTakenOff() { // J25
		newGame();
		monster hero = member(0);
		// Power is read before the sword is added, so the +10 check is relative to the hero's
		// starting value.
		int power = hero.currentPower;
		gc().addItemToBag(gc().createItem(100));
		menu(0);
		assertEquals(129, GameCanvas.currentState);
		d.key(OK).key(OK).key(OK).key(OK); // weapon slot, sword, 替换装备
		yes();
		assertEquals(100, hero.dfdItem[0].itemID);
		assertEquals(power + 10, hero.currentPower);
		// itemVectors[1] is the vector that held the sword: equipping empties it, and taking the
		// sword off brings the count back to 1.
		assertEquals(0, GameCanvas.itemVectors[1].size());
		d.key(OK).key(DOWN).key(OK); // 卸下装备
		yes();
		assertNull(hero.dfdItem[0]);
		// Removal restores power to exactly the captured value, so the sword's +10 is fully
		// undone.
		assertEquals(power, hero.currentPower);
		assertEquals(1, GameCanvas.itemVectors[1].size());
	}

	@Test
	public void equipmentIsRefusedBelowItsLevelAndForAnotherWeaponType() {
		newGame();
		monster hero = member(0);
		gc().addItemToBag(gc().createItem(103)); // 寒铁剑, level 5
		menu(0);
		d.key(OK).key(OK).key(OK).key(OK);
		// The refusal names the hero's level 1 against the item's level 5, and the slot stays
		// null, so nothing changes before the check.
		assertEquals("角色等级1物品等级5,等级不足，无法装备", message());
		assertNull(hero.dfdItem[0]);
		d.key(SOFT_RIGHT).key(SOFT_RIGHT).key(SOFT_RIGHT).key(SOFT_RIGHT); // back to the game menu
		assertEquals(99, GameCanvas.currentState);
		gc().addItemToBag(gc().createItem(101)); // 柳叶鞭, 上官小仙's weapon
		d.key(DOWN).key(OK); // 物品
		d.key(RIGHT).key(OK).key(RIGHT).key(OK).key(OK); // 武器 tab, the whip, 装备
		// Choosing 装备 from the item list leads to state 27, where the member who receives the item
		// is picked.
		assertEquals(27, GameCanvas.currentState);
		d.key(OK).key(OK); // the hero, 给予装备
		// This refusal shows as the last line of movestring rather than through message(), and
		// slot 0 again stays empty.
		assertEquals("不可装备", gc().movestring.lastElement());
		assertNull(hero.dfdItem[0]);
	}

	@Test
	public void upgradingAnEquippedTreasureTakesFifteenJade() {
		newGame();
		monster hero = member(0);
		int life = hero.maxLife;
		gc().addItemToBag(gc().createItem(500)); // 护心珠, +30 life
		// Exactly fifteen jade are added, so Get_Item_Count(400) reaching 0 afterwards shows that
		// the upgrade took all fifteen.
		gc().addItemToBag1(new item(gc(), 400, 15));
		menu(0);
		d.key(OK).key(DOWN).key(DOWN).key(OK).key(OK).key(OK); // first treasure slot, 护心珠, 替换装备
		yes();
		// dfdItem[4] is the first treasure slot, and the +30 shows in maxLife as soon as the
		// treasure is equipped.
		assertEquals(500, hero.dfdItem[4].itemID);
		assertEquals(life + 30, hero.maxLife);
		d.key(OK).key(DOWN).key(DOWN).key(OK); // 升级宝物
		yes();
		assertEquals("升级宝物成功", message());
		// life + 60 means the upgrade adds another 30 on top of the equipped bonus.
		assertEquals(life + 60, hero.maxLife);
		assertEquals(0, gc().Get_Item_Count(400));
	}

	@Test
	public void raisingATreeNodeCostsFiveJadePerLevel() { // J28
		newGame();
		monster hero = member(0);
		// Fourteen jade pay 5 for the first level, leaving 9, which is short of the next level's
		// 10 but enough for 体魄's 5: 14 - 5 = 9 and 9 - 5 = 4.
		gc().addItemToBag1(new item(gc(), 400, 14));
		menu(2);
		assertEquals(133, GameCanvas.currentState);
		d.key(OK).key(OK); // node 斩击
		assertEquals("斩击提升一级成功", message());
		// magicArray[0][1] is the first node's level; one raise takes it to 2.
		assertEquals(2, hero.magicArray[0][1]);
		assertEquals(9, gc().Get_Item_Count(400));
		d.key(OK); // the next level costs 10
		assertEquals("灵玉不足,需要10个", message());
		// The refused raise charges nothing and leaves the level at 2.
		assertEquals(2, hero.magicArray[0][1]);
		d.key(RIGHT).key(OK); // 横扫 is not learned
		assertEquals("尚未获得技能横扫", message());
		int life = hero.maxLife;
		d.key(RIGHT).key(OK); // 体魄 adds 20 life a level
		assertEquals("体魄提升一级成功", message());
		assertEquals(life + 20, hero.maxLife);
		assertEquals(4, gc().Get_Item_Count(400));
	}

	@Test
	public void alchemyTurnsSilverAndTenHerbsIntoAPotion() { // J29
		newGame();
		long money = GameCanvas.money;
		// Ten of item 404 plus 100 silver make one of item 13, and all ten herbs are used up.
		gc().addItemToBag1(new item(gc(), 404, 10));
		menu(3);
		assertEquals(140, GameCanvas.currentState);
		d.key(OK);
		yes();
		assertEquals("恭喜您，炼制成功，已放入背包", message());
		assertEquals(money - 100, GameCanvas.money);
		assertEquals(0, gc().Get_Item_Count(404));
		assertEquals(1, gc().Get_Item_Count(13));
	}

	@Test
	public void alchemyIsRefusedShortOfHerbsOrSilver() {
		newGame();
		menu(3);
		// The screen is opened before the herbs are added, so the check reads the bag when OK is
		// pressed, not when the screen opened.
		gc().addItemToBag1(new item(gc(), 404, 9));
		d.key(OK);
		assertEquals("材料不足，无法炼制", message());
		gc().addItemToBag1(new item(gc(), 404, 1));
		// With ten herbs now present, the silver check is reached; 99 is one short of the 100
		// cost.
		GameCanvas.money = 99;
		d.key(OK);
		assertEquals("银两不足，无法炼制，需要100银两", message());
		// Neither refusal takes materials: the ten herbs remain and no potion appears.
		assertEquals(10, gc().Get_Item_Count(404));
		assertEquals(0, gc().Get_Item_Count(13));
	}
}
