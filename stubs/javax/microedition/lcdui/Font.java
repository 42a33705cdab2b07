/*
 * MIDP layer: stands in for the J2ME runtime's javax.microedition.lcdui.Font on Android.
 * Only what the game calls. The one font of the game; Graphics.drawString draws with its
 * paint, so stringWidth and getHeight are the sizes of what is drawn.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {

	// 字号(逻辑像素): 逻辑屏宽 240 左右, 汉字 12 像素宽
	static final float SIZE = 12f;

	static Font defaultFont;

	// 画字用的画笔(字号、字体); Graphics 画字前设颜色
	public Paint paint;
	// 文字顶到基线的距离, drawString 的 y 是文字顶
	float baseline;
	int height;

	Font(float size) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		baseline = -fm.ascent;
		height = Math.round(fm.descent - fm.ascent);
	}

	public static Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font(SIZE);
		return defaultFont;
	}

	// 行高
	public int getHeight() {
		return height;
	}

	public int stringWidth(String s) {
		return Math.round(paint.measureText(s));
	}
}
