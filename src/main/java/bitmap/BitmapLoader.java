/*
 * Each loader decodes twice. The first pass, with inJustDecodeBounds set, fills only outWidth and
 * outHeight. setSampleSize picks the power-of-two step from those and clears the flag, and the
 * second pass decodes the pixels at that step.
 */
package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos, resources and assets, subsampled so that the result is no larger than a bound
 * given as {maxWidth, maxHeight}.
 */
public final class BitmapLoader
{

	public static Bitmap fromFile(Context context, int[] bound, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		setSampleSize(options, bound);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Resources are decoded at their own size, without the screen density scaling.
	 */
	public static Bitmap fromResource(Context context, int[] bound, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		setSampleSize(options, bound);
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	/**
	 * Returns null when the asset can't be read.
	 */
	public static Bitmap fromAsset(Context context, int[] bound, String assetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			// An asset stream can be read only once, so the size pass and the pixel pass each open
			// their own.
			InputStream boundsStream = context.getAssets().open(assetPath);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();
			setSampleSize(options, bound);
			InputStream stream = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes the smallest power of two that brings both sides within the bound, then switches the
	 * options from reading the bounds to decoding.
	 */
	private static void setSampleSize(BitmapFactory.Options options, int[] bound) {
		int sampleSize = 1;
		// Sides are divided rounding up: 4000x3000 within 1440x1440 tries 4000 at step 1 and 2000
		// at step 2, then 1000x750 at step 4, which fits.
		while ((options.outWidth + sampleSize - 1) / sampleSize > bound[0]
				|| (options.outHeight + sampleSize - 1) / sampleSize > bound[1]) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		// If the flag were left set, the second decode would again return only the size and no
		// bitmap.
		options.inJustDecodeBounds = false;
	}
}
