/*
 * Robolectric tests of BryceFFT's options menu: settings opens PrefActivity and the saved values
 * reach the graph on resume, pause freezes the graph and swaps the icon, peak reset clears the
 * held maximum and the Y bounds, and screenshot and share write a PNG of the graph. Viewport and Y
 * bounds are checked by reading GraphView's private fields.
 */
package com.drararix.SpectrumAnalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;

import com.android.internal.view.menu.MenuBuilder;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppHarness {

	/**
	 * Reads a private field of the static graph view through AppHarness.read.
	 */
	private static Object graph(String field) {
		return read(BryceFFT.graphView, GraphView.class, field);
	}

	@Test
	public void settingsOpenPrefActivityAndApplyOnResume() throws Exception {
		ActivityController<BryceFFT> c = launch();
		shadowOf(c.get()).clickMenuItem(R.id.menu_settings);
		assertEquals(PrefActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		// The values are written while the settings screen is open and only show on the graph
		// after c.resume().
		BryceFFT.prefs.edit().putString("viewportMinX", "100").putString("viewportMaxX", "2000")
				.putString("minY", "-90").putString("maxY", "-10").commit();
		c.pause();
		// Pausing after the settings item leaves the task in STATE_PREFS, not STATE_PAUSE, and a
		// new frame still arrives before resume.
		assertEquals(AudioCaptureTask.STATE_PREFS, task(c.get()).state);
		nextFrame();
		c.resume();
		assertEquals(100.0, graph("viewportStart"));
		// The viewport is kept as start and size: 100 to 2000 Hz gives start 100 and size 1900.
		assertEquals(1900.0, graph("viewportSize"));
		assertEquals(-90.0, graph("manualMinY"));
		assertEquals(-10.0, graph("manualMaxY"));
	}

	@Test
	public void pauseFreezesTheGraphAndPlayResumes() throws Exception {
		BryceFFT activity = launch().get();
		nextFrame();
		// A MenuBuilder inflated from the menu resource lets onPrepareOptionsMenu run on it so the
		// pause item's icon can be checked.
		Menu menu = new MenuBuilder(activity);
		activity.getMenuInflater().inflate(R.menu.activity_main, menu);

		shadowOf(activity).clickMenuItem(R.id.menu_pause);
		activity.onPrepareOptionsMenu(menu);
		// While paused the item shows the play icon.
		assertEquals(R.drawable.av_play, shadowOf(menu.findItem(R.id.menu_pause).getIcon()).getCreatedFromResId());
		// The shown array must still be the same object 200 ms later.
		GraphViewDataInterface[] frozen = shown();
		Thread.sleep(200);
		await(() -> true);
		assertSame(frozen, shown());

		shadowOf(activity).clickMenuItem(R.id.menu_pause);
		activity.onPrepareOptionsMenu(menu);
		assertEquals(R.drawable.av_pause, shadowOf(menu.findItem(R.id.menu_pause).getIcon()).getCreatedFromResId());
		nextFrame();
	}

	@Test
	public void peakResetDropsTheHeldMaximum() throws Exception {
		BryceFFT activity = launch().get();
		nextFrame();
		// With silence each bin's level falls to BryceFFT.minLevel while the held maximum stays;
		// bin 128 is 1000 Hz, as 128 × 8000 / 1024 = 1000.
		toneHz = 0;
		// Other Y bounds are set first, so the -120 to 0 bounds seen after the click come from the
		// reset.
		BryceFFT.graphView.setManualYAxisBounds(10, -10);
		await(() -> shown()[128].getY() == BryceFFT.minLevel);
		// Before the reset the maximum held at 1000 Hz is above -10 dB.
		assertTrue(shown()[128].getY2() > -10);
		shadowOf(activity).clickMenuItem(R.id.menu_restart);
		assertEquals("Peak Reset", ShadowToast.getTextOfLatestToast());
		assertEquals(-120.0, graph("manualMinY"));
		assertEquals(0.0, graph("manualMaxY"));
		// The task clears the maximum on its next recorded frame, so the test waits for Y2 to fall
		// back to minLevel.
		await(() -> shown()[128].getY2() == BryceFFT.minLevel);
	}

	@Test
	public void screenshotWritesAPng() throws Exception {
		BryceFFT activity = launch().get();
		nextFrame();
		shadowOf(activity).clickMenuItem(R.id.screenShot);
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("Saved to "));
		// The toast text after "Saved to " is the path of the written file.
		byte[] file = Files.readAllBytes(Paths.get(toast.substring("Saved to ".length())));
		Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
		int[] pixels = new int[png.getWidth() * png.getHeight()];
		png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
		// The PNG must hold at least one pixel in the series colour 0, 110, 220, so the curve was
		// drawn into it.
		assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.rgb(0, 110, 220)));
	}

	@Test
	public void shareSendsTheSavedPng() throws Exception {
		BryceFFT activity = launch().get();
		// Share is clicked without waiting for a frame; the file must still be written and not
		// empty.
		shadowOf(activity).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the ACTION_SEND intent as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(uri.getPath()).length() > 0);
	}
}
