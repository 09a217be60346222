/*
 * lastX, lastY and moved carry one gesture from down to up; the id passed to the select listener
 * is whatever the caller set with setId.
 */
package sticker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A sticker's frame on the photo. A touch on it first reports the sticker as selected; dragging
 * then moves it, and a touch that ends where it began is a click.
 */
public class StickerLayout extends FrameLayout
{

	public interface OnStickerSelectListener
	{
		void onStickerSelected(int id);
	}

	private OnStickerSelectListener selectListener;
	private final int touchSlop;
	private float lastX, lastY;
	private boolean moved;

	public StickerLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnStickerSelectListener(OnStickerSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * Raw coordinates are used, so the sticker's own movement, scale and rotation do not disturb
	 * the drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				lastY = event.getRawY();
				moved = false;
				if (selectListener != null) {
					selectListener.onStickerSelected(getId());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;
				// lastX and lastY stay at the down point until the slop is passed, so with a slop
				// of 16 px a 20 px drag moves the sticker the whole 20 px at once; after that
				// every move applies.
				if (moved || Math.hypot(dx, dy) > touchSlop) {
					moved = true;
					setTranslationX(getTranslationX() + dx);
					setTranslationY(getTranslationY() + dy);
					lastX = event.getRawX();
					lastY = event.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					performClick();
				}
				break;
		}
		// Claiming the down is what makes the moves and the up arrive.
		return true;
	}
}
