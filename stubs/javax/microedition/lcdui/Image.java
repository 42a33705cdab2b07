/*
 * MIDP layer: stands in for the J2ME runtime's javax.microedition.lcdui.Image on Android.
 * Only what the game calls. An Image holds an android.graphics.Bitmap: a PNG asset read
 * through the AssetManager given to Set_assetmanager, or a mutable off-screen image.
 */
package javax.microedition.lcdui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	static AssetManager assetmanager;

	Bitmap bitmap;

	Image(Bitmap b) {
		// 不按屏幕密度缩放: 一个图片像素就是一个逻辑像素
		b.setDensity(Bitmap.DENSITY_NONE);
		bitmap = b;
	}

	public static void Set_assetmanager(AssetManager am) {
		assetmanager = am;
	}

	// 读 PNG 资源, 路径开头的一个 "/" 去掉 (同 Game.returnpath)
	public static Image createImage(String path) throws IOException {
		if (path.startsWith("/"))
			path = path.substring(1);
		InputStream in = assetmanager.open(path);
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap b = BitmapFactory.decodeStream(in, null, opts);
			if (b == null)
				throw new IOException("not an image: " + path);
			return new Image(b);
		} finally {
			in.close();
		}
	}

	// 可画的图, 像 MIDP 一样初始全白
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	// argb 每行 w 个, processAlpha 为 false 时全部不透明
	public static Image createRGBImage(int[] argb, int w, int h, boolean processAlpha) {
		int[] c = argb;
		if (!processAlpha) {
			c = new int[w * h];
			for (int i = 0; i < c.length; i++)
				c[i] = argb[i] | 0xFF000000;
		}
		return new Image(Bitmap.createBitmap(c, w, h, Bitmap.Config.ARGB_8888));
	}

	// 每次一个新的 Graphics, 画在同一张图上
	public Graphics getGraphics() {
		return new Graphics(new Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] argb, int offset, int scanlength, int x, int y, int w, int h) {
		bitmap.getPixels(argb, offset, scanlength, x, y, w, h);
	}

	// 给 Tool.drawRegion 等直接画位图
	public Bitmap getBitmap() {
		return bitmap;
	}
}
