package com.drararix.SpectrumAnalyze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test (surefire's default includes skip it): mvn -q test -Dtest=Launcher -Dtone=1000.
 * Plays a tone into the microphone, starts BryceFFT, draws its window into target/screen.png and
 * prints that path and the title of each open dialog.
 */
public class Launcher extends AppHarness {

	@Test
	public void start() throws Exception {
		toneHz = Double.parseDouble(System.getProperty("tone", "1000"));
		BryceFFT activity = launch().get();
		for (int i = 0; i < 5; i++) {
			nextFrame();
		}
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			}
		}
	}
}
