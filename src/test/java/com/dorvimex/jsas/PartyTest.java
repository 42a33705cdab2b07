package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** J39 party management (the elder's and 倾雪's scenes, the party events), J40 the game end. */
public class PartyTest extends GameTest {

	@Test // J39: 上官小仙 joins at the elder's, 倾雪 joins on the hill; back at the elder's 倾雪 leaves for home
	public void elderSendsXiaoxianAlongAndQingxueHome() {
		newGame();
		hold(LEFT, 32);
		hold(UP, 36);
		talk(0);
		assertEquals(2, gc().allMonsterVec.size());
		assertEquals(1, member(1).monsterID);
		assertEquals(201, ((NPC) gc().followNpc.elementAt(0)).objID);
		// east exit to the hill, down to 倾雪
		hold(RIGHT, 76);
		hold(DOWN, 20);
		hold(RIGHT, 40);
		d.until(() -> gc().currentSceneID == 2 && idle(), 600);
		hold(RIGHT, 48);
		hold(DOWN, 28);
		talk(0);
		assertEquals(3, gc().allMonsterVec.size());
		assertEquals(2, gc().followNpc.size());
		assertTrue(gc().isAllReadyDelMapRole(202, 2));
		// west exit back to the village, up to the elder
		hold(UP, 28);
		hold(LEFT, 60);
		d.until(() -> gc().currentSceneID == 1 && idle(), 600);
		hold(UP, 20);
		hold(LEFT, 76);
		hold(UP, 1);
		talk(-1);
		assertEquals(2, gc().allMonsterVec.size());
		assertEquals(1, member(1).monsterID);
		assertEquals(1, gc().followNpc.size());
		assertFalse(gc().isAllReadyDelMapRole(202, 2));
	}

	@Test // J39: a member who joins (event 87) is drawn where he walks behind the hero, unless hidden
	public void followerIsDrawnOnTheMap() {
		newGame();
		run(new DelEvent(87, 201));
		hold(DOWN, 12);
		NPC n = (NPC) gc().followNpc.elementAt(0);
		int shown = body(n);
		n.isCanSee = false;
		assertNotEquals(shown, body(n));
	}

	@Test // events 73/74 park a member outside the party: 119 levels the party only; 118 never kills; 40 restores all
	public void parkedMemberMissesLevelUpAndComesBackAsHeWas() {
		newGame();
		monster qing = new monster(gc(), 2);
		monster.initMonsterAttribute(qing, 5, false);
		run(new DelEvent(36, qing));
		monster hero = member(0);
		int level = hero.level;
		run(new DelEvent(73, 2), new DelEvent(119, 0));
		assertEquals(1, gc().allMonsterVec.size());
		run(new DelEvent(74, 2));
		assertSame(qing, member(1));
		assertEquals(level + 1, hero.level);
		assertEquals(5, qing.level);
		assertEquals(0, gc().ourTempMonster.size());
		run(new DelEvent(118, 100));
		assertTrue(hero.isAlive && hero.currentLife == 1 && qing.currentLife == 1);
		run(new DelEvent(40, 0));
		assertEquals(hero.maxLife, hero.currentLife);
		assertEquals(qing.maxLife, qing.currentLife);
	}

	@Test // events naming what the party lacks change nothing: 43 keeps both members, 117 teaches no one, 55 takes nothing
	public void eventsNamingWhatThePartyLacksChangeNothing() {
		newGame();
		run(new DelEvent(36, new monster(gc(), 1)));
		run(new DelEvent(43, 2));
		assertEquals(2, gc().allMonsterVec.size());
		run(new DelEvent(117, 2, 1, 1, 0));
		assertFalse(monster.isHaveMagic(member(1), 1));
		run(new DelEvent(55, 600));
		assertEquals(0, count(600));
	}

	@Test // J39 check 79: two letters make one stack, which passes a check for two (yes: script 37 rain, no: 38 snow)
	public void itemCheckCountsAQuestItemStack() {
		newGame();
		run(new DelEvent(20, 600, 2));
		assertEquals(2, count(600));
		run(new DelEvent(79, new int[] { 600 }, new int[] { 2 }, 37, 38));
		assertEquals(0, gc().wType);
	}

	@Test // J40: the storyteller's ending: event 106 shows the end picture, any key, then event 33 opens the title
	public void endingPictureThenAnyKeyReturnsToTitle() {
		newGame();
		hold(LEFT, 16);
		hold(DOWN, 4);
		while (GameCanvas.currentState != 12) {
			d.key(OK);
		}
		for (int i = 0; i < 5; i++) {
			d.key(DOWN);
		}
		d.key(OK);
		for (int i = 0; i < 20 && GameCanvas.currentState != 124; i++) {
			d.key(OK);
		}
		assertEquals(124, GameCanvas.currentState);
		d.frames(5);
		assertEquals(124, GameCanvas.currentState);
		d.key(LEFT);
		d.until(() -> GameCanvas.currentState == 21, 600);
		assertSame(mainMenu.mMenu, d.game.currentSC);
	}

	/** Talks to the one in front, picks an option of the question (-1: none asked), plays the scene and its achievement out. */
	private void talk(int option) {
		d.key(OK);
		if (option >= 0) {
			for (int i = 0; i < 20 && GameCanvas.currentState != 12; i++) {
				d.key(OK);
			}
			for (int i = 0; i < option; i++) {
				d.key(DOWN);
			}
			d.key(OK);
		}
		for (int i = 0; i < 200 && (GameCanvas.currentState != 2 || gc().currentEventVec != null || gc().inachiev >= 0); i++) {
			if (GameCanvas.currentState == 3 || GameCanvas.currentState == 7) {
				d.key(OK);
			} else {
				d.frames(5);
			}
		}
		assertEquals(2, GameCanvas.currentState);
	}

	/** After a frame, the screen's pixel 14 px above where n stands. */
	private int body(NPC n) {
		d.frames(1);
		int s = Device.W / Game.screenw;
		int x = n.currentX - gc().currentScreenXPix - (gc().mapInScreenX * mapMaster.mapTileWidth - Game.screenw) / 2;
		int y = n.currentY - 14 - gc().currentScreenYPix - (gc().mapInScreenY * mapMaster.mapTileHeight - Game.screenh) / 2;
		return MJQYActivity.canvasBmp.getPixel(x * s, y * s);
	}
}
