/*
 * Adds nothing to ItemAdapter: each asset path is decoded as a thumbnail within 256x256 and shown
 * in a square image view.
 */
package adapters;

import android.content.Context;

/**
 * Filter thumbnails, given as asset paths, in squares as high as the list.
 */
public class FilterListAdapter extends ItemAdapter
{

	public interface OnFilterClickListener extends OnItemClickListener
	{
	}

	public FilterListAdapter(String[] assetPaths, Context context, int height) {
		super(assetPaths, context, height);
	}
}
