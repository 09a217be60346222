/*
 * Tests stickers and the photo's own gestures through touches sent to the editor's views.
 * lastSticker takes the last child of the photo area, where each new sticker ends up.
 * controlsShown reads a sticker's children 1 and 2, which the tests use as the delete control
 * (tapping it detaches the sticker) and the scale control (dragging it scales and rotates). drag
 * feeds a down, two moves and an up from a view's centre, then idles so the moves are applied
 * before the asserts. The two-finger test builds multi-pointer MotionEvents by hand.
 */
package com.garrebex.arcameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import sticker.StickerView;
import utils.ScreenUtils;

public class StickerTest extends EditorTestSupport
{

	StickerView lastSticker() {
		ViewGroup photoArea = view(R.id.rlphoto);
		return (StickerView) photoArea.getChildAt(photoArea.getChildCount() - 1);
	}

	static boolean controlsShown(StickerView sticker) {
		return sticker.getChildAt(1).getVisibility() == View.VISIBLE && sticker.getChildAt(2).getVisibility() == View.VISIBLE;
	}

	/**
	 * Drags from the middle of a view by (dx, dy), through the window.
	 */
	void drag(View target, float dx, float dy) {
		int[] location = new int[2];
		target.getLocationInWindow(location);
		// Window location plus half the size gives the view's centre in window coordinates, which
		// is where the touches are sent.
		float x = location[0] + target.getWidth() / 2f;
		float y = location[1] + target.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A midway move comes first, so the gesture sees at least one move before the final
		// position.
		touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		idle();
	}

	@Test
	public void eachToolAddsAStickerHalfTheScreenWide() throws Exception {
		open("x");
		int half = ScreenUtils.getScreenWidth(activity) / 2;
		int[] tools = {R.id.icemoji, R.id.icsticker, R.id.icabc};
		String[] items = {"smiley_2", "stkr_2", "quotes_1"};
		for (int i = 0; i < tools.length; i++) {
			pick(tools[i], items[i]);
			Bitmap image = bitmapOf((ImageView) lastSticker().getChildAt(0));
			// The longer side equals half the screen width, for example 540 on a 1080-pixel
			// screen, and the aspect ratio is kept.
			assertEquals(half, Math.max(image.getWidth(), image.getHeight()));
			// None of the chosen items is square, so the shorter side must come out below half.
			assertTrue(Math.min(image.getWidth(), image.getHeight()) < half);
		}
	}

	@Test
	public void stickersAreSelectedMovedTransformedAndDeleted() throws Exception {
		open("x");
		pick(R.id.icemoji, "smiley_1");
		StickerView first = lastSticker();
		pick(R.id.icemoji, "smiley_3");
		StickerView second = lastSticker();
		// Adding a sticker selects it and hides the controls of the one before.
		assertTrue(controlsShown(second) && !controlsShown(first));

		drag(second, 200, 10);
		// A tolerance of 1 pixel allows for rounding in the touch coordinates.
		assertEquals(200, second.getTranslationX(), 1);
		assertEquals(10, second.getTranslationY(), 1);

		tap(first);
		assertTrue(controlsShown(first) && !controlsShown(second));

		// The scale control on the first sticker's bottom right, dragged outwards and down.
		drag(first.getChildAt(2), 60, 20);
		assertTrue(first.getScaleX() > 1.2f);
		assertNotEquals(0f, first.getRotation());

		// Clicking a tool deselects every sticker.
		view(R.id.icframe).performClick();
		assertTrue(!controlsShown(first) && !controlsShown(second));

		// The second sticker is tapped first so that its delete control is shown, then that
		// control is tapped. A detached sticker has a null parent.
		tap(second);
		tap(second.getChildAt(1));
		assertEquals(null, second.getParent());
	}

	@Test
	public void photoMovesAndZoomsUnderTwoFingers() throws Exception {
		open("x");
		View photo = view(R.id.ivphoto);
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		// Each row lists x, y per finger. The first finger goes down at (100, 100), the second at
		// (200, 100), there is one unchanged move, then the fingers spread to 50 and 250. The span
		// grows from 100 to 200, so the scale is 2. Both fingers stay on y = 100, so the angle
		// between them, and the rotation, stay 0.
		float[][] steps = {{100, 100}, {100, 100, 200, 100}, {100, 100, 200, 100}, {50, 100, 250, 100}};
		// The pointer index 1 is shifted into the action, so the POINTER_DOWN refers to the second
		// finger.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
		long now = SystemClock.uptimeMillis();
		for (int step = 0; step < steps.length; step++) {
			int count = steps[step].length / 2;
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
			for (int i = 0; i < count; i++) {
				coords[i] = new MotionEvent.PointerCoords();
				coords[i].x = steps[step][2 * i];
				coords[i].y = steps[step][2 * i + 1];
			}
			// After count, properties and coords come metaState 0, buttonState 0, x and y
			// precision 1, then deviceId, edgeFlags, source and flags all 0.
			MotionEvent event = MotionEvent.obtain(now, now, actions[step], count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			photo.dispatchTouchEvent(event);
			// Each event is returned to the pool once dispatched, since obtain hands out pooled
			// instances.
			event.recycle();
		}
		assertEquals(2f, photo.getScaleX(), 0.01f);
		assertEquals(0f, photo.getRotation(), 0.01f);
	}
}
