package com.dorvimex.jsas;

import android.graphics.Canvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 工具类: drawing, images, text, random numbers and small records.
 */
public class Tool {
	// 彩色文字标记: * # $ start a coloured run, / ends it
	static final int COLOR_STAR = 0xE07800; // * 名称、属性名 (orange)
	static final int COLOR_SHARP = 0xE02020; // # 减少、强调 (red)
	static final int COLOR_DOLLAR = 0x20A020; // $ 增加 (green)

	/**
	 * 0..n-1; 0 when n <= 0.
	 */
	static int GetRndNum(Random rnd, int n) {
		// Random.nextInt throws IllegalArgumentException for a bound of 0 or less, so those return
		// 0 instead.
		if (n <= 0) {
			return 0;
		}
		return rnd.nextInt(n);
	}

	/**
	 * Loads a PNG asset (a leading / is dropped); null when it cannot be read.
	 * old is only the variable being replaced.
	 */
	static Image createImage(Image old, String path) {
		try {
			// A failure is logged and gives null, so callers must allow a null image; drawRegion
			// draws nothing for one.
			return Image.createImage(Game.returnpath(path));
		} catch (Exception e) {
			Game.LogOut("createImage " + path + ":" + e.toString());
			return null;
		}
	}

	/**
	 * MIDP Graphics.drawRegion: transform 0..7 in MIDP numbering
	 * (0 none, 1 mirror rot180, 2 mirror, 3 rot180, 4 mirror rot270, 5 rot90, 6 rot270,
	 * 7 mirror rot90); anchor is always 0, the transformed region's top-left at (xDest,yDest).
	 * Drawn through the Graphics' Canvas, so its clip and matrix apply.
	 */
	static void drawRegion(Graphics g, Image img, int xSrc, int ySrc, int w, int h,
			int transform, int xDest, int yDest, int anchor) {
		if (img == null) {
			return;
		}
		Canvas cv = g.getCanvas();
		// Every translate, scale, rotate and clip below is undone by the restore, so none of it
		// carries into later drawing.
		cv.save();
		cv.translate(xDest, yDest);
		// region point (x,y) goes to:
		switch (transform) {
		case 1: // (x, h-y) vertical flip
			cv.translate(0, h);
			cv.scale(1, -1);
			break;
		case 2: // (w-x, y) horizontal flip
			cv.translate(w, 0);
			cv.scale(-1, 1);
			break;
		case 3: // (w-x, h-y) rot180
			cv.translate(w, h);
			cv.scale(-1, -1);
			break;
		case 4: // (y, x) mirror rot270
			cv.scale(-1, 1);
			cv.rotate(90);
			break;
		case 5: // (h-y, x) rot90
			cv.translate(h, 0);
			cv.rotate(90);
			break;
		case 6: // (y, w-x) rot270
			cv.translate(0, w);
			cv.rotate(-90);
			break;
		case 7: // (h-y, w-x) mirror rot90
			cv.translate(h, w);
			cv.scale(1, -1);
			cv.rotate(90);
			break;
		}
		// The clip is set after the transform, so it is in region coordinates and only the w*h
		// source cell shows.
		cv.clipRect(0, 0, w, h);
		// The offset -xSrc,-ySrc puts the cell's top-left at the transformed origin.
		cv.drawBitmap(img.getBitmap(), -xSrc, -ySrc, null);
		cv.restore();
	}

	/**
	 * drawRegion with the transform as the second parameter.
	 */
	static void cutImageDirect(Graphics g, int transform, Image img, int xDest, int yDest,
			int xSrc, int ySrc, int w, int h, int anchor) {
		drawRegion(g, img, xSrc, ySrc, w, h, transform, xDest, yDest, anchor);
	}

	/**
	 * Draws cell index of a sheet of w*h cells (row by row) at (x,y).
	 */
	static void cutImage(Game game, Graphics g, Image img, int x, int y, int w, int h, int index) {
		// cols is at least 1, so index % cols never divides by zero on a sheet narrower than one
		// cell. Example: a 64-wide sheet with w=16 and index 5 gives cols 4 and source (16,h).
		int cols = img.getWidth() / w;
		if (cols <= 0) {
			cols = 1;
		}
		GameCanvas.cutImage(g, img, x, y, index % cols * w, index / cols * h, w, h);
	}

	static boolean isColorMark(char c) {
		return c == '*' || c == '#' || c == '$' || c == '/';
	}

	/**
	 * Splits s into lines no wider than width (measured with Game.font). '&' breaks a line;
	 * the colour marks * # $ / stay in the text and take no width, and a run still open at a
	 * line end is opened again at the start of the next line.
	 * unit (the width of "一", or 0) is not needed: every char is measured.
	 */
	static String[] getStringArray(String s, int width, Game game, int unit) {
		Vector v = new Vector();
		StringBuffer line = new StringBuffer();
		int w = 0;
		char mark = 0; // open colour run
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '&') {
				v.addElement(line.toString());
				line.setLength(0);
				w = 0;
				if (mark != 0) {
					line.append(mark);
				}
				continue;
			}
			if (isColorMark(ch)) {
				line.append(ch);
				// A '/' closes the run; any other mark replaces the open one.
				mark = ch == '/' ? 0 : ch;
				continue;
			}
			int cw = Game.font.stringWidth(String.valueOf(ch));
			// The w > 0 test puts a char wider than width on a line of its own instead of emitting
			// empty lines.
			if (w > 0 && w + cw > width) {
				v.addElement(line.toString());
				line.setLength(0);
				w = 0;
				if (mark != 0) {
					line.append(mark);
				}
			}
			line.append(ch);
			w += cw;
		}
		// a last line holding only marks is dropped
		if (w > 0 || v.size() == 0) {
			// This also runs when nothing was added, so an empty s gives one empty line, never an
			// empty array.
			v.addElement(line.toString());
		}
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	static int getMarkColor(char c) {
		if (c == '*') {
			return COLOR_STAR;
		} else if (c == '#') {
			return COLOR_SHARP;
		}
		return COLOR_DOLLAR;
	}

	/**
	 * Draws one line with colour marks: * # $ start a coloured run, / goes back to the
	 * caller's colour. The colour is restored at the end.
	 */
	static void drawCustomStr(Game game, Graphics g, String line, int x, int y, int anchor, Font f) {
		int old = g.getColor();
		int start = 0;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (isColorMark(ch)) {
				// Each part's x advances by its width in f, so f must be the font g draws with.
				if (i > start) {
					String part = line.substring(start, i);
					g.drawString(part, x, y, anchor);
					x += f.stringWidth(part);
				}
				start = i + 1;
				if (ch == '/') {
					g.setColor(old);
				} else {
					g.setColor(getMarkColor(ch));
				}
			}
		}
		if (start < line.length()) {
			g.drawString(line.substring(start), x, y, anchor);
		}
		// The caller's colour comes back even when a run is left open at the line end.
		g.setColor(old);
	}

	/**
	 * Same as drawCustomStr (the callers show no difference).
	 */
	static void drawCustomStr1(Game game, Graphics g, String line, int x, int y, int anchor, Font f) {
		drawCustomStr(game, g, line, x, y, anchor, f);
	}

	/**
	 * The string stored under name, or null when there is none.
	 */
	static String loadRecord(String name) {
		String s = null;
		try {
			// With false, a missing store throws; the exception is swallowed and the result is
			// null. Only record 1 is read.
			RecordStore rs = RecordStore.openRecordStore(name, false);
			if (rs.getNumRecords() > 0) {
				s = new String(rs.getRecord(1), "UTF-8");
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Stores value under name (one record per store).
	 */
	static void saveRecord(String name, String value) {
		try {
			// The store is deleted first, so the new one holds a single record with id 1, which is
			// the one loadRecord reads. A missing store is ignored here.
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			byte[] b = value.getBytes("UTF-8");
			rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			Game.LogOut("saveRecord " + name + ":" + e.toString());
		}
	}

	/**
	 * Map tile flip flags to a MIDP transform: none 0, H 2, V 1, both 3.
	 */
	static int getTransformByFlip(int flipH, int flipV) {
		// Flipping both ways equals rot180, which is transform 3.
		if (flipH != 0 && flipV != 0) {
			return 3;
		} else if (flipH != 0) {
			return 2;
		} else if (flipV != 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * Figures face right in the art, so facing left (-1) is drawn mirrored.
	 */
	static boolean isHMirror(int direction) {
		return direction == -1;
	}

	/**
	 * "maps/1.map" -> "maps"; "" when there is no directory.
	 */
	static String getFatherPath(String path) {
		// "/x" gives "" and "a/b/c" gives "a/b".
		int i = path.lastIndexOf('/');
		if (i < 0) {
			return "";
		}
		return path.substring(0, i);
	}
}
