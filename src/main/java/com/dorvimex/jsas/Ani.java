package com.dorvimex.jsas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帧动画, read from an .ani asset (UTF-8 text):
 * first line the sheet's asset path, then one line per frame
 * "action sx sy w h ox oy cx cy cw ch" (frames of an action consecutive, actions in order).
 * (ox,oy) is the region's top-left relative to the anchor, (cx,cy,cw,ch) the collision box
 * relative to the anchor. Blank lines and lines starting with # are skipped.
 * A missing or broken file gives an Ani with no actions.
 */
public class Ani {
	// 帧数据下标
	static final int SX = 0, SY = 1, W = 2, H = 3, OX = 4, OY = 5, CX = 6, CY = 7, CW = 8, CH = 9;

	/** [action][frame] -> {sx,sy,w,h,ox,oy,cx,cy,cw,ch} */
	int[][][] actions_frm = new int[0][][];
	String imgPath; // sheet asset path, null when none
	Image img; // sheet, reloaded on draw after release
	int variant; // 1 from monsterApp.getMonsterAni1; the same file is read

	public Ani(String path) {
		this(path, 0);
	}

	public Ani(String path, int variant) {
		this.variant = variant;
		try {
			// The whole file is read into memory before any line is parsed.
			InputStream in = Game.assetmanager.open(Game.returnpath(path));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			// trim() below also removes the '\r' left by CRLF files.
			String[] lines = new String(bos.toByteArray(), "UTF-8").split("\n");
			String sheet = null;
			Vector acts = new Vector();
			for (int i = 0; i < lines.length; i++) {
				String s = lines[i].trim();
				if (s.length() == 0 || s.charAt(0) == '#') {
					continue;
				}
				// The first line that is neither blank nor a comment names the sheet, even if it
				// looks like a frame.
				if (sheet == null) {
					sheet = Game.returnpath(s);
					continue;
				}
				// A frame line needs 11 fields. Fewer, or a non-number, throws and is caught
				// below.
				String[] p = s.split("\\s+");
				int a = Integer.parseInt(p[0]);
				int[] f = new int[10];
				for (int k = 0; k < 10; k++) {
					f[k] = Integer.parseInt(p[k + 1]);
				}
				// Action numbers may skip; the skipped actions get zero frames.
				while (acts.size() <= a) {
					acts.addElement(new Vector());
				}
				((Vector) acts.elementAt(a)).addElement(f);
			}
			int[][][] t = new int[acts.size()][][];
			for (int i = 0; i < t.length; i++) {
				Vector v = (Vector) acts.elementAt(i);
				t[i] = new int[v.size()][];
				v.copyInto(t[i]);
			}
			// Assigned only after every line parsed, so one bad line leaves the Ani with no
			// actions at all.
			actions_frm = t;
			imgPath = sheet;
			if (imgPath != null) {
				img = Tool.createImage(img, imgPath);
				// A sheet that fails to load clears imgPath, so draw never retries it.
				if (img == null) {
					imgPath = null;
				}
			}
		} catch (Exception e) {
			Game.LogOut("Ani " + path + ":" + e.toString());
		}
	}

	// 取帧, null when out of range
	static int[] getFrame(Ani a, int action, int frame) {
		if (a == null || action < 0 || action >= a.actions_frm.length) {
			return null;
		}
		int[][] f = a.actions_frm[action];
		if (frame < 0 || frame >= f.length) {
			return null;
		}
		return f[frame];
	}

	/**
	 * Draws a frame with its anchor at (x,y); hMirror flips it around the anchor's vertical line.
	 */
	public static void draw(Ani a, Graphics g, int x, int y, int action, int frame, boolean hMirror) {
		int[] f = getFrame(a, action, frame);
		if (f == null) {
			return;
		}
		if (a.img == null) {
			if (a.imgPath == null) {
				return;
			}
			// Loads the sheet again after release(), or on the first draw after a failed reload.
			a.img = Tool.createImage(a.img, a.imgPath);
			if (a.img == null) {
				a.imgPath = null;
				return;
			}
		}
		if (hMirror) {
			// Mirrored left edge = x - ox - w. Example: ox -8, w 20 at x 100 spans 88..108 instead
			// of 92..112, a reflection around 100.
			Tool.drawRegion(g, a.img, f[SX], f[SY], f[W], f[H], 2, x - f[OX] - f[W], y + f[OY], 0);
		} else {
			Tool.drawRegion(g, a.img, f[SX], f[SY], f[W], f[H], 0, x + f[OX], y + f[OY], 0);
		}
	}

	public static int getActionCounts(Ani a) {
		return a == null ? 0 : a.actions_frm.length;
	}

	public static int getActionFrames(Ani a, int action) {
		if (a == null || action < 0 || action >= a.actions_frm.length) {
			return 0;
		}
		return a.actions_frm[action].length;
	}

	/**
	 * {w,h} of the frame; {0,0} when there is no such frame.
	 */
	public static int[] getFrameWidthHeight(Ani a, int action, int frame) {
		int[] f = getFrame(a, action, frame);
		if (f == null) {
			return new int[] { 0, 0 };
		}
		return new int[] { f[W], f[H] };
	}

	/**
	 * Collision box relative to the anchor; an empty box when there is no such frame.
	 */
	public static Rect getCollision(Ani a, int action, int frame) {
		// All fields stay 0 when there is no such frame.
		Rect r = new Rect();
		int[] f = getFrame(a, action, frame);
		if (f != null) {
			r.startX = f[CX];
			r.startY = f[CY];
			r.width = f[CW];
			r.height = f[CH];
		}
		return r;
	}

	/**
	 * Frees the sheet; a later draw loads it again.
	 */
	public static void release(Ani a) {
		if (a != null) {
			a.img = null;
		}
	}
}
