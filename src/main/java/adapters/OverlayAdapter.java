/*
 * ItemAdapter's default thumbnails, in squares fixed at 64 dp instead of following the list
 * height.
 */
package adapters;

import android.content.Context;

/**
 * Thumbnails of frames, smileys, stickers and quotes, given as asset paths.
 */
public class OverlayAdapter extends ItemAdapter
{

	public interface OnOverlayClickListener extends OnItemClickListener
	{
	}

	public OverlayAdapter(String[] assetPaths, Context context) {
		super(assetPaths, context, dpToPx(context, 64));
	}
}
