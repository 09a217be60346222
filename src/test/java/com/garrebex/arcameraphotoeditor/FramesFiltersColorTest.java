/*
 * Checks the editor's frame, filter and colour tools on the activity opened through
 * EditorTestSupport. Picking a frame lays a 720-pixel-wide bitmap with a see-through middle over
 * the photo, and frame_00000 clears it. Picking a filter turns the photo grey, and the first
 * filter gives back the very same original bitmap object. A swatch puts a colour filter on the
 * frame view and None removes it. The last test calls BitmapUtils.applyFilter directly, with a
 * lookup table built in code and with the grey table from the assets.
 */
package com.garrebex.arcameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import bitmap.BitmapLoader;
import bitmap.BitmapUtils;

public class FramesFiltersColorTest extends EditorTestSupport
{

	@Test
	public void frameLaysOverThePhotoAndFrame00000TakesItOff() throws Exception {
		open("x");
		pick(R.id.icframe, "frame_00002");
		Bitmap frame = bitmapOf((ImageView) view(R.id.ivframe));
		assertEquals(720, frame.getWidth());
		// The frame's centre pixel is fully transparent, so the photo shows through the middle of
		// the frame.
		assertEquals(0, Color.alpha(frame.getPixel(360, 360)));
		pick(R.id.icframe, "frame_00000");
		assertNull(bitmapOf((ImageView) view(R.id.ivframe)));
	}

	@Test
	public void filterMapsThePhotoAndTheFirstShowsTheOriginal() throws Exception {
		open("x");
		ImageView photoView = view(R.id.ivphoto);
		Bitmap original = bitmapOf(photoView);
		pick(R.id.iceffect, "thumb_filter_00002");
		int pixel = bitmapOf(photoView).getPixel(5, 5);
		assertNotEquals(original.getPixel(5, 5), pixel);
		assertEquals(Color.red(pixel), Color.green(pixel));
		assertEquals(Color.green(pixel), Color.blue(pixel));
		pick(R.id.iceffect, "thumb_filter_00001");
		// assertSame, not assertEquals: the first filter has to hand back the original bitmap
		// object, not a filtered copy of it.
		assertSame(original, bitmapOf(photoView));
	}

	@Test
	public void swatchTintsTheFrameAndNoneClearsIt() throws Exception {
		open("x");
		pick(R.id.icframe, "frame_00001");
		pick(R.id.iccolor, "#");
		// The None button is visible only once a swatch has been applied.
		assertEquals(View.VISIBLE, view(R.id.btnNone).getVisibility());
		ImageView frameView = view(R.id.ivframe);
		assertNotNull(frameView.getColorFilter());
		view(R.id.btnNone).performClick();
		assertNull(frameView.getColorFilter());
	}

	@Test
	public void identityLookupKeepsColoursAndGreyLookupMakesThemGrey() throws Exception {
		open("x");
		// The table is an 8×8 grid of 64×64 tiles. Blue picks the tile (column blue % 8, row blue
		// / 8), red is x inside the tile and green is y. Each entry holds its own levels times 4.
		// For rgb(200, 100, 40): red 50, green 25, blue 10 gives tile row 1, column 2, and index
		// (1*64+25)*512 + 2*64+50 = 45746, where rgb(200, 100, 40) is stored.
		int[] table = new int[512 * 512];
		for (int blue = 0; blue < 64; blue++) {
			for (int red = 0; red < 64; red++) {
				for (int green = 0; green < 64; green++) {
					table[(blue / 8 * 64 + green) * 512 + blue % 8 * 64 + red] = Color.rgb(red * 4, green * 4, blue * 4);
				}
			}
		}
		// Every channel is a multiple of 4, with 252 = 63*4 the top level, so each colour lands
		// exactly on a table entry and must come back unchanged.
		int[] colors = {Color.rgb(200, 100, 40), Color.rgb(40, 252, 120)};
		Bitmap photo = Bitmap.createBitmap(colors, 2, 1, Bitmap.Config.ARGB_8888);
		Bitmap same = BitmapUtils.applyFilter(activity, photo, Bitmap.createBitmap(table, 512, 512, Bitmap.Config.ARGB_8888));
		assertEquals(colors[0], same.getPixel(0, 0));
		assertEquals(colors[1], same.getPixel(1, 0));
		Bitmap grey = BitmapUtils.applyFilter(activity, photo, BitmapLoader.fromAsset(activity, new int[]{512, 512}, "filter/filter_00002.png"));
		for (int x = 0; x < 2; x++) {
			int pixel = grey.getPixel(x, 0);
			assertEquals(Color.red(pixel), Color.green(pixel));
			assertEquals(Color.green(pixel), Color.blue(pixel));
		}
	}
}
