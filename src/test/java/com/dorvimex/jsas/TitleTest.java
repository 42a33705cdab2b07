package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** J05-J09: the title menu and what it opens. */
public class TitleTest extends GameTest {

	@Test // J05: six entries without @url=, the selection wraps both ways
	public void titleSelectionWraps() {
		title();
		d.key(UP);
		// Up from the first of the six entries wraps to the last one, index 5.
		assertEquals(5, mainMenu.mMenu.currentSelect);
		d.key(DOWN);
		assertEquals(0, mainMenu.mMenu.currentSelect);
	}

	@Test // J06
	public void newGameReachesFirstMap() {
		newGame();
		assertEquals(2, GameCanvas.currentState);
		assertNotNull(gc().mainMan);
		assertEquals(1, gc().currentSceneID);
	}

	@Test // J06: a new game starts without the reputation and silver earned of a game before
	public void newGameClearsReputationAndSilverEarned() {
		title();
		GameCanvas.shengwang = 10;
		GameCanvas.allmoney = 5000;
		// OK on the first entry starts a new game, which must reset the values set above.
		d.key(OK);
		d.until(() -> gc() != null && GameCanvas.currentState != 15, 1500);
		assertEquals(0, GameCanvas.shengwang);
		assertEquals(0, GameCanvas.allmoney);
	}

	@Test // J07: quick save (slot 3), a new device, continue from slot 3 to the same place
	public void continueLoadsSavedGameOnNewDevice() {
		newGame();
		press(-4);
		press(-2);
		d.until(this::idle, 100);
		int scene = gc().currentSceneID, x = gc().mainMan.currentX, y = gc().mainMan.currentY;
		// Star writes the quick save to savestr[2], then shows a message box (state 8) that OK
		// closes.
		d.key(KeyEvent.KEYCODE_STAR);
		d.until(() -> GameCanvas.currentState == 8, 10).frames(20).key(OK);
		assertEquals("自动存档", GameCanvas.savestr[2].substring(0, 4));
		newProcess();
		title();
		d.key(DOWN).key(OK);
		assertEquals(122, GameCanvas.currentState);
		// Up from the first slot wraps to the last one, which is the quick-save slot.
		d.key(UP).key(OK);
		d.until(() -> gc() != null && GameCanvas.currentState == 2, 600);
		assertEquals(scene, gc().currentSceneID);
		assertEquals(x, gc().mainMan.currentX);
		assertEquals(y, gc().mainMan.currentY);
	}

	@Test // J07: empty slot -> yes/no; no goes back to the slots, yes starts a new game; -7 -> title
	public void emptySlotOffersNewGame() {
		title();
		// Continue opens the slots (122); the right soft key goes back to the title (21).
		d.key(DOWN).key(OK).key(SOFT_RIGHT);
		assertEquals(21, GameCanvas.currentState);
		// Continue is still selected; OK on an empty slot opens the yes/no box (8).
		d.key(OK).key(OK);
		assertEquals(8, GameCanvas.currentState);
		d.key(SOFT_RIGHT);
		assertEquals(122, GameCanvas.currentState);
		d.key(OK).key(OK);
		d.until(() -> gc() != null && GameCanvas.currentState != 15, 600);
		assertEquals(1, gc().currentSceneID);
	}

	@Test // J08: volume -/+ by 20 within 0..100; confirm applies it to the title music
	public void optionsSetMusicVolume() {
		title();
		d.key(DOWN).key(DOWN).key(OK);
		assertEquals(80, GameCanvas.currentState);
		// LEFT, then two RIGHTs, gives 40 only from a start of 0 or 20, because 0 is the floor.
		d.key(LEFT).key(RIGHT).key(RIGHT).key(OK);
		assertEquals(21, GameCanvas.currentState);
		assertEquals(40, GameCanvas.isMusic);
		assertTrue(GameCanvas.soundPlay.player.isPlaying());
		assertEquals(3, GameCanvas.soundPlay.playingTrack);
	}

	@Test // J09: help (help_D) scrolls with wrap, about shows tt's @about=; back returns
	public void helpAndAboutShowTheirTexts() {
		title();
		d.key(DOWN).key(DOWN).key(DOWN).key(OK);
		assertEquals(78, GameCanvas.currentState);
		assertTrue(GameCanvas.hintStr.endsWith("3键:神兽飞行"));
		d.key(DOWN);
		assertEquals(1, mainMenu.currentItemIntroSelected);
		// Two UPs from item 1 pass item 0 and wrap to the last item.
		d.key(UP).key(UP);
		assertEquals(mainMenu.itemIntroArray.length - 1, mainMenu.currentItemIntroSelected);
		// The title keeps help selected, so one DOWN reaches about.
		d.key(SOFT_RIGHT).key(DOWN).key(OK);
		assertEquals(79, GameCanvas.currentState);
		assertTrue(GameCanvas.hintStr.startsWith(" jsas 1.0"));
		d.key(SOFT_RIGHT);
		assertEquals(21, GameCanvas.currentState);
	}
}
