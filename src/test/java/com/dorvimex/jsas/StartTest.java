package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs MJQYActivity as a device would and writes the screen to
 * target/screens after each step. Steps come from -Dplay="..." (see README); without them it
 * goes logo, loading, sound prompt and title menu.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsToTitleMenu() {
		Device d = new Device().start();
		String play = System.getProperty("play", "");
		if (!play.isEmpty()) {
			run(d, play);
			return;
		}
		d.frames(1).png("logo");
		d.until(() -> GameCanvas.currentState == 0, 400).png("sound-prompt");
		d.key(KeyEvent.KEYCODE_SOFT_LEFT);
		d.until(() -> GameCanvas.currentState == 21, 400).frames(3).png("title");
		assertEquals(21, GameCanvas.currentState);
	}

	/** Steps: "f:N" runs N frames, "k:NAME" presses a KeyEvent key (KEYCODE_NAME), "t:X,Y" taps. */
	static void run(Device d, String play) {
		for (String step : play.trim().split("\\s+")) {
			String arg = step.substring(2);
			switch (step.charAt(0)) {
			case 'f':
				d.frames(Integer.parseInt(arg));
				break;
			case 'k':
				d.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
				break;
			case 't':
				String[] xy = arg.split(",");
				d.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				break;
			default:
				throw new IllegalArgumentException(step);
			}
			d.png(step.replace(':', '-').replace(',', '_'));
		}
	}
}
