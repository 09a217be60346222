/*
 * Shows each font asset as a full-width row, 48 dp high, of white 24 sp text that names the file
 * in that same typeface.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Font samples: each font's file name, written in that font.
 */
public class FontAdapter extends ItemAdapter
{

	public interface OnFontClickListener extends OnItemClickListener
	{
	}

	public FontAdapter(String[] fontPaths, Context context) {
		super(fontPaths, context, dpToPx(context, 48));
	}

	@Override
	View createItemView() {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(24);
		return textView;
	}

	@Override
	void bindItemView(View view, String item) {
		TextView textView = (TextView) view;
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), item));
		// The label drops the folder and the extension, so fonts/Sample.ttf shows Sample; a path
		// with no dot after its last slash makes substring throw.
		textView.setText(item.substring(item.lastIndexOf('/') + 1, item.lastIndexOf('.')));
	}
}
