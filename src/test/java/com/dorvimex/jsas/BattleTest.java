package com.dorvimex.jsas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J31-J36: entering a battle, fighting it, kill-all, catching, enemies running away, winning; then the
 * rules battles rest on: hits, states, levels, win rewards and the loss penalty.
 */
public class BattleTest extends GameTest {

	@Test // J31: walking into a roaming wolf on the hill opens the battle through the sword-light screen
	public void roamingWolfStartsABattle() {
		wolfFight();
		// Slot 0 of allMonsterVec is the hero; in battle he stands in slot 1 of ourMonsterArray.
		monster hero = (monster) gc().allMonsterVec.elementAt(0);
		assertEquals(hero, gc().ourMonsterArray[1]);
		for (monster m : gc().enemyMonsterArray) {
			// Null slots are empty places in the enemy row; every filled slot holds one of the
			// hill's two kinds (3 or 4), at level 1 and alive.
			assertTrue(m == null || (m.monsterID == 3 || m.monsterID == 4) && m.level == 1 && m.isAlive);
		}
		assertTrue(gc().enemyMonsterVec.size() >= 2);
		// picking them leaves the hill's two kinds as they were
		assertEquals(2, gc().appearMonsterVec.size());
	}

	@Test // J32: attack, skill and item each act on the target the player picks
	public void commandsActOnTheChosenTarget() {
		travellerFight();
		monster hero = gc().ourMonsterArray[1], a = gc().enemyMonsterArray[0], b = gc().enemyMonsterArray[1];
		// Current stats are derived from base ones, so the recompute is needed before luck 0
		// reaches the hit roll.
		hero.baseLuck = 0; // no critical hits
		monster.acculateCurrentAttribute(hero);
		command();
		d.key(DOWN).key(OK); // the second bandit
		turn();
		// 55 - (24 - 5) = 36 left; the first bandit is untouched.
		assertEquals(55 - (24 - 5), b.currentLife); // power - defence
		assertEquals(55, a.currentLife);
		command(LEFT); // 技能
		assertEquals(19, GameCanvas.currentState);
		d.key(OK).key(OK); // 斩击 on the first bandit
		turn();
		// 14 * 120 / 100 = 16 in integer arithmetic, so the bandit keeps 55 - 12 = 43.
		assertEquals(55 - (14 * 120 / 100 - 4), a.currentLife); // tec x 120% - magic defence
		assertEquals(40 - 5, hero.currentMag);
		int potions = gc().Get_Item_Count(1);
		// One potion is added so that after one is used the count equals the count before.
		gc().addItemToBag(gc().createItem(1)); // 金创药: +100 life
		command(RIGHT); // 物品
		for (int i = 0; i < 8; i++) {
			d.key(RIGHT); // to the 药品 tab
		}
		d.key(DOWN).key(OK).key(OK); // 金创药, 使用
		assertEquals(88, GameCanvas.currentState);
		int life = hero.currentLife;
		// The heal plays out over frames, so the wait is for any change in life rather than a
		// fixed number of frames.
		d.key(OK).until(() -> hero.currentLife != life, 200);
		// Healing stops at maxLife.
		assertEquals(Math.min(life + 100, hero.maxLife), hero.currentLife);
		assertEquals(potions, gc().Get_Item_Count(1));
	}

	@Test // J33: the billing stand-in refuses the kill-all; with pingshen it costs 2000 silver and wins
	public void killAllIsRefusedByBillingOrPaidWithSilver() throws InterruptedException {
		travellerFight();
		long silver = GameCanvas.money;
		d.game.iscanpay = true; // set.txt @iscanpay=true: kill-all is sold (07)
		command(LEFT, UP); // 必杀
		// The positive button accepts the purchase; the payment dialog is then shown once the main
		// looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(3).performClick(); // the stand-in's 确认 answers unpaid from its thread
		// The answer comes from another thread, so real sleeps alternate with frames; 500 x 10 ms
		// bounds the wait to about five seconds.
		for (int i = 0; i < 500 && pay.isShowing(); i++) {
			Thread.sleep(10);
			d.frames(1);
		}
		d.until(() -> GameCanvas.hintStr != null, 10);
		assertEquals("信息发送失败，请重新发送。", GameCanvas.hintStr);
		// A refused payment leaves the silver as it was.
		assertEquals(silver, GameCanvas.money);
		answer();
		d.key(SOFT_RIGHT);
		// With IsPinShen set, kill-all asks for silver instead of payment.
		Game.IsPinShen = true;
		command(LEFT, UP);
		assertEquals(8, GameCanvas.currentState); // 需要消耗2000银两，是否确定？
		answer();
		assertEquals(silver - 2000, GameCanvas.money);
		assertEquals(103, GameCanvas.currentState); // the cut over the marked enemies, then the win
		d.until(() -> GameCanvas.currentState == 31 || GameCanvas.currentState == 7, 100);
	}

	@Test // J34: nets (160-163) and ropes (1001/1002) thrown from the bag take enemies out; the last catch wins
	public void catchingTakesEnemiesOutUntilTheFightIsWon() {
		travellerFight();
		// Each catch item is added once, so each throw uses up the only copy.
		gc().addItemToBag(gc().createItem(163));
		gc().addItemToBag(gc().createItem(1002));
		throwCatch(163);
		assertEquals(16, GameCanvas.currentState);
		// A caught enemy leaves a null slot while the other enemy stays alive.
		assertEquals(null, gc().enemyMonsterArray[0]);
		assertTrue(gc().enemyMonsterArray[1].isAlive);
		assertEquals(0, count(163));
		turn();
		throwCatch(1002);
		assertEquals(0, count(1002));
		// Catching the last enemy ends the battle as a win.
		d.until(() -> GameCanvas.currentState == 31 || GameCanvas.currentState == 7, 10);
		assertFalse(gc().isHaveAlive(false));
	}

	@Test // J35: a badly hurt enemy may run away (no escape command exists for the player)
	public void woundedEnemyRunsAway() {
		wolfFight();
		// Paired with 1 life below, this makes the runner's flight certain.
		gc().attrate[2] = 100; // @runawayrate: always when below @runaway_life percent
		monster runner = gc().enemyMonsterArray[1];
		runner.currentLife = 1;
		command();
		d.key(OK); // attack the first enemy
		turn();
		// A runner leaves the enemy list and no longer counts as alive.
		assertFalse(gc().enemyMonsterVec.contains(runner));
		assertFalse(runner.isAlive);
	}

	@Test // J36: winning the traveller's fight shows the rewards, then runs its win script back on the map
	public void winningShowsRewardsThenTheWinScript() {
		travellerFight();
		long silver = GameCanvas.money;
		monster hero = gc().ourMonsterArray[1];
		for (monster m : gc().enemyMonsterArray) {
			if (m != null) {
				// One life each, so each attack below kills one bandit.
				m.currentLife = 1;
			}
		}
		command();
		d.key(OK);
		turn();
		command();
		d.key(OK);
		turn();
		// Any number of level-up notes may follow, each in state 7.
		while (GameCanvas.currentState == 7) {
			answer(); // level-up notes
		}
		assertEquals(31, GameCanvas.currentState);
		// The silver reward is drawn from 10 to 59 inclusive.
		assertTrue(GameCanvas.money >= silver + 10 && GameCanvas.money <= silver + 59);
		d.key(OK).until(() -> GameCanvas.currentState == 3, 50); // 好身手！
		// Read after the battle rewards, so any change below is the script's reward alone.
		int exp = hero.currentExp, level = hero.level;
		d.key(OK);
		play();
		assertEquals(0, gc().enemyMonsterVec.size());
		assertEquals(level, hero.level);
		assertEquals(exp + 50, hero.currentExp); // the script's reward
	}

	@Test // hero (power 24, defence 14) against a level-1 wolf (power 7, defence 4)
	public void hitsFollowPowerDefenceCritAndDodge() {
		newGame();
		GameAttack ga = gc().getGameAttack();
		monster hero = (monster) gc().allMonsterVec.elementAt(0), wolf = gc().getOneMonster(3, 1, null, -1);
		rolls(999); // every draw at its top: no crit below luck 1000, no dodge below speed 1000
		// The first element is 0 only on a critical hit; the damage is 24 - 4 = 20, doubled to 40
		// on a crit.
		assertArrayEquals(new int[] { 1, 24 - 4 }, ours(ga, hero, 0, wolf));
		assertArrayEquals(new int[] { 0, (24 - 4) * 2 }, ours(ga, hero, 1000, wolf));
		// Top strength draw: 24 * 11 / 10 = 26, minus 4 = 22.
		assertArrayEquals(new int[] { 1, 24 * 11 / 10 - 4 }, theirs(ga, hero, wolf, 0)); // enemies hit 90-110%
		assertArrayEquals(new int[] { 1, 29 }, theirs(ga, wolf, hero, 0)); // absorbed: 1-29
		// A dodged hit does 20 / 5 = 4.
		assertArrayEquals(new int[] { 1, (24 - 4) / 5 }, theirs(ga, hero, wolf, 1000)); // dodged: a fifth
		assertEquals(10, wolf.isshan);
		rolls(0); // at the bottom even luck 1 crits
		assertArrayEquals(new int[] { 0, (24 - 4) * 2 }, ours(ga, hero, 1, wolf));
		rolls(0, 999, 0, 0); // crit, dodge, strength and absorbed draws of an enemy's hit
		// Bottom strength draw: 24 * 9 / 10 = 21, minus 4 = 17.
		assertArrayEquals(new int[] { 1, 24 * 9 / 10 - 4 }, theirs(ga, hero, wolf, 0));
		rolls(0, 999, 0, 0);
		assertArrayEquals(new int[] { 1, 1 }, theirs(ga, wolf, hero, 0));
	}

	@Test // nextExp: lv*60*lv*15/100 below 10, lv*30*lv*2/10 from 10; the cap holds unless isKai
	public void experiencePastNextExpLevelsUpToTheCap() {
		newGame();
		monster hero = (monster) gc().allMonsterVec.elementAt(0);
		// Level 1: 1*60*1*15/100 = 9. Level 5: 5*60*5*15/100 = 225; level 10: 10*30*10*2/10 = 600.
		assertEquals(9, hero.nextExp);
		assertEquals(225, gc().acculateNextExp(hero, 5));
		assertEquals(600, gc().acculateNextExp(hero, 10));
		assertFalse(gc().addExp(hero, 9, false)); // equal is not past
		hero.currentLife = 1;
		assertTrue(gc().addExp(hero, 1, false));
		assertEquals(2, hero.level);
		// 2*60*2*15/100 = 36.
		assertEquals(36, hero.nextExp);
		// 200 + 200 / 10 = 220.
		assertEquals(220, hero.maxLife); // +life/10 per level
		assertEquals(220, hero.currentLife); // filled on level-up
		// 36 for level 3, then 3*60*3*15/100 = 81 for level 4, plus 1 to pass it.
		assertTrue(gc().addExp(hero, 36 + 81 + 1, false)); // two levels at once
		assertEquals(4, hero.level);
		monster.maxLevel = 4;
		// At the cap extra exp gives no level, and the hero is queued in kaiNeedHintVec.
		assertFalse(gc().addExp(hero, 1000, false));
		assertEquals(4, hero.level);
		assertTrue(gc().kaiNeedHintVec.contains(hero));
		monster.isKai = true;
		// With isKai set, even 0 new exp levels the hero, since the exp already stored is past
		// nextExp.
		assertTrue(gc().addExp(hero, 0, false));
		assertTrue(hero.level > 4);
	}

	@Test // sleep (32) ends when a side has no one else to act; states count down at the end of their side's turn
	public void statesTickSleepersWakeAndBlockedEnemiesWait() {
		travellerFight();
		monster hero = gc().ourMonsterArray[1], a = gc().enemyMonsterArray[0], b = gc().enemyMonsterArray[1];
		monster.addstate(a, state(3, 1, 0)); // cannot act, one more round
		monster.addstate(b, state(32, 5, 0)); // asleep
		hero.currentLife = 100;
		monster.addstate(hero, state(6, 1, 20)); // +20 life a turn
		command();
		d.key(OK);
		turn();
		// 100 + 20, applied once.
		assertEquals(120, hero.currentLife); // healed once; nobody could hit back
		assertFalse(monster.havestate(b, 32)); // the only sleeper woke
		assertTrue(monster.havestate(a, 3));
		command();
		d.key(OK);
		turn();
		assertTrue(hero.currentLife < 120); // the woken bandit hit
		assertFalse(monster.havestate(a, 3));
		assertFalse(monster.havestate(hero, 6));
	}

	@Test // an enemy skill on all of us (use 1) that takes a percent of life (state 5) takes each one's own share,
	// one that hits (state 0) aims at each of us; a revive (state 9) fills its side at the caster's life
	public void groupLifeSkillTakesEachTargetsPercent() {
		travellerFight();
		monster hero = gc().ourMonsterArray[1], friend = gc().getOneMonster(3, 5, null, -1);
		// A friend in slot 0 gives the group skill two targets, checked in slot order: friend,
		// then hero.
		gc().ourMonsterArray[0] = friend;
		magic m = new magic();
		m.id = 99;
		m.useType = 1;
		m.app = 5;
		m.av = new int[] { 10 };
		// Magic 99 is appended to the static table so the bandit's magicArray entry can refer to
		// it.
		magic.magics = java.util.Arrays.copyOf(magic.magics, magic.magics.length + 1);
		magic.magics[magic.magics.length - 1] = m;
		monster bandit = gc().enemyMonster = gc().enemyMonsterArray[0];
		bandit.magicArray = new int[][] { { 99, 1 } };
		bandit.currentMagicCount = 1;
		gc().ourMonster = hero;
		rolls(0); // no flight at full life, the skill rather than a hit
		attackObj ao = gc().getGameAttack().doEnemyAction(0, 0, 0, 0, 0, 0);
		// Each target loses 10% of its own maxLife, not a share of the caster's.
		assertArrayEquals(new int[] { -friend.maxLife / 10, -hero.maxLife / 10 }, ao.attackValueArray);
		bandit.magicArray = new int[][] { { 1, 1 } }; // 横扫
		ao = gc().getGameAttack().doEnemyAction(0, 0, 0, 0, 0, 0);
		assertArrayEquals(new monster[] { friend, hero }, ao.magicbehit);
		monster other = gc().enemyMonsterArray[1]; // the first bandit has acted
		other.magicArray = new int[][] { { 99, 1 } };
		other.currentMagicCount = 1;
		m.app = 9;
		bandit.currentLife = 1;
		gc().magicAttackMonster = null; // as after each action
		rolls(1, 0); // the hero is aimed at, the skill rather than a hit
		gc().getGameAttack().enemyAI();
		assertEquals(bandit.maxLife, bandit.currentLife);
		assertEquals(0, other.currentLife);
	}

	@Test // drops by each enemy's percent on one roll, silver 10-59, 30% of the enemies' life as exp, shared
	public void winningGivesDropsSilverAndSharedExp() {
		travellerFight();
		monster hero = gc().ourMonsterArray[1];
		long silver = GameCanvas.money;
		int belts = count(801), keys = count(10), nets = count(160);
		rolls(0, 99, 999, 999); // first bandit drops all (801:50,10:20,160:10), second none, top silver, no jade
		gc().gotoFightWin();
		assertEquals(belts + 1, count(801));
		assertEquals(keys + 1, count(10));
		assertEquals(nets + 1, count(160));
		assertEquals(silver + 59, GameCanvas.money);
		assertEquals(0, count(400));
		assertEquals(2, hero.level); // 2 x 55 life x 30% = 33 exp: past 9, 24 left
		assertEquals(24, hero.currentExp);
	}

	@Test // losing a random fight: -10% silver, back on the map with every fighter at 1 life
	public void losingCostsTenPercentAndLeavesOneLife() {
		wolfFight();
		long silver = GameCanvas.money;
		monster hero = gc().ourMonsterArray[1];
		hero.currentLife = 1;
		command();
		d.key(OK);
		d.until(() -> GameCanvas.currentState == 7 && GameCanvas.hintStr != null, 900);
		// Integer tenth of the silver: 1234 silver loses 123.
		assertEquals("损失" + silver / 10 + "银两", GameCanvas.hintStr);
		assertEquals(silver - silver / 10, GameCanvas.money);
		// The box accepts OK only once its hint has shown for more than 6 frames.
		d.until(() -> GameCanvas.currentState == 7 && GameCanvas.currentAutoHintFrame > 6, 100).key(OK);
		d.until(() -> GameCanvas.currentState == 2, 100);
		assertEquals(2, gc().currentSceneID);
		for (Object o : gc().allMonsterVec) {
			monster m = (monster) o;
			// Only fighters (iswar) are checked; each is alive with exactly 1 life.
			assertTrue(!m.iswar || m.isAlive && m.currentLife == 1);
		}
	}

	@Test // losing the traveller's fight: his line, then his lose script revives everyone to full life
	public void losingTheTravellersFightEndsRevived() {
		travellerFight();
		monster hero = gc().ourMonsterArray[1];
		hero.currentLife = 1;
		command();
		d.key(OK);
		play();
		assertEquals(hero.maxLife, hero.currentLife);
	}

	// Our normal hit as doOurNormalAction computes it, with the attacker's luck set.
	private static int[] ours(GameAttack ga, monster m, int luck, monster t) {
		// The -1 here and the 1 in theirs select our side's or the enemy's hit rules.
		return ga.getNormalAttackValue(m.currentPower, m.currentDefend, m.currentSpeed, luck, 0, t.currentPower,
				t.currentDefend, t.currentSpeed, t.currentLuck, 0, 100, -1, t);
	}

	// An enemy's normal hit as doEnemyAction computes it: the target's speed (dodge) set.
	private static int[] theirs(GameAttack ga, monster m, monster t, int speed) {
		// The dodge check reads the third argument, so the target's speed goes there and the
		// attacker's own speed goes into the target slot.
		return ga.getNormalAttackValue(m.currentPower, m.currentDefend, speed, m.currentLuck, 0, t.currentPower,
				t.currentDefend, m.currentSpeed, t.currentLuck, 0, 100, 1, t);
	}

	/** The game's draws from now on: the values in turn (kept below each bound), then the last again. */
	private static void rolls(int... v) {
		GameCanvas.rnd = new Random() {
			int i;

			public int nextInt(int n) {
				// Clamping to n - 1 keeps every draw within nextInt's bound; the index stops at
				// the last value, which then repeats.
				return Math.min(v[Math.min(i++, v.length - 1)], n - 1);
			}
		};
	}

	private static magicState state(int state, int rounds, int value) {
		magicState ms = new magicState();
		ms.state = state;
		ms.attackCount = rounds;
		ms.attackValue = value;
		return ms;
	}

	/** The traveller's 切磋武艺 script (64): his speech, then the scripted fight with two bandits. */
	private void travellerFight() {
		newGame();
		gc().doEvent(new DelEvent(37, 64));
		// At most 50 OKs to get through the speech to the battle opening (33).
		for (int i = 0; i < 50 && GameCanvas.currentState != 33; i++) {
			d.key(OK);
		}
		turn();
	}

	/** Walks east onto the hill (map 2), then down into the wolf below the road. */
	private void wolfFight() {
		newGame();
		// Each leg stops early once the state leaves walking (2), such as when a battle starts.
		walkInto(RIGHT, 48);
		walkInto(UP, 16);
		walkInto(RIGHT, 10);
		d.until(() -> gc().currentSceneID == 2 && GameCanvas.currentState == 2, 300);
		walkInto(RIGHT, 88);
		walkInto(DOWN, 120);
		// Walking into the wolf must have opened the battle before turn() waits out its opening.
		assertEquals(33, GameCanvas.currentState);
		turn();
	}

	/** Holds a direction until the hero has walked n steps or something else takes the screen. */
	private void walkInto(int key, int n) {
		d.activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		for (int i = 0; i < n && GameCanvas.currentState == 2; i++) {
			d.frames(1);
		}
		d.activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
		d.frames(1);
	}

	/** Opens the command ring, turns it to 攻击, then presses keys and confirms. */
	private void command(int... keys) {
		d.key(OK).key(LEFT).key(UP).key(DOWN);
		for (int k : keys) {
			d.key(k);
		}
		d.key(OK);
	}

	/** Runs the battle until the player picks a command again, or the fight is over. */
	private void turn() {
		// State 16 with isCanAttackSel 1 and no menu text means a command can be picked; 31 and 32
		// end the wait as the fight's end screens.
		d.until(() -> GameCanvas.currentState == 16 && gc().isCanAttackSel == 1 && !gc().isAttackMenuStr
				|| GameCanvas.currentState == 31 || GameCanvas.currentState == 32, 900);
	}

	/** Confirms the question or note on screen once it accepts keys. */
	private void answer() {
		// Keys are taken only after the colour fade, and then 8 more frames.
		d.until(GameCanvas::isColorChangeOver, 100).frames(8).key(OK);
	}

	/** 物品, the 道具 tab, the item, 捕捉, with the catch roll at its lowest. */
	private void throwCatch(int id) {
		command(RIGHT);
		d.key(DOWN);
		while (gc().sc.currentSelItem.itemID != id) {
			d.key(RIGHT);
		}
		d.key(OK);
		// Only the catch roll is fixed; the previous random source is put back afterwards.
		Random rnd = GameCanvas.rnd;
		rolls(0);
		d.key(OK);
		GameCanvas.rnd = rnd;
	}
}
