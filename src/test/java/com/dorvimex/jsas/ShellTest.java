package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J01-J04 start-up (beyond StartTest), J41-J43 pause, exit and volume keys. */
public class ShellTest extends GameTest {

	@Test // J01: tt and option/set.txt as shipped, the 480x800 screen as 240x400
	public void startReadsShippedConfiguration() {
		assertEquals("jsas", Game.gameName);
		assertEquals("0", msgApp.gateID);
		assertEquals(2, msgApp.onePrice);
		assertFalse(Game.needMore);
		assertEquals(1, d.game.logoPath.length);
		assertFalse(d.game.isreadtxt);
		assertFalse(Game.IsPinShen);
		assertEquals(240, Game.screenw);
		assertEquals(400, Game.screenh);
	}

	@Test // J02: a key ends the logo at once (65 frames otherwise)
	public void keySkipsLogo() {
		d.frames(1);
		assertEquals(92, GameCanvas.currentState);
		d.key(OK);
		d.until(() -> GameCanvas.currentState == 0, 3);
	}

	@Test // J03: the tables of /option/all, its last one included, and the promotion list
	public void loadingReadsTables() {
		item.itemType = null;
		GameCanvas.LittleGame = null;
		mainMenu.urlArray = null;
		d.until(() -> GameCanvas.currentState == 0, 600);
		assertTrue(item.itemType.length > 0);
		assertNotNull(GameCanvas.LittleGame);
		assertEquals("https://example.com", mainMenu.urlArray[0]);
	}

	@Test // J04: -6 turns sound on at volume 40 with the title music (-7: see volumeKeysStepMusic)
	public void soundPromptYesPlaysTitleMusic() {
		d.until(() -> GameCanvas.currentState == 0, 600);
		d.key(SOFT_LEFT);
		d.until(() -> GameCanvas.currentState == 21, 600);
		assertEquals(40, GameCanvas.isMusic);
		assertTrue(playing(3));
		assertEquals(40, GameCanvas.soundPlay.volume);
	}

	@Test // J41: onPause stops music and game; a key only resumes
	public void pauseHoldsGameUntilKey() {
		d.until(() -> GameCanvas.currentState == 0, 600);
		d.key(SOFT_LEFT);
		d.until(() -> GameCanvas.currentState == 21, 600);
		d.activity.onPause();
		assertFalse(playing(3));
		int frame = mainMenu.mMenu.updateFrame;
		d.frames(5);
		assertEquals(frame, mainMenu.mMenu.updateFrame);
		d.key(DOWN);
		assertTrue(playing(3));
		assertEquals(0, mainMenu.mMenu.currentSelect);
		assertTrue(mainMenu.mMenu.updateFrame > frame);
	}

	@Test // J42: BACK asks, entry 6 opens @url=, entry 5 promotion then any key ends the game
	public void exitAsksPromotesOrOpensBrowser() throws Exception {
		Game.needMore = true; // tt with @url= set
		Game.url = "https://example.com/more";
		title();
		d.key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		d.key(UP).key(OK);
		assertEquals(Game.url, shadowOf(d.activity).getNextStartedActivity().getDataString());
		d.key(UP).key(OK);
		assertEquals(93, GameCanvas.currentState);
		d.frames(3);
		d.activity.onKeyDown(SOFT_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, SOFT_RIGHT));
		java.lang.reflect.Field run = Game.class.getDeclaredField("threadcontrol");
		run.setAccessible(true);
		assertFalse(run.getBoolean(d.game));
		Game.ispause = true; // the thread ends as after a pause, not in System.exit
	}

	@Test // J42: 去看看 on the promotion screen opens its entry's address (option/exiturl.txt)
	public void promotionOpensItsAddress() {
		title();
		d.key(UP).key(OK);
		assertEquals(93, GameCanvas.currentState);
		d.frames(3);
		d.activity.onKeyDown(SOFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, SOFT_LEFT));
		assertEquals("https://example.com", shadowOf(d.activity).getNextStartedActivity().getDataString());
		Game.ispause = true; // the thread ends as after a pause, not in System.exit
	}

	@Test // Reference A: a key the game doesn't map (MENU) repeats no earlier key and is left to the system
	public void unmappedKeyIsLeftToTheSystem() {
		title();
		d.key(DOWN);
		d.key(KeyEvent.KEYCODE_MENU);
		assertEquals(1, mainMenu.mMenu.currentSelect);
		assertFalse(d.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(d.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
	}

	@Test // J43: with sound off at the prompt, raising the volume in the game plays the map's track
	public void volumeUpInGamePlaysMapMusic() {
		newGame();
		d.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(playing(0));
	}

	@Test // J43: volume keys step the music by 20, only once the prompt (here -7, off) is answered
	public void volumeKeysStepMusic() {
		d.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(0, GameCanvas.isMusic);
		title();
		assertFalse(playing(3));
		d.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(20, GameCanvas.isMusic);
		assertTrue(playing(3));
		assertEquals(20, GameCanvas.soundPlay.volume);
		d.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, GameCanvas.isMusic);
		assertFalse(playing(3));
	}

	private boolean playing(int track) {
		SoundPlay s = GameCanvas.soundPlay;
		return s.player != null && s.playingTrack == track && s.player.isPlaying();
	}
}
