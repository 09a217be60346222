/*
 * Subclass screens call requestPermission to explain a permission before the system asks for it.
 */
package com.garrebex.arcameraphotoeditor;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Base of the app's screens: an AppCompat activity that asks for a permission after showing why
 * it is needed.
 */
public class BaseActivity extends AppCompatActivity
{

	/**
	 * Shows the rationale in a dialog. Its OK button requests the permission, and the answer comes
	 * to onRequestPermissionsResult with the given request code.
	 */
	protected void requestPermission(final String permission, String rationale, final int requestCode) {
		// Only OK starts the request; the dialog is cancelable by default, so dismissing it with
		// back sends no request and no result arrives.
		new AlertDialog.Builder(this)
				.setMessage(rationale)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
					}
				})
				.show();
	}
}
