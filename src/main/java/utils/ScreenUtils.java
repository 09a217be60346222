/*
 * Reads the width from the current display metrics, in pixels.
 */
package utils;

import android.content.Context;

public final class ScreenUtils
{

	/**
	 * The screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
