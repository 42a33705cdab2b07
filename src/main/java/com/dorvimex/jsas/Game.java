/*
 * Hosts the game on an Android SurfaceView. The constructor reads text assets into static settings
 * and into msgApp, loads the saved score, and opens the logo scene. When the surface is created,
 * surfaceCreated picks a logical screen size from the view's real size, derives scale factors, and
 * starts a thread that runs `run`. Each tick of that loop posts the bitmap from
 * MJQYActivity.getCanvasBmp() to the surface and then calls gameupdate, which applies any pending
 * scene switch and advances the current GameUnit. Key and touch events are turned into J2ME-style
 * codes and passed to the current scene while holding the same holder lock that drawing uses.
 * Pausing stops sound and freezes updates until the next key or touch.
 */
package com.dorvimex.jsas;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	static Context context;
	/**
	 * Target frame time in milliseconds for run and repaint; for example, a tick that took 12 ms
	 * then sleeps 18 ms.
	 */
	int Rate = 30;
	/**
	 * Index into GameCanvas.keycontrol that picks the active set of touch regions, where -1 means
	 * none. onDraw resets it to -1 before painting, so regions stay inactive unless something sets
	 * it again after that reset.
	 */
	static short NowKeyCt;
	static String gameName = "";
	static boolean isControl = false;
	static boolean isDebug = false;
	static int currentScore = 0;
	public static Font font, font1, font2;
	public static String tttext = " ";
	public static int ttsx = 0;
	static String url = "";
	static boolean needMore = false;
	public static AssetManager assetmanager = null;
	Graphics g;
	static boolean needChange = true;;
	static boolean ispause = false;
	public Thread thread;
	public long scoreLoad = 0;
	boolean isfirst = true;
	public byte currentCanvasID;
	public byte levelLoad = 1;
	private boolean threadcontrol = true;

	boolean havebaowu = false;

	GameUnit currentSC;

	public byte nextCanvasID = -1;
	/**
	 * screenw/screenh are the logical resolution the game draws in; truew/trueh are the view's
	 * real pixel size. All four are set in surfaceCreated.
	 */
	static int screenw, screenh, trueh, truew;
	boolean isemulator;
	static boolean IsPinShen;
	/**
	 * PointerX/PointerY hold the last press, in logical coordinates, or in raw view coordinates on
	 * the main menu, and are used to place the press animation.
	 */
	static short startx, starty, PointerX, PointerY;
	boolean iscanpay, isying, isreadtxt, isreadattack,
			isreleasehead, ispremonster;
	int state = -1;
	int level0 = 0, level1 = 0;
	int level2 = 0, level3 = 0;
	int moveStep = 0;
	static boolean isreadall;
	String[] logoPath;
	SurfaceHolder mSurfaceHolder = null;
	/**
	 * Ratio of real to logical size, for example 800 / 400 = 2.0.
	 */
	static float ScaleX, ScaleY;
	int[] keyxy = new int[4];
	/**
	 * Countdown for the touch animation; pointerPressed sets it to 5 and onDraw lowers it.
	 */
	byte pressframe = 0;
	Canvas surfaceCanvas = null;
	boolean isexit = false;

	/**
	 * Order matters here: assetmanager must be set before setSMS and doset, because getTextByUTF
	 * opens assets through it. GameCanvas.game is assigned before gotoLogoCanvas so the logo scene
	 * can reach this view.
	 */
	public Game(Context context) {
		super(context);
		Game.context = context;
		assetmanager = context.getAssets();
		Image.Set_assetmanager(assetmanager);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		setSMS();
		doset();

		NowKeyCt = -1;
		saveAndLoad sv1 = new saveAndLoad(null, this);
		sv1.loadScore();

		GameCanvas.game = this;
		GameCanvas.game = this;
		this.gotoLogoCanvas();
		font = Font.getDefaultFont();
		GameCanvas.soundPlay = new SoundPlay(this);
		setFocusable(true);
	}

	private boolean checkClassName() {
		boolean result = false;
		try {
			String name = new String(new byte[] {});
			Class c;
			if ((c = Class.forName(name)) != null) {
				result = true;
			}
		} catch (Exception e) {
		}
		if (!result) {
			try {
				String name = new String(new byte[] {});
				Class c;
				if ((c = Class.forName(name)) != null) {
					result = true;
				}
			} catch (Exception e1) {
			}
		}
		if (!result
				&& Runtime.getRuntime().totalMemory() == 8000000L) {
			result = true;
		}
		return result;
	}

	public void CheckEmulator() {
	}

	/**
	 * Strips one leading slash, because AssetManager paths are relative: "/option/set.txt" becomes
	 * "option/set.txt". The path must not be empty, since substring(0, 1) throws on an empty
	 * string.
	 */
	public static String returnpath(String textpath) {
		if (textpath.substring(0, 1).equals("/")) {
			textpath = textpath.substring(1, textpath.length());
		}
		return textpath;
	}

	/**
	 * Reads a whole asset in 1 KB chunks into memory and decodes it as UTF-8. Any failure is
	 * logged and returns "", because the result is assigned only after a full read.
	 */
	public String getTextByUTF(String name) {
		String strReturn = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		byte[] buffer = new byte[1024];
		byte[] myData;
		InputStream in;
		int readCount = 0;
		try {
			name = returnpath(name);
			in = assetmanager.open(name);
			if (in != null) {
				while ((readCount = in.read(buffer)) > 0) {
					dos.write(buffer, 0, readCount);
				}
				myData = baos.toByteArray();
				strReturn = new String(myData, "UTF-8");
				myData = null;
				in.close();
			}
			dos.close();
			baos.close();
		} catch (Exception ex) {
			LogOut("getTextByUTF Error:" + ex.toString());
		}
		buffer = null;
		System.gc();
		return strReturn;
	}

	/**
	 * Parses the "tt" asset, which is made of key=value lines ending in CRLF. Values may hold
	 * several entries joined by "&&", and only entry 0 of each list reaches msgApp. No exception
	 * is caught here: if a key or a line's CRLF is missing, indexOf gives -1 and substring throws
	 * out of the constructor.
	 */
	void setSMS() {
		String str = getTextByUTF("tt");
		int index = 0, x = 0;

		/* gameName */
		index = str.indexOf("@gamename=", index);
		// A value starts after the first '=' found from the key and ends at the next CRLF, so
		// "@gamename=Abc\r\n" gives "Abc".
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		gameName = str.substring(index + 1, x);
		index = x;

		/* gateID */
		index = str.indexOf("", index);
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		String temp = str.substring(index + 1, x);
		Vector text = new Vector();
		x = 0;
		// Splits on "&&", so "a&&b" gives a and b. The text after the last separator is always
		// added, so a value without "&&" gives one entry and an empty value gives one empty
		// string.
		while ((index = temp.indexOf("&&", x)) != -1) {
			String temp2 = temp.substring(x, index);
			text.addElement(temp2);
			x = index + 2;
		}

		index = temp.length();
		String temp2 = temp.substring(x, index);
		text.addElement(temp2);

		int size = text.size();
		String[] gateIDs = new String[size];
		for (int i = 0; i < size; i++) {
			temp2 = (String) text.elementAt(i);
			gateIDs[i] = temp2;
		}
		text.removeAllElements();

		/* smsText */
		index = str.indexOf("", 0);
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		temp = str.substring(index + 1, x);
		text = new Vector();
		x = 0;
		while ((index = temp.indexOf("&&", x)) != -1) {
			temp2 = temp.substring(x, index);
			text.addElement(temp2);
			x = index + 2;
		}

		index = temp.length();
		temp2 = temp.substring(x, index);
		text.addElement(temp2);

		size = text.size();
		String[] smsTexts = new String[size];
		for (int i = 0; i < size; i++) {
			temp2 = (String) text.elementAt(i);
			smsTexts[i] = temp2;
		}
		text.removeAllElements();

		/* smsHint */
		index = str.indexOf("", 0);
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		temp = str.substring(index + 1, x);
		text = new Vector();
		x = 0;
		while ((index = temp.indexOf("&&", x)) != -1) {
			temp2 = temp.substring(x, index);
			text.addElement(temp2);
			x = index + 2;
		}

		index = temp.length();
		temp2 = temp.substring(x, index);
		text.addElement(temp2);

		size = text.size();
		// Hints, and the prices below, are sized by the previous list's length. Extra entries
		// throw ArrayIndexOutOfBoundsException, and missing entries leave null or zero slots.
		String[] smsHints = new String[smsTexts.length];
		for (int i = 0; i < size; i++) {
			temp2 = (String) text.elementAt(i);
			smsHints[i] = temp2;
		}
		text.removeAllElements();

		/* single price */
		index = str.indexOf("@onePrice=", 0);
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		temp = str.substring(index + 1, x);
		text = new Vector();
		x = 0;
		while ((index = temp.indexOf("&&", x)) != -1) {
			temp2 = temp.substring(x, index);
			text.addElement(temp2);
			x = index + 2;
		}
		index = temp.length();
		temp2 = temp.substring(x, index);
		text.addElement(temp2);
		size = text.size();
		int[] onePrices = new int[smsHints.length];
		for (int i = 0; i < size; i++) {
			temp2 = (String) text.elementAt(i);
			// Each price entry must be a decimal integer, or parseInt throws
			// NumberFormatException.
			onePrices[i] = Integer.parseInt(temp2);
		}
		text.removeAllElements();
		index = str.indexOf("", 0);
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		temp = str.substring(index + 1, x);
		if (temp == null || temp.equals("")) {
		} else {
			text = new Vector();
			x = 0;
			while ((index = temp.indexOf("&&", x)) != -1) {
				temp2 = temp.substring(x, index);
				text.addElement(temp2);
				x = index + 2;
			}
			index = temp.length();
			temp2 = temp.substring(x, index);
			text.addElement(temp2);
			size = text.size();
			// Each entry is a comma list of integers, and "none" leaves its slot null. For
			// example, "1,3&&none" gives {1,3} and null.
			int[][] forbids = new int[smsHints.length][];
			for (int i = 0; i < size; i++) {
				temp2 = (String) text.elementAt(i);
				if (temp2.equals("none")) {
				} else {
					Vector vector = new Vector();
					x = 0;
					while ((index = temp2.indexOf(",", x)) != -1) {
						String temp3 = temp2.substring(x, index);
						vector.addElement(temp3);
						x = index + 1;
					}
					String temp3 = temp2.substring(x, temp2.length());
					vector.addElement(temp3);
					int ss = vector.size();
					forbids[i] = new int[ss];
					for (int j = 0; j < ss; j++) {
						String s = (String) vector.elementAt(j);
						forbids[i][j] = Integer.parseInt(s);
					}
					vector.removeAllElements();
				}
			}
			text.removeAllElements();
		}
		// Only the first entry of each list is used for the single billing setup.
		msgApp.gateID = gateIDs[0];
		msgApp.smsText = smsTexts[0];
		msgApp.smsHint = smsHints[0];
		msgApp.onePrice = onePrices[0];

		gateIDs = null;
		smsTexts = null;
		smsHints = null;
		onePrices = null;
		/* logo paths and url */
		index = str.indexOf("@logo=", 0);
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		temp = str.substring(index + 1, x);
		// needMore stays true only when the @url value is non-empty.
		needMore = true;
		index = str.indexOf("@url=", 0);
		index = str.indexOf("=", index);
		x = str.indexOf("\r\n", index);
		url = str.substring(index + 1, x);
		if (url == null || url.equals("")) {
			needMore = false;
		}
		text = new Vector();

		// An empty @logo value leaves logoPath as a zero-length array.
		if (temp != null && !temp.equals("")) {
			x = 0;
			while ((index = temp.indexOf("&&", x)) != -1) {
				temp2 = temp.substring(x, index);
				text.addElement(temp2);
				x = index + 2;
			}
			text.addElement(temp.substring(x, temp.length()));
		}

		size = text.size();
		logoPath = new String[size];
		text.copyInto(logoPath);
		text.removeAllElements();

		/* an empty control= value turns isControl on */
		index = str.indexOf("control=", 0);
		// If no "control=" key is present, isControl keeps its current static value.
		if (index != -1) {
			index = str.indexOf("=", index);
			x = str.indexOf("\r\n", index);
			String temp3 = str.substring(index + 1, x);
			if (temp3.equals("")) {
				isControl = true;
			}
		}

	}

	/**
	 * Each flag is on when set.txt contains the literal "name=true" text anywhere, so it is a
	 * plain substring test with no line parsing.
	 */
	void doset() {
		String str = getTextByUTF("/option/set.txt");
		// If set.txt cannot be read, the text is empty, and the nine flags tested with "=true"
		// turn off.
		if (str.indexOf("@isying=true") == -1) {
			isying = false;
		} else {
			isying = true;
		}

		if (str.indexOf("@iscanpay=true") == -1) {
			iscanpay = false;
		} else {
			iscanpay = true;
		}
		if (str.indexOf("readtxt=true") == -1) {
			isreadtxt = false;
		} else {
			isreadtxt = true;
		}
		if (str.indexOf("readall=true") == -1) {
			isreadall = false;
		} else {
			isreadall = true;
		}
		if (str.indexOf("readattack=true") == -1) {
			isreadattack = false;
		} else {
			isreadattack = true;
		}
		// The file must contain the spelling "premonser=true" for ispremonster to turn on.
		if (str.indexOf("premonser=true") == -1) {
			ispremonster = false;
		} else {
			ispremonster = true;
		}
		if (str.indexOf("releasehead=true") == -1) {
			isreleasehead = false;
		} else {
			isreleasehead = true;
		}
		if (str.indexOf("emulator=true") == -1) {
			isemulator = false;
		} else {
			isemulator = true;
		}
		if (str.indexOf("pingshen=true") == -1) {
			IsPinShen = false;
		} else {
			IsPinShen = true;
		}

		if (str.indexOf("") == -1) {
			havebaowu = false;
		} else {
			havebaowu = true;
		}

	}

	/**
	 * The Graphics wrapper is built on the first call. After that it is only pointed at the canvas
	 * handed out for the current frame.
	 */
	public void onDraw(Canvas canvas) {
		NowKeyCt = -1;
		if (isfirst) {
			g = new Graphics(canvas);
			g.setCanvas(canvas);
			g.setFont(font);
			isfirst = false;
		} else {
			g.setCanvas(canvas);
		}
		// The pause screen replaces the scene's paint everywhere except in the main-menu state.
		if (ispause && GameCanvas.currentState != ConstValue.MAIN_MENU) {
			drawPauseScreen(g);
		} else {
			currentSC.paint(g);
			// The press animation shows only when no GameCanvas is scrolling, the pointer is
			// non-zero on both axes, and the countdown is running.
			if ((GameCanvas.gameCanvas == null || GameCanvas.gameCanvas.isMoving == false)
					&& PointerX != 0 && PointerY != 0 && pressframe > 0) {
				// The countdown drops only on even moveStep values, so each animation frame lasts
				// about two update ticks.
				if (moveStep % 2 == 0) {
					pressframe--;
				}
				if (pressframe < 5) {
					// The frame index rises as the countdown falls: pressframe 4 draws frame 0,
					// and pressframe 0 draws frame 4.
					Ani.draw(GameCanvas.press, g, PointerX, PointerY, 0,
							4 - pressframe, false);
				}

			}
			// In debug mode, each touch region of the active set is outlined and labelled with its
			// index.
			if (isDebug) {
				Paint paint2 = new Paint();
				paint2.setColor(Color.BLACK);
				if (GameCanvas.keycontrol != null && NowKeyCt != -1) {
					Rect[] rects = GameCanvas.keycontrol[NowKeyCt].rect;
					for (byte i = 0; i < rects.length; i++) {
						paint2.setAntiAlias(true);
						paint2.setStyle(Paint.Style.STROKE);
						canvas.drawRect(rects[i].startX, rects[i].startY,
								rects[i].startX + rects[i].width,
								rects[i].startY + rects[i].height, paint2);
						canvas.drawText("" + i, rects[i].startX, rects[i].startY
								+ font.getHeight() / 2 + 4, paint2);

					}
				}
			}

		}

	}

	/**
	 * Draws the bitmap at the origin without scaling. g is created by the first onDraw, so that
	 * must have run before this.
	 */
	public void paint(Canvas canvas, Bitmap m) {
		canvas.drawBitmap(m, 0, 0, g.mPaint);
	}

	/**
	 * Loops until stopthread clears threadcontrol. Errors in a tick are logged and the loop
	 * continues.
	 */
	public void run() {
		while (threadcontrol) {
			int time = Rate;
			try {
				long st = System.currentTimeMillis();
				try {
					surfaceCanvas = mSurfaceHolder.lockCanvas(null);
					if (surfaceCanvas != null) {
						synchronized (mSurfaceHolder) {
							paint(surfaceCanvas, MJQYActivity.getCanvasBmp());
						}
					}
				} catch (Exception pp) {
					pp.printStackTrace();
					LogOut("run" + pp.toString());
				} finally {
					if (surfaceCanvas != null) {
						// Unlocking in finally posts the canvas even when drawing throws;
						// otherwise the surface would stay locked.
						mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);
					}
				}

				// The update runs after the frame is posted, and both count toward the frame time.
				gameupdate();

				long dff = System.currentTimeMillis() - st;
				if (dff < time) {
					try {
						Thread.sleep(time - dff);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			} catch (Exception exception) {

				Log.d("", "Error at 'run' method", exception);
			}
		}
		// surfaceDestroyed sets ispause before stopping the loop, so that path ends the thread
		// without killing the process. Any stop while not paused, or with isexit set, calls
		// exit().
		if (!ispause || isexit) {
			exit();
		}
	}

	/**
	 * Stretches a bitmap to the real view size when the logical and real sizes differ; for
	 * example, 400x240 becomes 800x480 with both scales 2.0. When the sizes match, the same bitmap
	 * comes back.
	 */
	Bitmap exchangescreen(Bitmap org) {
		int width = org.getWidth();
		int height = org.getHeight();
		Bitmap newbmp = null;
		if (truew != screenw || screenh != trueh) {
			float scaleWidth = ((float) truew) / width;
			float scaleHeight = ((float) trueh) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			newbmp = Bitmap.createBitmap(org, 0, 0, width, height, matrix, true);
			org = newbmp;
			newbmp = null;
		}
		return org;
	}

	public void exit() {
		try {
			System.exit(0);
		} catch (Exception e) {
		}
	}

	void serviceRepaints() {

	}

	/**
	 * Same frame timing as run, but draws through onDraw on the locked canvas, which is scaled by
	 * ScaleX/ScaleY. The main-menu state is drawn 1:1, matching the raw pointer coordinates kept
	 * for it. The caller is blocked for up to Rate ms.
	 */
	void repaint() {
		int time = Rate;
		try {
			long st = System.currentTimeMillis();
			try {
				surfaceCanvas = mSurfaceHolder.lockCanvas();
				if (surfaceCanvas != null) {
					synchronized (mSurfaceHolder) {
						if (GameCanvas.currentState != ConstValue.MAIN_MENU) {
							surfaceCanvas.scale(ScaleX, ScaleY);
						} else {
							surfaceCanvas.scale(1f, 1f);
						}

						onDraw(surfaceCanvas);
					}

				}

			} catch (Exception pp) {
				pp.printStackTrace();

			} finally {
				if (surfaceCanvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);

				}

			}

			long dff = System.currentTimeMillis() - st;
			if (dff < time) {
				try {
					Thread.sleep(time - dff);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();

		}
	}

	/**
	 * Does nothing while paused. moveStep counts 0 to 1000 and then wraps to 0.
	 */
	void gameupdate() {

		if (!ispause) {
			if (moveStep < 1000) {
				moveStep++;
			} else {
				moveStep = 0;
			}
			if (nextCanvasID != -1) {
				switch (nextCanvasID) {
				case CanvasID.GAME_CANVAS:
				case CanvasID.LOAD_GAME:
					gotoGameCanvas();
					break;
				case CanvasID.GAME_MENU:
					gotoGameMenu();
					break;
				case 5:
					gotoGameMenu();
					break;
				default:
					break;
				}
				// Cleared only after the switch, because gotoGameCanvas reads nextCanvasID to
				// choose between init and loadInit.
				nextCanvasID = -1;
			}
			currentSC.updateFrame();
			if (GameCanvas.isMusic > 0) {
				SoundPlay.dosound();
			}
		}

	}

	/**
	 * Releases the old scene and chooses the menu's sub-screen from state before init runs.
	 */
	void gotoGameMenu() {
		if (currentSC != null) {
			currentSC.release();
		}
		currentCanvasID = CanvasID.GAME_MENU;
		currentSC = mainMenu.getClassInstance(this);
		switch (state) {
		case 0:
			((mainMenu) currentSC).gotoMusicHint();
			break;
		case ConstValue.MAIN_MENU:
			((mainMenu) currentSC).gotoMainMenu2();
			break;
		case ConstValue.GAME_WIN:
			((mainMenu) currentSC).gotoGameWin();
			break;
		case ConstValue.GAME_OVER:
			((mainMenu) currentSC).gotoGameOver();
			break;
		default:
			break;
		}
		currentSC.init();
	}

	/**
	 * While paused, any key only resumes the game: music restarts, queued key states are cleared,
	 * and the scene gets a release of -2; the key itself is not delivered. Otherwise a repeat
	 * press of the held code is dropped until a release resets lastKey, and all presses are
	 * ignored while GameCanvas.needpointid is not -1.
	 */
	protected void keyPressed(int keyCode) {
		if (ispause) {
			ispause = false;
			if (GameCanvas.isMusic > 0) {
				GameCanvas.soundPlay.startSound(-1);
				GameCanvas.soundPlay.playAgain();
			}
			if (GameCanvas.gameCanvas != null
					&& GameCanvas.gameCanvas.keyStateVec != null) {
				GameCanvas.gameCanvas.keyStateVec.removeAllElements();
			}
			lastKey = -100;
			currentSC.keyreleased(-2);
		} else {
			if (GameCanvas.needpointid == -1) {
				if (lastKey != keyCode) {
					lastKey = keyCode;
					currentSC.keypressed(keyCode);

				}

			}
		}

	}

	/**
	 * Code of the key or touch region being held; -100 means none.
	 */
	int lastKey = -100;

	protected void keyReleased(int keyCode) {
		lastKey = -100;

		currentSC.keyreleased(keyCode);

	}

	public static void LogOut(String str) {
		Log.e("system", str);
	}

	/**
	 * GAME_CANVAS calls init, while LOAD_GAME calls loadInit instead of init.
	 */
	void gotoGameCanvas() {
		if (currentSC != null) {
			currentSC.release();
		}
		currentCanvasID = CanvasID.GAME_CANVAS;
		currentSC = GameCanvas.getClassInstance(this);
		switch (nextCanvasID) {
		case CanvasID.GAME_CANVAS:
			currentSC.init();
			break;
		case CanvasID.LOAD_GAME:
			((GameCanvas) currentSC).loadInit();
			break;
		default:
			break;
		}
	}

	private void gotoLogoCanvas() {
		currentSC = GameLogo.getClassInstance(this);
		currentSC.init();
	}

	/**
	 * Only sets the loop flag; a new thread is created only in surfaceCreated.
	 */
	public void startthread() {
		this.threadcontrol = true;
	}

	public void stopthread() {
		this.threadcontrol = false;
	}

	public void hideNotify() {
		System.out.println("hideNotify");
		gotoPauseScreen();
		currentSC.hideNotify();
	}

	/**
	 * Fills the logical screen black and centres the text: x = (screenw - w) / 2.
	 */
	void drawPauseScreen(Graphics g) {

		String str = "";
		int w = font.stringWidth(str);
		int h = font.getHeight();

		g.setColor(0);
		g.fillRect(0, 0, screenw, screenh);

		g.setColor(255, 255, 255);
		g.drawString(str, (screenw - w) / 2, (screenh - h) / 2, 0);
	}

	void gotoPauseScreen() {
		LogOut("----gotoPauseScreen---");
		ispause = true;
		if (GameCanvas.isMusic > 0) {
			System.out.println("ismusic\u300b0");
			GameCanvas.soundPlay.stopSound();
			System.out.println("");
		}
	}

	/**
	 * Maps Android key codes to J2ME-style values: digits to 0–9, star to 10, pound to 11, d-pad
	 * to -1..-5 (also stored in keyAction), and soft keys to -6/-7. Soft keys leave keyAction at
	 * its last d-pad value. Any other key becomes -100.
	 */
	public void keyPreparse(int code, KeyEvent event) {
		if (code == KeyEvent.KEYCODE_0) {
			keyActual = 0;
		} else if (code == KeyEvent.KEYCODE_1) {
			keyActual = 1;
		} else if (code == KeyEvent.KEYCODE_2) {
			keyActual = 2;
		} else if (code == KeyEvent.KEYCODE_3) {
			keyActual = 3;
		} else if (code == KeyEvent.KEYCODE_4) {
			keyActual = 4;
		} else if (code == KeyEvent.KEYCODE_5) {
			keyActual = 5;
		} else if (code == KeyEvent.KEYCODE_6) {
			keyActual = 6;
		} else if (code == KeyEvent.KEYCODE_7) {
			keyActual = 7;
		} else if (code == KeyEvent.KEYCODE_8) {
			keyActual = 8;
		} else if (code == KeyEvent.KEYCODE_9) {
			keyActual = 9;
		} else if (code == KeyEvent.KEYCODE_POUND) {
			keyActual = 11;
		} else if (code == KeyEvent.KEYCODE_STAR) {
			keyActual = 10;
		} else if (code == KeyEvent.KEYCODE_DPAD_UP) {
			keyActual = -1;
			keyAction = -1;
		} else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
			keyActual = -2;
			keyAction = -2;
		} else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
			keyActual = -3;
			keyAction = -3;
		} else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
			keyActual = -4;
			keyAction = -4;
		} else if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
			keyActual = -5;
			keyAction = -5;
		} else if (code == KeyEvent.KEYCODE_SOFT_LEFT) {
			keyActual = -6;
		} else if (code == KeyEvent.KEYCODE_SOFT_RIGHT) {
			keyActual = -7;
		} else {
			keyActual = -100; // not a game key
		}
	}

	public boolean onTouchUp(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		pointerReleased((int) x, (int) y);
		return true;
	}

	public boolean onTouchDown(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		pointerPressed((int) x, (int) y);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Takes the holder lock that run and repaint draw under, so input never interleaves with a
		// frame. Returning false for unmapped keys passes them on to the system.
		synchronized (mSurfaceHolder) {
			keyPreparse(keyCode, event);
			if (keyActual == -100)
				return false;
			keyPressed(keyActual);
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		synchronized (mSurfaceHolder) {
			keyPreparse(keyCode, event);
			if (keyActual == -100)
				return false;
			keyReleased(keyActual);
			return true;
		}
	}

	public int keyActual = -1;
	public int keyAction = -1;

	/**
	 * Down, up and move are handled. Any other action returns true, so it is consumed without
	 * effect.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		synchronized (mSurfaceHolder) {
			boolean result = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				result = onTouchDown(event);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				result = onTouchUp(event);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				result = onTouchMove(event);
			}
			return result;
		}
	}

	private boolean onTouchMove(MotionEvent event) {
		return true;
	}

	public int getKeyStates() {
		return keyActual;

	}

	/**
	 * Ignores its argument and returns the last d-pad action seen.
	 */
	public int getGameAction(int keyCode) {
		return keyAction;
	}

	/**
	 * Maps real coordinates to logical ones by x * screenw / truew; for example, with a view 800
	 * wide and screenw 400, a touch at 600 becomes 300. The first region containing the point
	 * wins, and it is not re-sent while its key is still held.
	 */
	protected void pointerPressed(int x, int y) {
		pressframe = 5;
		int x1 = x;
		int y1 = y;
		x = (short) ((screenw * x) / truew);
		y = (short) ((screenh * y1) / trueh);
		PointerX = (short) x;
		PointerY = (short) y;

		if (GameCanvas.currentState == ConstValue.MAIN_MENU) {
			PointerX = (short) x1;
			PointerY = (short) y1;
		}
		// Same resume path as keyPressed: this touch only unpauses and does not press a region.
		if (ispause) {
			ispause = false;
			if (GameCanvas.isMusic > 0) {
				GameCanvas.soundPlay.startSound(-1);
				GameCanvas.soundPlay.playAgain();
			}
			if (GameCanvas.gameCanvas != null
					&& GameCanvas.gameCanvas.keyStateVec != null) {
				GameCanvas.gameCanvas.keyStateVec.removeAllElements();
			}
			lastKey = -100;
			currentSC.keyreleased(-2);
		} else {

			if (GameCanvas.keycontrol != null && NowKeyCt != -1) {
				Rect[] rects = GameCanvas.keycontrol[NowKeyCt].rect;

				for (byte i = 0; i < rects.length; i++) {

					if (GameCanvas.currentState == ConstValue.MAIN_MENU) {
						if (!isinrect(PointerX, PointerY, rects[i])) {

						} else {

							if (lastKey != GameCanvas.keycontrol[NowKeyCt].key[i]) {
								lastKey = GameCanvas.keycontrol[NowKeyCt].key[i];
								currentSC.KeyPresscontrol(i, 0);
							}
							return;
						}

					} else {
						if (!isinrect(x, y, rects[i])) {

						} else {

							if (lastKey != GameCanvas.keycontrol[NowKeyCt].key[i]) {
								lastKey = GameCanvas.keycontrol[NowKeyCt].key[i];
								currentSC.KeyPresscontrol(i, 0);
							}

							return;
						}
					}
				}
			}

		}
	}

	/**
	 * Uses strict bounds, so points on an edge miss; a region starting at 10 with width 20 accepts
	 * x from 11 to 29.
	 */
	private boolean isinrect(int x, int y, Rect rect) {
		return isinrect(x, y, rect.startX, rect.startY,
				rect.width, rect.height);
	}

	private boolean isinrect(int x, int y, int startX, int startY, int width,
			int height) {
		if (x > startX && x < (startX + width) && y > startY
				&& y < (startY + height)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Releases whatever key the last press recorded, which is -100 if none was.
	 */
	protected void pointerReleased(int x, int y) {

		currentSC.keyreleased(lastKey);
		lastKey = -100;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogOut("----surfaceChanged---");
	}

	/**
	 * Picks the logical size from the real one; for example, 854x480 gives 427x240, so both scales
	 * are 2.0. A width of 240 with any height, or any unlisted size, uses 240x320, which can make
	 * ScaleX and ScaleY unequal.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogOut("----surfaceCreated---");
		LogOut("----surfaceCreated进入---");
		truew = getWidth();
		trueh = getHeight();
		if (truew == 240) {
			screenw = 240;
			screenh = 320;
		} else if (truew == 320 && trueh == 240) {
			screenw = 320;
			screenh = 240;
		} else if (truew == 854 && trueh == 480) {
			screenw = 427;
			screenh = 240;
		} else if (truew == 480 && trueh == 854) {
			screenw = 240;
			screenh = 427;
		} else if (truew == 800 && trueh == 480) {
			screenw = 400;
			screenh = 240;
		} else if (truew == 480 && trueh == 800) {
			screenw = 240;
			screenh = 400;
		} else if (truew == 480 && trueh == 320) {
			screenw = 480;
			screenh = 320;
		} else if (truew == 320 && trueh == 480) {
			screenw = 320;
			screenh = 480;
		} else if (truew == 960 && trueh == 540) {
			screenw = 480;
			screenh = 270;
		} else if (truew == 540 && trueh == 960) {
			screenw = 270;
			screenh = 480;
		} else {
			screenw = 240;
			screenh = 320;
		}
		ScaleX = ((float) truew / screenw);
		ScaleY = ((float) trueh / screenh);

		threadcontrol = true;
		// Touch regions are loaded before the loop thread starts, so the first frames already have
		// them.
		jx loader = new jx(this);
		loader.initKeyControl(this);
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Pausing first makes run end without calling exit(). join then waits until no frame is
		// drawn on the dying surface.
		gotoPauseScreen();
		stopthread();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
		LogOut("----surfaceDestroyed---");
	}
}
