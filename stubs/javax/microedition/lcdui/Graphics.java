/*
 * MIDP layer: stands in for the J2ME runtime's javax.microedition.lcdui.Graphics on Android.
 * Only what the game calls. Draws on the android.graphics.Canvas it is given, in the canvas's
 * own coordinates: the canvas may already be scaled (MJQYActivity.getCanvasBmp, which also
 * changes the scale between frames), and that matrix is kept. The clip sits in one save level
 * of its own on the canvas, so whatever is drawn on getCanvas() is clipped too; setClip leaves
 * that level (keeping the canvas's current matrix) and opens a new one, which replaces the clip.
 * Coordinates and sizes have MIDP's meanings; anchor is always 0 in the game (TOP|LEFT).
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

	// 当前颜色的画笔; Game.paint 也用它把整帧画到屏幕上
	public Paint mPaint;

	Canvas canvas;
	Font font;

	int clipX, clipY, clipW, clipH;
	// 剪裁那一层: restoreToCount 用的值, -1 表示没有
	int clipSave = -1;

	Matrix matrix = new Matrix();
	Path path = new Path();
	RectF rectF = new RectF();
	Rect bounds = new Rect();

	public Graphics(Canvas c) {
		mPaint = new Paint();
		mPaint.setColor(0xFF000000);
		mPaint.setStrokeWidth(1);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);
		font = Font.getDefaultFont();
		setCanvas(c);
	}

	// 每帧调用: 剪裁回到整个画布 (同 MIDP 每次 paint), 颜色和字体保留
	public void setCanvas(Canvas c) {
		if (canvas != null)
			endClip();
		canvas = c;
		// 画布坐标下的整个画布 (已缩放时即逻辑屏)
		c.getClipBounds(bounds);
		clipX = bounds.left;
		clipY = bounds.top;
		clipW = bounds.width();
		clipH = bounds.height();
	}

	// 给 Tool.drawRegion 直接在画布上画 (当前剪裁有效; 画完要 save/restore 配对)
	public Canvas getCanvas() {
		return canvas;
	}

	public void setFont(Font f) {
		font = (f == null) ? Font.getDefaultFont() : f;
	}

	// 0xRRGGBB, 总是不透明
	public void setColor(int rgb) {
		mPaint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		mPaint.setColor(0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
	}

	// 0xAARRGGBB, 保留透明度 (半透明遮罩)
	public void setARGBColor(int argb) {
		mPaint.setColor(argb);
	}

	public int getColor() {
		return mPaint.getColor() & 0xFFFFFF;
	}

	// MIDP: 替换剪裁 (不是求交)
	public void setClip(int x, int y, int w, int h) {
		endClip();
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + Math.max(w, 0), y + Math.max(h, 0));
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
	}

	// 退出剪裁那一层, 保留画布此刻的矩阵 (其间画布可能又被缩放过)
	void endClip() {
		if (clipSave < 0)
			return;
		// 那一层还在 (画布没有换新)
		if (canvas.getSaveCount() > clipSave) {
			canvas.getMatrix(matrix);
			canvas.restoreToCount(clipSave);
			canvas.setMatrix(matrix);
		}
		clipSave = -1;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, mPaint);
	}

	// MIDP: 边框占 w+1 x h+1 个像素; 用填充画, 缩放后线宽仍是一个逻辑像素
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w + 1, y + 1, mPaint);
		if (h > 0)
			canvas.drawRect(x, y + h, x + w + 1, y + h + 1, mPaint);
		if (h > 1) {
			canvas.drawRect(x, y + 1, x + 1, y + h, mPaint);
			if (w > 0)
				canvas.drawRect(x + w, y + 1, x + w + 1, y + h, mPaint);
		}
	}

	// 两个端点都画: 线宽 1, 方头, 从像素中心到像素中心
	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, mPaint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, mPaint);
	}

	// arcW/arcH 是圆角的直径
	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		if (w <= 0 || h <= 0)
			return;
		rectF.set(x, y, x + w, y + h);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rectF, arcW / 2f, arcH / 2f, mPaint);
	}

	// (x,y) 是图的左上角; 图不受当前颜色影响
	public void drawImage(Image img, int x, int y, int anchor) {
		// The anchor is ignored here and the top-left always goes at (x,y); MIDP also honours
		// HCENTER, VCENTER, RIGHT and BOTTOM.
		canvas.drawBitmap(img.bitmap, x, y, null);
	}

	// y 是文字的顶, 不是基线
	public void drawString(String s, int x, int y, int anchor) {
		Paint p = font.paint;
		p.setColor(mPaint.getColor());
		// The anchor is ignored here too, so the text always hangs from y; MIDP places it by
		// BASELINE, BOTTOM or HCENTER when those are given.
		canvas.drawText(s, x, y + font.baseline, p);
	}
}
