package com.dorvimex.jsas;

import android.view.KeyEvent;

import java.util.Vector;
import java.util.function.BooleanSupplier;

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
		// A new device per test, so start() resets the game's statics before every test.
		d = new Device().fast().start();
	}

	@After
	public void stopDevice() {
		d.stop();
	}

	/** Stops this device and starts a new one, as when the app's process starts again. */
	void newProcess() {
		d.stop();
		d = new Device().fast().start();
	}

	GameCanvas gc() {
		return GameCanvas.gameCanvas;
	}

	/** Through logo, loading and the sound prompt (sound off) to the title menu. */
	void title() {
		d.until(() -> GameCanvas.currentState == 0, 600);
		// SOFT_RIGHT answers the sound prompt with sound off.
		d.key(SOFT_RIGHT);
		d.until(() -> GameCanvas.currentState == 21, 600);
	}

	/** Title entry 0, the loading bar, then the opening story played through to free walking. */
	void newGame() {
		startGame();
		play();
	}

	/** Title entry 0, through the loading bar. */
	void startGame() {
		title();
		d.key(OK);
		// gc() stays null until the canvas exists, and state 15 is the loading bar, so both
		// conditions are needed.
		d.until(() -> gc() != null && GameCanvas.currentState != 15, 1500);
	}

	/** Plays the running script until the hero is idle. */
	void play() {
		play(this::idle);
	}

	/** Plays the running script until done: confirms each text, presses the key a key lesson asks for. */
	void play(BooleanSupplier done) {
		// Bounded to 500 steps; the until() after the loop then fails with the state if done still
		// does not hold.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			if (gc().teachstr != null && gc().needkeycode != null) {
				// A key lesson waits for its own key; OK would not advance it.
				press(gc().needkeycode[0]);
			} else if (GameCanvas.currentState == 3 || GameCanvas.currentState == 7 || GameCanvas.currentState == 98) {
				d.key(OK);
			} else {
				d.frames(5);
			}
		}
		d.until(done, 10);
	}

	/** The hero stands on the map, no script runs and no key lesson waits. */
	boolean idle() {
		return GameCanvas.currentState == 2 && gc().currentEventVec == null && gc().teachstr == null;
	}

	monster member(int i) {
		return (monster) gc().allMonsterVec.elementAt(i);
	}

	/** Presses a key n times. */
	void walk(int key, int n) {
		for (int i = 0; i < n; i++) {
			d.key(key);
		}
	}

	/** Opens entry i of the game menu from the map. */
	void menu(int i) {
		d.key(SOFT_LEFT);
		walk(DOWN, i);
		d.key(OK);
	}

	/** Confirms the yes/no box once it has faded in. */
	void yes() {
		d.until(() -> GameCanvas.currentState == 8 && GameCanvas.isColorChangeOver(), 60);
		d.key(OK);
	}

	/** The text of the message box, which is then closed. */
	String message() {
		d.until(() -> GameCanvas.currentState == 7 && GameCanvas.hintStr != null, 60);
		String s = GameCanvas.hintStr;
		// 15 frames let the box begin to accept keys before OK closes it.
		d.frames(15).key(OK);
		d.until(() -> GameCanvas.currentState != 7, 60);
		return s;
	}

	/** Holds an Android key down for n frames (a step a frame while walking). */
	void hold(int key, int n) {
		d.activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		d.frames(n);
		d.activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
		d.frames(1);
	}

	/** Talks to the one at hand and picks option n of his question. */
	void choose(int n) {
		d.key(OK);
		for (int i = 0; i < 20 && GameCanvas.currentState != 12; i++) {
			d.key(OK);
		}
		walk(DOWN, n);
		d.key(OK);
	}

	/** How many of an item the bag holds (stacks and single pieces). */
	int count(int id) {
		int n = 0;
		Vector bag = gc().getItemVec(item.getItemType(id, gc()));
		for (int i = 0; i < bag.size(); i++) {
			item it = (item) bag.elementAt(i);
			// Each bag entry adds its useCount.
			n += it.itemID == id ? it.useCount : 0;
		}
		return n;
	}

	/** Presses the Android key for a game key code (Game.keyPreparse). */
	void press(int gameKey) {
		int[] codes = { UP, DOWN, LEFT, RIGHT, OK, SOFT_LEFT, SOFT_RIGHT };
		// Game keys -1 to -7 map in order to the codes array (-5 gives OK), 10 and 11 to star and
		// pound, 0 to 9 to the digit keys.
		d.key(gameKey < 0 ? codes[-gameKey - 1] : gameKey == 10 ? KeyEvent.KEYCODE_STAR
				: gameKey == 11 ? KeyEvent.KEYCODE_POUND : KeyEvent.KEYCODE_0 + gameKey);
	}

	/** Runs events one after another as a script runs them (one group each). */
	void run(GameEvent... events) {
		Vector script = new Vector();
		// Four header strings come before the event groups; each event gets a group of its own so
		// the events run one after another.
		for (String s : new String[] { "999", "0", "0", "0" }) {
			script.addElement(s);
		}
		for (GameEvent e : events) {
			Vector group = new Vector();
			group.addElement(e);
			script.addElement(group);
		}
		gc().doingEventVec = script;
		gc().startEvent();
		play();
	}
}
