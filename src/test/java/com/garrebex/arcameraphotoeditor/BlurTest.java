/*
 * Drives blur mode through EditorTestSupport. blurAt opens the editor, keeps the photo's bitmap,
 * enters blur mode and touches the blur view; each test then checks how that result is kept or
 * dropped.
 */
package com.garrebex.arcameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class BlurTest extends EditorTestSupport
{
	Bitmap original;

	/**
	 * Enters blur mode, touches the blur view at (x, y) and waits for the blurred image.
	 */
	Bitmap blurAt(float x, float y) throws Exception {
		open("x");
		original = bitmapOf((ImageView) view(R.id.ivphoto));
		view(R.id.icblur).performClick();
		idle();
		assertEquals(View.VISIBLE, view(R.id.rlblur).getVisibility());
		assertFalse(view(R.id.icframe).isClickable());
		final ImageView blurView = view(R.id.ivblur);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		blurView.dispatchTouchEvent(down);
		// The blur result arrives from background work, so this polls until the blur view has a
		// bitmap.
		waitFor(() -> bitmapOf(blurView) != null);
		return bitmapOf(blurView);
	}

	@Test
	public void touchBlursAllButASpotAndCropPutsItOnThePhoto() throws Exception {
		Bitmap blurred = blurAt(160, 160);
		// The touched spot keeps its original pixel, while a pixel 140 px away on each axis is
		// changed.
		assertEquals(original.getPixel(160, 160), blurred.getPixel(160, 160));
		assertNotEquals(original.getPixel(300, 300), blurred.getPixel(300, 300));
		selectMenuItem(R.id.menu_crop);
		// Crop must put the very same bitmap object on the photo, not a copy.
		assertSame(blurred, bitmapOf((ImageView) view(R.id.ivphoto)));
		assertEquals(View.GONE, view(R.id.ivblur).getVisibility());
		assertTrue(view(R.id.icframe).isClickable());
	}

	@Test
	public void backLeavesThePhotoAsItWas() throws Exception {
		Bitmap blurred = blurAt(160, 160);
		pressBack();
		assertSame(original, bitmapOf((ImageView) view(R.id.ivphoto)));
		assertNotEquals(original.getPixel(300, 300), blurred.getPixel(300, 300));
		assertEquals(View.GONE, view(R.id.rlblur).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void touchPastTheRightEdgeIsClamped() throws Exception {
		Bitmap blurred = blurAt(400, 160);
		// A touch at x 400 still leaves the pixel at x 315 unblurred while x 100 is blurred, so
		// the spot is held inside the image.
		assertEquals(original.getPixel(315, 160), blurred.getPixel(315, 160));
		assertNotEquals(original.getPixel(100, 160), blurred.getPixel(100, 160));
	}
}
