/*
 * Like BackgroundColorAdapter, paints each square's background with its colour string, but the
 * squares are always 48 dp rather than a given height.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Colour swatches for the text, given as Color.parseColor strings.
 */
public class TextColorAdapter extends ItemAdapter
{

	public interface OnTextColorClickListener extends OnItemClickListener
	{
	}

	public TextColorAdapter(String[] colors, Context context) {
		super(colors, context, dpToPx(context, 48));
	}

	@Override
	void bindItemView(View view, String item) {
		view.setBackgroundColor(Color.parseColor(item));
	}
}
