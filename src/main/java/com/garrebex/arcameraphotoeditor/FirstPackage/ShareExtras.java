package com.garrebex.arcameraphotoeditor.FirstPackage;

/**
 * Intent extras handed to the share screen.
 */
public final class ShareExtras
{
	/**
	 * Absolute path of the saved photo.
	 */
	public static final String IMAGE_PATH = "com.garrebex.arcameraphotoeditor.IMAGE_PATH";
}
