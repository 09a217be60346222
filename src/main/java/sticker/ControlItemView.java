/*
 * Each control lives inside a sticker. DELETE removes that sticker from its parent on release.
 * TRANSFORM records the finger's distance and angle from the sticker's centre on touch-down, and
 * on each move it applies their ratio and difference to the starting scale and rotation.
 */
package sticker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrebex.arcameraphotoeditor.R;

/**
 * A control on a sticker's corner. DELETE removes the sticker from the photo; dragging TRANSFORM
 * scales and turns the sticker about its centre, following the finger.
 */
public class ControlItemView extends ImageView
{
	public static final int DELETE = 0;
	public static final int TRANSFORM = 1;

	private final int action;
	private double startDistance, startAngle;
	private float startScale, startRotation;

	public ControlItemView(Context context, int action) {
		super(context);
		this.action = action;
		setImageResource(action == DELETE ? R.drawable.sticker_delete : R.drawable.sticker_transform);
	}

	/**
	 * A hidden control stays in the layout but takes no touches.
	 */
	public void setControlItemsHidden(boolean hidden) {
		setVisibility(hidden ? INVISIBLE : VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The control's parent must be the sticker, and the sticker's parent a ViewGroup.
		View sticker = (View) getParent();
		if (action == DELETE) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				((ViewGroup) sticker.getParent()).removeView(sticker);
			}
			// Returning true from the down keeps the gesture here, so the up arrives and the
			// sticker under the control is not dragged.
			return true;
		}
		// Scaling and turning keep the sticker's centre in place, so it is found from the layout
		// and the translation alone.
		int[] parentLocation = new int[2];
		((View) sticker.getParent()).getLocationOnScreen(parentLocation);
		float centerX = parentLocation[0] + sticker.getLeft() + sticker.getTranslationX() + sticker.getWidth() / 2f;
		float centerY = parentLocation[1] + sticker.getTop() + sticker.getTranslationY() + sticker.getHeight() / 2f;
		// Raw screen coordinates, since the control itself turns and scales with the sticker.
		double distance = Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
		double angle = Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startDistance = distance;
			startAngle = angle;
			startScale = sticker.getScaleX();
			startRotation = sticker.getRotation();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDistance > 0) {
			// Example: a down 50 px from the centre at scale 1, then a move to 100 px, gives scale
			// 2.
			float scale = (float) (startScale * distance / startDistance);
			sticker.setScaleX(scale);
			sticker.setScaleY(scale);
			sticker.setRotation((float) (startRotation + angle - startAngle));
		}
		return true;
	}
}
