/*
 * Tests saving the edited photo from the crop menu item and the share screen that follows.
 * assertSavedAndShared waits until an activity with a component is started. It then checks that
 * this is ImageSharingActivity, that the named file lies in the app's folder on external storage,
 * that the file has the photo area's size, and that a media scan was broadcast for it. The tests
 * cover the path that asks for storage permission, the path where permission is already granted
 * and there is no network, a folder that can't be written, and the share screen's chooser on its
 * own.
 */
package com.garrebex.arcameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrebex.arcameraphotoeditor.FirstPackage.ImageSharingActivity;
import com.garrebex.arcameraphotoeditor.FirstPackage.ShareExtras;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SaveShareTest extends EditorTestSupport
{
	/**
	 * Set inside the waitFor lambda, which can't assign a local, and read by the asserts after it.
	 */
	Intent shareIntent;

	/**
	 * Waits for the share screen to be started, and checks the saved photo it names.
	 */
	void assertSavedAndShared() throws Exception {
		// The permission request is recorded as a started activity too, without a component.
		waitFor(() -> (shareIntent = shadowOf(activity).getNextStartedActivity()) != null && shareIntent.getComponent() != null);
		assertEquals(ImageSharingActivity.class.getName(), shareIntent.getComponent().getClassName());
		String path = shareIntent.getStringExtra(ShareExtras.IMAGE_PATH);
		// Only the folder and the "Photo_" prefix are checked, since the rest of the file name is
		// not fixed here.
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name) + "/Photo_"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		View photoArea = view(R.id.rlphoto);
		// The saved image has exactly the pixel size of the rlphoto view, not of the source
		// bitmap.
		assertEquals(photoArea.getWidth(), saved.getWidth());
		assertEquals(photoArea.getHeight(), saved.getHeight());
		// The scan broadcast must carry the file URI of the same path the share intent names.
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(scan ->
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && Uri.fromFile(new File(path)).equals(scan.getData())));
	}

	/**
	 * Opens the editor with no network, so no ad is tried, and with storage already granted.
	 */
	void openOfflineWithStorage() throws Exception {
		open("x");
		// A null active network makes the connectivity manager report no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Granting storage beforehand lets crop go straight to saving, with none of the rationale
		// dialog that the first test answers.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void cropAsksForStorageAndSavesOnceGranted() throws Exception {
		open("x");
		selectMenuItem(R.id.menu_crop);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.permission_write_storage_rationale),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Accepting the rationale leads to the system permission request.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
		// Robolectric only records the request and never answers it. So the test grants the
		// permission and delivers the result itself, reusing the recorded request code so the
		// activity recognises its own request.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertSavedAndShared();
	}

	@Test
	public void offlineOpensTheShareScreenAtOnce() throws Exception {
		openOfflineWithStorage();
		selectMenuItem(R.id.menu_crop);
		assertSavedAndShared();
	}

	@Test
	public void unwritableFolderShowsTheErrorAndSharesNothing() throws Exception {
		openOfflineWithStorage();
		// A plain file where the photo folder belongs: no photo can be written under it.
		assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile());
		selectMenuItem(R.id.menu_crop);
		// The toast appears only after the save fails off the click path, so the test polls for
		// it.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Couldn't save photo, error", ShadowToast.getTextOfLatestToast());
		// Storage was granted up front, so not even a permission request was queued: null means
		// nothing at all was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareScreenShowsThePhotoAndSharesItThroughAChooser() throws Exception {
		File photo = writePhoto();
		Intent intent = new Intent().putExtra(ShareExtras.IMAGE_PATH, photo.getPath());
		// The share screen is built straight from an intent that names the file, without the
		// editor.
		ImageSharingActivity share = Robolectric.buildActivity(ImageSharingActivity.class, intent).setup().get();
		// The image view shows the written photo at width 600.
		assertEquals(600, bitmapOf((ImageView) share.findViewById(R.id.ivshare)).getWidth());
		share.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the photo travels as
		// its file-URI stream.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
