/*
 * Three independent bitmap helpers with no shared state; the two that work on pixels build a new
 * ARGB_8888 bitmap for their result.
 */
package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Resizing, mask cut-outs and colour lookup filters.
 */
public final class BitmapUtils
{

	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * A mask-sized piece of src from (x, y), kept only where the mask is opaque. Parts past src's
	 * edge stay transparent.
	 */
	public static Bitmap cropWithMask(Bitmap src, Bitmap mask, int x, int y) {
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Shifting src by (-x, -y) puts its point (x, y) at the result's top left.
		canvas.drawBitmap(src, -x, -y, null);
		Paint maskPaint = new Paint();
		// DST_IN keeps what was drawn only where the mask has alpha, scaled by that alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		return result;
	}

	/**
	 * Maps each pixel through a 512x512 lookup image of 8x8 tiles, each 64x64. The pixel's blue
	 * picks the tile, red the column in it and green the row. Alpha is kept.
	 */
	public static Bitmap applyFilter(Context context, Bitmap photo, Bitmap lookup) {
		int width = photo.getWidth();
		int height = photo.getHeight();
		int[] pixels = new int[width * height];
		photo.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] table = new int[512 * 512];
		// The lookup must be at least 512x512, or getPixels throws.
		lookup.getPixels(table, 0, 512, 0, 0, 512, 512);
		for (int i = 0; i < pixels.length; i++) {
			// Each channel keeps its top six bits, 0 to 63, so red 200 gives 50.
			int red = (pixels[i] >> 18) & 63;
			int green = (pixels[i] >> 10) & 63;
			int blue = (pixels[i] >> 2) & 63;
			int x = blue % 8 * 64 + red;
			// For red 200, green 40 and blue 40 the indices are 50, 10 and 10; blue 10 is tile
			// column 2, row 1, so x is 178 and y is 74.
			int y = blue / 8 * 64 + green;
			pixels[i] = (pixels[i] & 0xff000000) | (table[y * 512 + x] & 0x00ffffff);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
