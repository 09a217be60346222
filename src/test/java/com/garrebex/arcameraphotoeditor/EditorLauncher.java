/*
 * launch builds the editor with the same intent as the tests and runs queued main-thread work. It
 * then draws the decor view into a bitmap of its own size and writes that bitmap as a PNG.
 */
package com.garrebex.arcameraphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the editor under Robolectric as the crop step does, on the photo named by
 * -Dphoto (title from -Dtitle, if given), and writes a screenshot of its window to
 * target/editor.png. Runs only when named: mvn test -Dtest=EditorLauncher -Dphoto=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorLauncher
{

	@Test
	public void launch() throws Exception {
		// Without -Dphoto, new File(null) throws a NullPointerException; without -Dtitle the
		// intent carries no title extra.
		File photo = new File(System.getProperty("photo"));
		ImageFilter_Activity activity = Robolectric.buildActivity(ImageFilter_Activity.class,
				EditorTestSupport.editorIntent(photo, System.getProperty("title"))).setup().get();
		// Lets tasks posted during setup run, so the drawn window shows their results.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		File out = new File("target/editor.png").getAbsoluteFile();
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality of 100 has no effect.
		screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out);
	}
}
