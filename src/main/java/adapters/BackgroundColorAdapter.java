/*
 * Keeps ItemAdapter's square image views, as high as the list, and paints each one's background
 * with its colour string; Color.parseColor throws on a string it cannot read.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Colour swatches for the frame tint, given as Color.parseColor strings, in squares as high as
 * the list.
 */
public class BackgroundColorAdapter extends ItemAdapter
{

	public interface OnBackgroundColorClickListener extends OnItemClickListener
	{
	}

	public BackgroundColorAdapter(String[] colors, Context context, int height) {
		super(colors, context, height);
	}

	@Override
	void bindItemView(View view, String item) {
		view.setBackgroundColor(Color.parseColor(item));
	}
}
