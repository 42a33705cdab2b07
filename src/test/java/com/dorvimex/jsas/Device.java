package com.dorvimex.jsas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a device, for Robolectric: starts MJQYActivity, gives the Game view a
 * 480x800 surface and the surface callbacks, then lets the game's own thread run one frame at a
 * time (its loop waits in lockCanvas until a frame is allowed), so keys and taps land between
 * frames. No game logic here.
 */
class Device implements SurfaceHolder {
	static final int W = 480, H = 800;
	MJQYActivity activity;
	Game game;
	final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	/**
	 * The game thread releases idle in lockCanvas and blocks on go; the test thread releases go
	 * and waits for idle. Each permit of go allows exactly one frame.
	 */
	private final Semaphore go = new Semaphore(0), idle = new Semaphore(0);
	int shot;
	private boolean fast;

	/** Tests run the frames without the game's 30 ms wait. */
	Device fast() {
		fast = true;
		return this;
	}

	/** onCreate .. onResume, the surface, then the game's thread up to its first frame. */
	Device start() {
		// a new process: the game's singletons start empty
		GameLogo.gameLogo = null;
		mainMenu.mMenu = null;
		GameCanvas.gameCanvas = null;
		Game.ispause = false;
		Game.IsPinShen = false;
		mainMenu.IsCanOpen = false;
		GameCanvas.isMusic = 0;
		GameCanvas.allmoney = 0;
		GameCanvas.shengwang = 0;
		GameCanvas.isKey = false;
		GameCanvas.isCannotouch = false;
		GameCanvas.isnight = 0;
		// A fresh Random, so draws fixed by rolls() in an earlier test do not carry over.
		GameCanvas.rnd = new Random();
		monster.isKai = false;
		// the device plays any sound file the game opens
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		activity = Robolectric.buildActivity(MJQYActivity.class).setup().get();
		game = activity.game;
		if (fast) {
			game.Rate = 0;
		}
		game.layout(0, 0, W, H);
		// The holder is set before surfaceCreated so the game thread locks this holder.
		game.mSurfaceHolder = this;
		game.surfaceCreated(this);
		// Returns once the game thread has reached its first frame lock.
		wait(idle);
		return this;
	}

	/** Lets the game run n frames (draw, then update). */
	Device frames(int n) {
		for (int i = 0; i < n; i++) {
			go.release();
			wait(idle);
			// Idling the main looper delivers work posted during the frame, such as dialogs,
			// before the next key.
			ShadowLooper.idleMainLooper();
		}
		return this;
	}

	/** Runs frames until cond holds; fails after max frames. */
	Device until(java.util.function.BooleanSupplier cond, int max) {
		for (int i = 0; i < max && !cond.getAsBoolean(); i++) {
			frames(1);
		}
		if (!cond.getAsBoolean()) {
			throw new AssertionError("not reached in " + max + " frames; state " + GameCanvas.currentState);
		}
		return this;
	}

	/** Presses and releases an Android key, one frame apart, as a player does. */
	Device key(int code) {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		// A frame between down and up lets the game's per-frame poll see the key held.
		frames(1);
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		return frames(1);
	}

	/** Taps the screen at device pixels (x,y). */
	Device tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		return frames(1);
	}

	/** Writes the frame bitmap MJQYActivity.getCanvasBmp draws to target/screens/<n>-name.png. */
	Device png(String name) {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot++, name)))) {
			MJQYActivity.canvasBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/** Ends the game's thread as a pause does, and waits for it. */
	void stop() {
		Game.ispause = true;
		game.stopthread();
		// Many permits let the thread, blocked in lockCanvas, finish its loop without further
		// handshakes.
		go.release(1000);
		try {
			game.thread.join(10000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void wait(Semaphore s) {
		try {
			// The 60 s timeout turns a hung game thread into a test failure instead of a hang.
			if (!s.tryAcquire(60, TimeUnit.SECONDS)) {
				throw new AssertionError("game thread did not reach its next frame");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	// SurfaceHolder: the game's loop locks with a rect once per frame; repaints during loading
	// lock without one and are not held.
	public Canvas lockCanvas(Rect dirty) {
		idle.release();
		try {
			go.acquire();
		} catch (InterruptedException e) {
			return null;
		}
		return new Canvas(screen);
	}

	public Canvas lockCanvas() {
		return new Canvas(screen);
	}

	public void unlockCanvasAndPost(Canvas canvas) {
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public boolean isCreating() {
		return false;
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, W, H);
	}

	public Surface getSurface() {
		return null;
	}
}
