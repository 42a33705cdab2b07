/*
 * Plays scripted village and hill scenes with key presses and checks what each one changes:
 * dialogue text, choices, money, items, tasks, party members, weather, night greying, card draws
 * and achievements. toElder and toTeller walk the hero with timed key holds. choose, play and
 * okUntil then advance the dialogue until a condition holds. text() joins the current txtArray
 * lines, so assertions compare whole passages. Some tests set state directly between talks (items,
 * tasks, GameCanvas.rnd, flags) to reach a branch without playing up to it.
 */
package com.dorvimex.jsas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * J12-J15, J17, J19, J20, J22, J23 in the village (map 1): the elder (128,160), the storyteller
 * (192,352), box 1 (432,112).
 */
public class StoryTest extends GameTest {

	@Test
	public void elderTalksThenAsks() {
		newGame();
		toElder();
		d.key(OK);
		assertEquals(3, GameCanvas.currentState);
		assertEquals("你就是方玉城吧？我正等着你呢。", text());
		// okUntil presses OK, at most 20 times, until the first passage is gone, so the test does
		// not depend on how many pages it spans.
		okUntil(() -> !text().startsWith("你就是"));
		assertEquals("后山的隐士是我的老友，我有一封书信要交给他。", text());
		// selectStrArray holds the answers once state 12 is reached.
		okUntil(() -> GameCanvas.currentState == 12);
		assertArrayEquals(new String[] { "愿意", "容我想想" }, gc().selectStrArray);
	}

	@Test
	public void elderGivesTheLetterOnlyWhenAccepted() {
		newGame();
		toElder();
		long money = GameCanvas.money;
		// Declining gives no money, no letter (item 600) and no member, and it leaves the elder
		// able to ask again.
		choose(1);
		play();
		assertEquals(money, GameCanvas.money);
		assertEquals(0, count(600));
		assertEquals(1, gc().allMonsterVec.size());
		// asked again, now accepted
		choose(0);
		play();
		assertEquals(money + 500, GameCanvas.money);
		assertEquals(1, count(600));
		// Accepting pays 500, gives one letter, finishes task 0, leaves task 1 open, and adds a
		// member with one follower.
		assertTrue(gc().isTaskFinish(0, true));
		assertTrue(gc().isTaskFinish(1, false));
		assertEquals(2, gc().allMonsterVec.size());
		assertEquals(1, gc().followNpc.size());
		assertTrue(GameCanvas.isOpen[1]);
	}

	@Test
	public void elderLaterAsksAfterTheLetterAndSendsQingxueHome() {
		newGame();
		toElder();
		choose(0);
		play();
		// This waits for the achievement banner to end (inachiev below 0) before the scene is
		// played on.
		d.until(() -> gc().inachiev < 0, 100);
		play();
		assertEquals("书信送到了吗？后山就在村子东边。", talk());
		// Deleting the letter with delItem takes the delivered branch without a walk to the hill.
		gc().delItem(gc().getItemVec(item.getItemType(600, gc())), 600);
		assertEquals("书信送到了，辛苦你了。", talk());
		// Adding monster 2 by hand makes the elder mention 倾雪. The following play() runs her
		// leaving, so monster 2 is gone and the party is back to two.
		gc().allMonsterVec.addElement(new monster(gc(), 2));
		assertEquals("倾雪这孩子也跟来了？他爹正四处找他呢。", talk());
		play();
		assertFalse(gc().isHaveMonster(2));
		assertEquals(2, gc().allMonsterVec.size());
	}

	@Test
	public void hermitTakesOnlyTheLetterAndGivesTheBookForTea() {
		newGame();
		hold(RIGHT, 48);
		hold(UP, 16);
		hold(RIGHT, 4);
		// The until waits for scene 2 and map state 2, so the walk continues only once the hill
		// has loaded.
		d.until(() -> gc().currentSceneID == 2 && GameCanvas.currentState == 2, 600);
		hold(RIGHT, 64);
		hold(UP, 36);
		long money = GameCanvas.money;
		// Without the letter the hermit only sends him off and costs nothing.
		assertEquals("年轻人，此处清静，莫要打扰。", talk());
		assertEquals(money, GameCanvas.money);
		// the elder's letter and errand
		gc().addItemToBag(gc().createItem(600, 1));
		// Task 1 is added by hand, as the elder would add it, so the hermit takes the errand
		// branch.
		gc().bigTaskID.addElement(new task(gc(), 1));
		assertEquals("原来是老友的书信。", talk());
		assertEquals(0, count(600));
		assertEquals(1, count(900));
		// The exchange takes the letter, gives item 900 and costs 200 silver; task 1 finishes
		// while task 0 stays unfinished.
		assertEquals(money - 200, GameCanvas.money);
		assertTrue(gc().isTaskFinish(1, true));
		assertFalse(gc().isTaskFinish(0, false));
		assertEquals("多加修炼。秘籍要在物品里对队员使用才能学会。", talk());
	}

	@Test
	public void keyLessonWaitsForItsKeyAndSaveQuestionCanBeDeclined() {
		startGame();
		// play(cond) runs the opening until teachstr, the key lesson, is set.
		play(() -> gc().teachstr != null);
		hold(LEFT, 5);
		// After LEFT is held, the hero is still at x 256, held in place by the lesson.
		assertEquals(256, gc().mainMan.currentX);
		assertEquals("按0键查看任务提示", gc().teachstr);
		// Pressing 0 clears the lesson and shows the task hint as dialogue in state 3.
		press(0);
		assertNull(gc().teachstr);
		assertEquals(3, GameCanvas.currentState);
		assertEquals("去村子西北的屋前拜见村长。", text());
		play();
		// press(10) brings up the save question in state 8. SOFT_RIGHT declines it and returns to
		// the map, and no Game2 record is written.
		press(10);
		assertEquals(8, GameCanvas.currentState);
		d.frames(10);
		d.key(SOFT_RIGHT);
		assertEquals(2, GameCanvas.currentState);
		assertNull(Tool.loadRecord(Game.gameName + "Game2"));
	}

	@Test
	public void storytellerShowPlaysThroughBackToTheMap() {
		newGame();
		toTeller();
		choose(4);
		play();
		// npcArray[3] is the storyteller, checked after the show for his place, his visibility and
		// the end of the movie and black screen.
		baseObj teller = gc().npcArray[3];
		assertEquals(192, teller.currentX);
		assertEquals(352, teller.currentY);
		assertTrue(teller.isCanSee);
		assertFalse(gc().isMovieing);
		assertFalse(gc().isblack);
	}

	@Test // J15: in the show he vanishes in smoke (event 94), then flashes back in with his shadow (event 59)
	public void storytellerVanishesInSmokeAndReappearsInHisShadow() {
		newGame();
		toTeller();
		choose(4);
		baseObj teller = gc().npcArray[3];
		// getShanGuangAni returns the animation for the teller's current state, identified here by
		// its image file.
		d.until(() -> teller.currentState == ConstValue.MAN_TELEPORT, 600);
		assertEquals("yanwu_ani.png", gc().getShanGuangAni(teller.currentState).imgPath);
		d.until(() -> teller.currentState == ConstValue.MAN_SHANGUANG, 100);
		assertEquals("ying_ani.png", gc().getShanGuangAni(teller.currentState).imgPath);
	}

	@Test
	public void travellersChatLevelsTheHeroTeachesHengsaoAndItsFlashesEnd() {
		newGame();
		hold(RIGHT, 12);
		hold(DOWN, 4);
		monster hero = (monster) gc().allMonsterVec.elementAt(0);
		choose(4);
		play();
		assertEquals(2, hero.level);
		assertTrue(monster.isHaveMagic(hero, 1));
		// Forty more frames let the flashes run out, so islight is false.
		d.frames(40);
		assertFalse(gc().islight);
	}

	@Test
	public void boxGivesItsContentsForAKey() {
		newGame();
		hold(RIGHT, 44);
		hold(UP, 60);
		// the box stops him below it
		assertEquals(132, gc().mainMan.currentY);
		long money = GameCanvas.money;
		d.key(OK);
		// The box gives 200 silver, three of item 1 and one each of items 100 and 10, and it
		// leaves mapBoxVec.
		play();
		assertEquals(money + 200, GameCanvas.money);
		assertEquals(3, count(1));
		assertEquals(1, count(100));
		assertEquals(1, count(10));
		assertEquals(0, gc().mapBoxVec.size());
	}

	@Test
	public void boxStaysShutWithoutAKeyUnlessTheHeroHasMiaoshou() {
		newGame();
		hold(RIGHT, 44);
		hold(UP, 60);
		// Emptying getItemVec(0) leaves him without a key, so the box stays in mapBoxVec and gives
		// nothing.
		gc().getItemVec(0).removeAllElements();
		d.key(OK);
		d.frames(5);
		assertEquals(1, gc().mapBoxVec.size());
		assertEquals(0, count(1));
		// 妙手空空 (bought) opens boxes without keys
		GameCanvas.isKey = true;
		d.key(OK);
		play();
		assertEquals(0, gc().mapBoxVec.size());
		assertEquals(3, count(1));
	}

	@Test
	public void taskListShowsTheHerosTasks() {
		newGame();
		d.key(SOFT_LEFT);
		for (int i = 0; i < 5; i++)
			d.key(DOWN);
		// Five DOWN presses move from 状态 to 任务, the sixth menu entry, which opens state 38.
		d.key(OK);
		assertEquals(38, GameCanvas.currentState);
		// A new game holds two tasks, IDs 0 and 26; 26 is the one the card game finishes.
		assertEquals(2, gc().bigTaskID.size());
		assertEquals(0, ((task) gc().bigTaskID.elementAt(0)).taskID);
		assertEquals(26, ((task) gc().bigTaskID.elementAt(1)).taskID);
		// SOFT_RIGHT returns to the game menu, state 99, not to the map.
		d.key(SOFT_RIGHT);
		assertEquals(99, GameCanvas.currentState);
	}

	@Test
	public void storytellerBringsSnowThenClearSkies() {
		newGame();
		toTeller();
		weather(1);
		assertEquals(1, gc().wType);
		weather(3);
		// Clear skies set wType to -1 and also reset isnight to 0.
		assertEquals(-1, gc().wType);
		assertEquals(0, GameCanvas.isnight);
	}

	@Test
	public void greyNightShowsTheHillInItsOwnGreys() {
		newGame();
		GameCanvas.isnight = 2; // as event 97 sets it; tiles loaded from now on are greyed
		hold(RIGHT, 48);
		hold(UP, 16);
		hold(RIGHT, 4);
		d.until(() -> gc().currentSceneID == 2 && GameCanvas.currentState == 2, 600);
		// The hill's first tile picture is compared, every 97th pixel, with a fresh load of the
		// same file.
		PicObj p = gc().mapM.picArr[0];
		int w = p.img.getWidth(), h = p.img.getHeight();
		int[] grey = new int[w * h], orig = new int[w * h];
		p.img.getRGB(grey, 0, w, 0, 0, w, h);
		Tool.createImage(null, p.path).getRGB(orig, 0, w, 0, 0, w, h);
		for (int i = 0; i < orig.length; i += 97) {
			// Luminance with rounding, for example red 200, green 100 and blue 50 give 60 + 59 +
			// 5.5 + 0.5 = 125. v * 0x10101 puts v in the red, green and blue channels, and the
			// alpha channel is kept.
			int c = orig[i], v = (int) (((c >> 16) & 0xff) * 0.3 + ((c >> 8) & 0xff) * 0.59 + (c & 0xff) * 0.11 + 0.5);
			assertEquals(c & 0xff000000 | v * 0x10101, grey[i]);
		}
	}

	@Test
	public void cardCostsAHundredAndGivesTheCardDrawn() {
		newGame();
		toTeller();
		long money = GameCanvas.money;
		// With every draw fixed at 50 the card is worth 50 silver: 100 paid, 50 back, and task 26
		// finishes.
		flipCard(50);
		assertEquals(money - 100 + 50, GameCanvas.money);
		assertTrue(gc().isTaskFinish(26, true));
	}

	@Test
	public void cardGameLeftCostsNothingAndItemCardGivesTheItem() {
		newGame();
		toTeller();
		long money = GameCanvas.money;
		choose(1);
		okUntil(() -> GameCanvas.currentState == 136);
		// State 136 is the card game. Leaving it with SOFT_RIGHT charges no fee and finishes no
		// task.
		d.key(SOFT_RIGHT);
		assertEquals("不玩也罢，下次再来。", text());
		play();
		assertEquals(money, GameCanvas.money);
		assertFalse(gc().isTaskFinish(26, true));
		// roll 20 of 100 is card 1 of 9: the first item (金创药, id 1)
		flipCard(20);
		assertEquals(money - 100, GameCanvas.money);
		assertEquals(1, count(1));
	}

	@Test
	public void storytellerStoryGrantsItsAchievement() {
		newGame();
		toTeller();
		long money = GameCanvas.money;
		choose(0);
		play();
		// After the banner, achievement 18 is open, with 100 silver, tianfu at 1 and two of item
		// 2.
		d.until(() -> gc().inachiev < 0, 100);
		assertTrue(GameCanvas.achiev[18].isopen);
		assertEquals(money + 100, GameCanvas.money);
		assertEquals(1, gc().tianfu);
		assertEquals(2, count(2));
	}

	@Test
	public void achievementsOpenWhenTheirNeedsAreMet() {
		newGame();
		Achiev[] a = GameCanvas.achiev;
		// 999 keeps achievement 1 shut and 1000 opens it; the two frames let the check run.
		GameCanvas.allmoney = 999;
		d.frames(2);
		assertFalse(a[1].isopen);
		GameCanvas.allmoney = 1000;
		d.frames(2);
		assertTrue(a[1].isopen);
		// the banner holds the hero, then gives the reward (1 英雄之印, 3 x item 1)
		hold(LEFT, 5);
		assertEquals(256, gc().mainMan.currentX);
		d.until(() -> gc().inachiev < 0, 100);
		assertEquals(1, gc().tianfu);
		assertEquals(3, count(1));
		// story and purchase ones ask for nothing else, yet stay shut
		for (int i = 11; i <= 18; i++)
			assertFalse(a[i].isopen);
		// play() lets the first banner finish before achievement 11 is tried.
		play();
		// Setting havepay alone opens achievement 11 within two frames.
		a[11].havepay = 1;
		d.frames(2);
		assertTrue(a[11].isopen);
	}

	private void toElder() {
		hold(LEFT, 32);
		hold(UP, 36);
	}

	private void toTeller() {
		hold(LEFT, 16);
		hold(DOWN, 4);
	}

	/** The storyteller's sky (选项 2): 0 rain, 1 snow, 2 night, 3 clear. */
	private void weather(int n) {
		choose(2);
		d.until(() -> GameCanvas.currentState == 12, 20);
		for (int i = 0; i < n; i++)
			d.key(DOWN);
		d.key(OK);
		play();
	}

	/** The storyteller's card game with the dice fixed at roll; confirms the middle card. */
	private void flipCard(int roll) {
		choose(1);
		okUntil(() -> GameCanvas.currentState == 136);
		// nextInt ignores its bound and always returns roll. It is installed after the card screen
		// opens and before OK, so every draw in that game gives the same number.
		GameCanvas.rnd = new Random() {
			public int nextInt(int n) {
				return roll;
			}
		};
		d.key(OK);
		play();
	}

	/** Talks to the one at hand: his first words. */
	private String talk() {
		d.key(OK);
		// The text is read right after OK and before play() runs the rest, so only the first
		// passage is returned.
		String s = text();
		play();
		return s;
	}

	private String text() {
		// A null txtArray gives an empty string, so callers can test the text before any dialogue
		// shows.
		return gc().txtArray == null ? "" : String.join("", gc().txtArray).trim();
	}

	private void okUntil(BooleanSupplier cond) {
		for (int i = 0; i < 20 && !cond.getAsBoolean(); i++)
			d.key(OK);
		// After at most 20 presses, the condition must hold, or the assertion fails.
		assertTrue(cond.getAsBoolean());
	}
}
