/*
 * MIDP layer: stands in for the J2ME runtime's javax.microedition.lcdui.game.Sprite on Android.
 * Only the transform constants the game names are here, with MIDP's values: the game also passes
 * them as literal numbers (Tool.drawRegion).
 */
package javax.microedition.lcdui.game;

public class Sprite {
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
}
