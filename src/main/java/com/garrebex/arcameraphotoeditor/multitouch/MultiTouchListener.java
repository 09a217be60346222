/*
 * onTouch turns each event into up to two points in the parent's space. It applies the change
 * since the previous event to the view's translation, scale and rotation, then stores the points
 * for the next event.
 */
package com.garrebex.arcameraphotoeditor.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and moves, zooms and rotates it with two. Touch points
 * are mapped into the parent's coordinates, so the view's own transform does not disturb them.
 */
public class MultiTouchListener implements View.OnTouchListener
{
	/**
	 * The first two pointers of the last event, and how many pointers it had. A move is only
	 * applied when the pointer count has not changed since that event.
	 */
	private final float[] lastPoints = new float[4];
	private int lastPointerCount;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Works on a copy, so the delivered event keeps its own coordinates; the copy is recycled
		// once read.
		MotionEvent parentEvent = MotionEvent.obtain(event);
		parentEvent.transform(view.getMatrix());
		int pointerCount = Math.min(parentEvent.getPointerCount(), 2);
		float[] points = new float[4];
		for (int i = 0; i < pointerCount; i++) {
			points[2 * i] = parentEvent.getX(i);
			points[2 * i + 1] = parentEvent.getY(i);
		}
		parentEvent.recycle();

		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointerCount == lastPointerCount) {
			if (pointerCount == 1) {
				view.setTranslationX(view.getTranslationX() + points[0] - lastPoints[0]);
				view.setTranslationY(view.getTranslationY() + points[1] - lastPoints[1]);
			} else {
				// The midpoint moves the view, the distance zooms it and the angle turns it.
				view.setTranslationX(view.getTranslationX() + (points[0] + points[2] - lastPoints[0] - lastPoints[2]) / 2);
				view.setTranslationY(view.getTranslationY() + (points[1] + points[3] - lastPoints[1] - lastPoints[3]) / 2);
				// Example: fingers moving from (0,0),(100,0) to (0,0),(0,100) keep a span of 100,
				// so the scale stays; the angle turns from 0 to 90 degrees and the midpoint moves
				// by (-50, 50).
				float lastSpan = (float) Math.hypot(lastPoints[2] - lastPoints[0], lastPoints[3] - lastPoints[1]);
				float span = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
				// A zero span, with both fingers at one point, would divide by zero or scale to
				// nothing, so zoom is skipped.
				if (lastSpan > 0 && span > 0) {
					view.setScaleX(view.getScaleX() * span / lastSpan);
					view.setScaleY(view.getScaleY() * span / lastSpan);
				}
				double lastAngle = Math.atan2(lastPoints[3] - lastPoints[1], lastPoints[2] - lastPoints[0]);
				double angle = Math.atan2(points[3] - points[1], points[2] - points[0]);
				// Crossing the atan2 seam at 180 degrees gives a step near 360, which leaves the
				// view looking the same.
				view.setRotation(view.getRotation() + (float) Math.toDegrees(angle - lastAngle));
			}
		}

		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastPointerCount = 0;
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			// The lifted pointer is still in this event. The next move starts a new gesture.
			lastPointerCount = -1;
		} else {
			lastPointerCount = pointerCount;
			System.arraycopy(points, 0, lastPoints, 0, 4);
		}
		// Claims every event, so the rest of the gesture comes here.
		return true;
	}
}
