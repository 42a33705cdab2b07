package com.dorvimex.jsas;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the job tests: a fresh device per test, and the ways a player reaches the title menu
 * and a new game.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			OK = KeyEvent.KEYCODE_DPAD_CENTER, SOFT_LEFT = KeyEvent.KEYCODE_SOFT_LEFT,
			SOFT_RIGHT = KeyEvent.KEYCODE_SOFT_RIGHT;
	Device d;

	@Before
	public void startDevice() {
		d = new Device().fast().start();
	}

	@After
	public void stopDevice() {
		d.stop();
	}

	GameCanvas gc() {
		return GameCanvas.gameCanvas;
	}

	/** Through logo, loading and the sound prompt (sound off) to the title menu. */
	void title() {
		d.until(() -> GameCanvas.currentState == 0, 600);
		d.key(SOFT_RIGHT);
		d.until(() -> GameCanvas.currentState == 21, 600);
	}

	/** Title entry 0, through the loading bar, to the hero on the first map. */
	void newGame() {
		title();
		d.key(OK);
		d.until(() -> gc() != null && GameCanvas.currentState == 2 && gc().doingEventVec == null, 1500);
	}
}
