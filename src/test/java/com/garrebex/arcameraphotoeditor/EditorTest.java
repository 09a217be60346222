/*
 * Checks the editor as EditorTestSupport opens it: its first layout, the title fallback and the
 * two ways it ends.
 */
package com.garrebex.arcameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import utils.ScreenUtils;

public class EditorTest extends EditorTestSupport
{

	@Test
	public void opensOnThePhotoWithTitleFramesAndCropItem() throws Exception {
		open("My photo");
		int screenWidth = ScreenUtils.getScreenWidth(activity);
		Bitmap shown = bitmapOf((ImageView) view(R.id.ivphoto));
		// The 600x400 photo is shown as a square as wide as the screen.
		assertEquals(screenWidth, shown.getWidth());
		assertEquals(screenWidth, shown.getHeight());
		assertEquals(screenWidth, view(R.id.rlphoto).getWidth());
		assertEquals("My photo", ((TextView) view(R.id.toolbar_title)).getText().toString());
		RecyclerView frames = view(R.id.rvselect);
		// The frames list starts filled with four items, at least one of them already laid out.
		assertEquals(4, frames.getAdapter().getItemCount());
		assertTrue(frames.getChildCount() > 0);
		Menu menu = ((Toolbar) view(R.id.toolbar)).getMenu();
		assertTrue(menu.findItem(R.id.menu_crop).isVisible());
		assertFalse(menu.findItem(R.id.menu_loader).isVisible());
	}

	@Test
	public void missingTitleFallsBackToEditPhoto() throws Exception {
		open(null);
		// With no title extra, the toolbar falls back to the editphoto string.
		assertEquals(activity.getString(R.string.editphoto), ((TextView) view(R.id.toolbar_title)).getText().toString());
	}

	@Test
	public void backInNormalModeEndsTheEditor() throws Exception {
		open("x");
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toolbarNavigationEndsTheEditor() throws Exception {
		open("x");
		Toolbar toolbar = view(R.id.toolbar);
		// The navigation button is found by type, as the toolbar's ImageButton child.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}
}
