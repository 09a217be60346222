/*
 * Each test calls open first, which fills the activity field that view, pick, selectMenuItem,
 * pressBack and touch all use. Every helper that acts ends with idle, so posted main-thread work
 * has run before the test checks anything. The photo lives in a TemporaryFolder that is removed
 * after each test.
 */
package com.garrebex.arcameraphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Opens the editor the way the crop step does, on a photo of coloured squares, and drives it
 * with clicks and touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestSupport
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	ImageFilter_Activity activity;

	/**
	 * Static so that EditorLauncher can build the same intent. The data is the photo's file URI,
	 * the extras carry the toolbar and widget colours, and the title extra is left out entirely
	 * when title is null.
	 */
	static Intent editorIntent(File photo, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFilter_Activity.class);
		intent.setData(Uri.fromFile(photo));
		intent.putExtra("com.yalantis.ucrop.ToolbarColor", Color.rgb(33, 150, 243));
		intent.putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", Color.WHITE);
		if (title != null) {
			intent.putExtra("com.yalantis.ucrop.UcropToolbarTitleText", title);
		}
		return intent;
	}

	/**
	 * A 600x400 photo of 20 px squares, no two neighbours of the same colour.
	 */
	File writePhoto() throws IOException {
		int[] pixels = new int[600 * 400];
		for (int i = 0; i < pixels.length; i++) {
			// The square index is the square's column plus its row, so a step right or down
			// changes it by 1 and so changes its colour modulo 3; pixel 625, at x 25 and y 1, is
			// in square 1 and green.
			int square = (i % 600) / 20 + (i / 600) / 20;
			pixels[i] = square % 3 == 0 ? Color.rgb(200, 40, 40) : square % 3 == 1 ? Color.rgb(40, 200, 40) : Color.rgb(40, 40, 200);
		}
		// newFile throws if the file already exists, so open can run only once per test.
		File file = temp.newFile("photo.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(pixels, 600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	ImageFilter_Activity open(String title) throws IOException {
		activity = Robolectric.buildActivity(ImageFilter_Activity.class, editorIntent(writePhoto(), title)).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	static Bitmap bitmapOf(ImageView imageView) {
		// The drawable must be a BitmapDrawable, or the cast throws.
		return imageView.getDrawable() == null ? null : ((BitmapDrawable) imageView.getDrawable()).getBitmap();
	}

	/**
	 * Clicks a tool, lets the list it fills lay out and clicks the item whose string holds the
	 * name.
	 */
	void pick(int toolId, String name) {
		view(toolId).performClick();
		idle();
		RecyclerView list = view(R.id.rvselect);
		// Only children laid out now are searched, so an item scrolled out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			// ItemAdapter sets the content description to the item's string, so part of a path,
			// such as 02 for frames/02.png, is enough.
			if (list.getChildAt(i).getContentDescription().toString().contains(name)) {
				list.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}

	void selectMenuItem(int id) {
		((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
		idle();
	}

	void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Lets background tasks finish and their results reach the main thread, until the condition
	 * holds.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked first. 500 tries of 20 ms give about 10 s before failing; each
		// sleep gives background threads time, and idle delivers what they post.
		for (int i = 0; !condition.call(); i++) {
			if (i == 500) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * Taps the middle of a view, through the window.
	 */
	void tap(View target) {
		int[] location = new int[2];
		target.getLocationInWindow(location);
		// Both events carry the same point, so the view sees a tap with no movement.
		touch(MotionEvent.ACTION_DOWN, location[0] + target.getWidth() / 2f, location[1] + target.getHeight() / 2f);
		touch(MotionEvent.ACTION_UP, location[0] + target.getWidth() / 2f, location[1] + target.getHeight() / 2f);
		idle();
	}

	/**
	 * Sends a touch to the window at the given window coordinates, so it reaches whatever view
	 * is there.
	 */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// Dispatching through the decor view hit-tests like a real finger, so the touch reaches
		// the topmost view at that point.
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}
}
