/*
 * A FrameLayout of three children: the image, then the two ControlItemViews, added after it so
 * they draw on top and get touches first.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An image sticker with a delete control at its top left and a scale and turn control at its
 * bottom right. The controls show until they are hidden.
 */
public class StickerView extends StickerLayout
{
	private final ImageView imageView;
	private final ControlItemView deleteItem;
	private final ControlItemView transformItem;

	public StickerView(Context context) {
		super(context);
		int controlSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
		// The image is inset by half a control, so the controls sit on its corners.
		imageView = new ImageView(context);
		LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// At density 2 a control is 64 px, so the image is inset 32 px on each side and each
		// control's centre lands on an image corner.
		imageParams.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
		addView(imageView, imageParams);
		deleteItem = new ControlItemView(context, ControlItemView.DELETE);
		addView(deleteItem, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.LEFT));
		transformItem = new ControlItemView(context, ControlItemView.TRANSFORM);
		addView(transformItem, new LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The controls are visible from construction; this hides or shows both at once.
	 */
	public void setControlItemsHidden(boolean hidden) {
		deleteItem.setControlItemsHidden(hidden);
		transformItem.setControlItemsHidden(hidden);
	}
}
