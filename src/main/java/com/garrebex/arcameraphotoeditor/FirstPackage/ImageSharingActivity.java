/*
 * Reads the photo path from the ShareExtras.IMAGE_PATH extra and shows the photo decoded within
 * 1440x1440. The share button sends the same file as an ACTION_SEND stream.
 */
package com.garrebex.arcameraphotoeditor.FirstPackage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrebex.arcameraphotoeditor.BaseActivity;
import com.garrebex.arcameraphotoeditor.R;

import java.io.File;

import bitmap.BitmapLoader;

/**
 * Shows the saved photo and shares it through the system chooser.
 */
public class ImageSharingActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_sharing_activity);
		// The extra must be present; the path is final because the click handler uses it later to
		// build the stream URI.
		final String imagePath = getIntent().getStringExtra(ShareExtras.IMAGE_PATH);
		ImageView photoView = findViewById(R.id.ivshare);
		photoView.setImageBitmap(BitmapLoader.fromFile(this, new int[]{1440, 1440}, imagePath));
		findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
				// The chooser asks for a target each time, titled with the share string.
				startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
			}
		});
	}
}
