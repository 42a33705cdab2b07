/*
 * MIDP layer: stands in for the J2ME runtime's javax.microedition.lcdui.game.Sprite on Android.
 * Only the transform constants are used (Tool.drawRegion), with MIDP's values: the game also
 * passes them as literal numbers.
 */
package javax.microedition.lcdui.game;

public class Sprite {
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;
}
