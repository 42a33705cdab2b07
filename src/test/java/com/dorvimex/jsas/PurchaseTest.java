package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J37 SMS shop, J38 purchase flow through the billing stand-in (unpaid unless a test pays). */
public class PurchaseTest extends GameTest {
	static final String FAILED = "信息发送失败，请重新发送。";

	@After
	public void unpay() {
		Purchase.paidForTest = false;
	}

	@Test // J37: SOFT_RIGHT opens the shop, its list wraps, a paid 兑换银两 adds silver and saves, SOFT_RIGHT closes
	public void rightKeyShopSellsSilverAndSaves() {
		newGame();
		long money = GameCanvas.money;
		d.key(SOFT_RIGHT);
		assertEquals(84, GameCanvas.currentState);
		d.key(UP);
		assertEquals(5, msgApp.cCount);
		d.key(DOWN).key(DOWN);
		Purchase.paidForTest = true;
		d.key(OK);
		order(3);
		assertEquals("银两已经增加，谢谢！自动保存完毕", hint());
		assertEquals(money + 10000, GameCanvas.money);
		assertTrue(GameCanvas.savestr[2].startsWith("自动存档"));
		assertTrue(Tool.loadRecord(Game.gameName + "Game2") != null);
		close(84);
		d.key(SOFT_RIGHT);
		d.until(() -> GameCanvas.currentState == 2, 30);
	}

	@Test // J38: the stand-in's confirm (unpaid) and cancel, and the offer's 取消, all fail and change nothing
	public void unpaidConfirmCancelAndRefusalAllFail() {
		newGame();
		long money = GameCanvas.money;
		d.key(SOFT_RIGHT).key(DOWN);
		for (int view : new int[] { 3, 5, 0 }) {
			d.key(OK);
			order(view);
			assertEquals(FAILED, hint());
			assertEquals(money, GameCanvas.money);
			close(84);
		}
	}

	@Test // every shop purchase point (01 03 04 05 08) left unpaid: failure hint, goods and records untouched
	public void unpaidShopPurchasesLeaveTheGameAsItWas() {
		newGame();
		monster hero = (monster) gc().allMonsterVec.elementAt(0);
		int level = hero.level, jade = gc().Get_Item_Count(400);
		long money = GameCanvas.money;
		d.key(SOFT_RIGHT);
		for (int entry : new int[] { 0, 2, 3, 4, 5 }) {
			buy(entry);
			order(3);
			assertEquals(FAILED, hint());
			close(84);
		}
		assertEquals(1, GameCanvas.isDouble);
		assertEquals(money, GameCanvas.money);
		assertEquals(jade, gc().Get_Item_Count(400));
		assertEquals(level, hero.level);
		assertTrue(!GameCanvas.isCannotouch && !GameCanvas.isKey);
		for (String r : new String[] { "jyfb", "jynt", "key", "Game2" }) {
			assertNull(r, Tool.loadRecord(Game.gameName + r));
		}
	}

	@Test // paid goods come once (奖励翻倍, 妙手空空, 连升十级 past the cap refused without an offer); the records outlive the game
	public void paidGoodsComeOnceAndStayForTheNextGame() throws InterruptedException {
		newGame();
		monster hero = (monster) gc().allMonsterVec.elementAt(0);
		int level = hero.level, jade = gc().Get_Item_Count(400);
		Purchase.paidForTest = true;
		d.key(SOFT_RIGHT);
		for (int entry : new int[] { 0, 2, 3, 5 }) {
			buy(entry);
			order(3);
			assertTrue(hint(), hint().endsWith(entry == 5 ? "您成功学习到妙手空空技能" : "自动保存完毕"));
			close(84);
		}
		buy(4);
		order(3); // flying needs no hint: the hero takes the flying form
		assertEquals(84, GameCanvas.currentState);
		assertEquals(3, GameCanvas.isDouble);
		assertEquals(jade + 100, gc().Get_Item_Count(400));
		assertEquals(level + 10, hero.level);
		assertTrue(GameCanvas.isCannotouch && GameCanvas.isKey);
		for (int i = 0; i < 6 && hero.level < monster.maxLevel; i++) {
			buy(3);
			order(3);
			close(84);
		}
		assertEquals(monster.maxLevel, hero.level);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		buy(3);
		assertEquals("队伍中所有成员等级达到" + monster.maxLevel, hint());
		close(84);
		buy(0);
		assertEquals("已开通过奖励翻倍，无需开通", hint());
		close(84);
		buy(5);
		assertEquals("妙手空空技能已学到", hint());
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		// the next run of the app: a new game restores what was bought
		Thread game = d.game.thread;
		d.stop();
		game.join(10000);
		GameCanvas.isKey = false;
		d = new Device().fast().start();
		newGame();
		assertEquals(3, GameCanvas.isDouble);
		assertTrue(GameCanvas.isCannotouch && GameCanvas.isKey);
	}

	@Test // getTopItem: the priciest item of the type it draws (the shipped items all cost under 3500)
	public void topItemIsThePriciestOfItsType() {
		startGame();
		for (int n = 0; n < 12; n++) {
			item it = msgApp.getTopItem(gc());
			int best = 0;
			for (int id : item.getAllTypeItems(item.getItemType(it.itemID, gc()))) {
				best = Math.max(best, item.getItemPrice(id, gc()));
			}
			assertEquals(best, item.getItemPrice(it.itemID, gc()));
		}
	}

	/** Moves the shop's selection to an entry and confirms it. */
	private void buy(int entry) {
		while (msgApp.cCount != entry) {
			d.key(DOWN);
		}
		d.key(OK);
	}

	/** Answers the offer: 0 its 取消, else 确认 then the stand-in's view (3 confirm, 5 cancel); runs the UI until it answers. */
	private void order(int view) {
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(view == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		if (view != 0) {
			Dialog pay = ShadowDialog.getLatestDialog();
			pay.findViewById(view).performClick();
			for (int i = 0; i < 500 && pay.isShowing(); i++) {
				ShadowLooper.idleMainLooper();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			ShadowLooper.idleMainLooper(); // its cancel answers after closing
		}
		d.frames(1);
	}

	/** The hint on screen (state 7). */
	private String hint() {
		assertEquals(7, GameCanvas.currentState);
		return GameCanvas.hintStr;
	}

	/** Dismisses the hint and waits for the state it returns to. */
	private void close(int state) {
		for (int i = 0; i < 40 && GameCanvas.currentState != state; i++) {
			d.key(OK);
		}
		assertEquals(state, GameCanvas.currentState);
	}
}
