/*
 * blur runs blurLine over every row, from the pixels into a second buffer, then over every column,
 * from that buffer back into the first, and copies the result into a new bitmap.
 */
package blur;

import android.graphics.Bitmap;

/**
 * Box blur, one pass along the rows and one along the columns.
 */
public final class BlurUtils
{

	/**
	 * Returns a new mutable bitmap in which each pixel is the mean of the pixels within radius of
	 * it, first along its row, then along its column. The input is left as it was.
	 */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] rows = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			blurLine(pixels, rows, y * width, 1, width, radius);
		}
		for (int x = 0; x < width; x++) {
			blurLine(rows, pixels, x, width, height, radius);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Blurs count pixels of in, from start with the given step, into out. The window is clipped
	 * at the ends of the line.
	 */
	private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
		int[] sums = new int[4];
		int window = 0;
		// Pre-loads the first radius pixels, so the first step's add completes the window from i -
		// radius to i + radius, clipped to the line.
		for (int i = 0; i < Math.min(radius, count); i++) {
			add(sums, in[start + i * step], 1);
			window++;
		}
		for (int i = 0; i < count; i++) {
			if (i + radius < count) {
				add(sums, in[start + (i + radius) * step], 1);
				window++;
			}
			if (i - radius - 1 >= 0) {
				add(sums, in[start + (i - radius - 1) * step], -1);
				window--;
			}
			// Integer means, rounded down. With count 5 and radius 2 the windows hold 3, 4, 5, 4,
			// then 3 pixels; window never reaches zero because pixel i itself is always in it.
			out[start + i * step] = (sums[0] / window) << 24 | (sums[1] / window) << 16 | (sums[2] / window) << 8 | (sums[3] / window);
		}
	}

	private static void add(int[] sums, int color, int sign) {
		// The unsigned shift keeps alpha in 0 to 255 instead of going negative.
		sums[0] += sign * (color >>> 24);
		sums[1] += sign * ((color >> 16) & 0xff);
		sums[2] += sign * ((color >> 8) & 0xff);
		sums[3] += sign * (color & 0xff);
	}
}
