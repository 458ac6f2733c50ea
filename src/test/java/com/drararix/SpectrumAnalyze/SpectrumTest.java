/*
 * Robolectric tests of the path from microphone to graph. A 1000 Hz tone peaks near 1000 Hz and
 * leaves a held maximum after silence; the log scale puts log10(Hz) on X; pause and resume stop
 * and restart frames; a cancelled task is replaced on resume; recreation keeps the task and
 * series; the curve drawing fills down to Y2; and KissFFTnative's levels and max hold are checked
 * directly on 8 samples.
 */
package com.drararix.SpectrumAnalyze;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SpectrumTest extends AppHarness {

	/**
	 * Returns the point with the highest Y, keeping the first one on ties.
	 */
	private static GraphViewDataInterface peak(GraphViewDataInterface[] frame) {
		GraphViewDataInterface best = frame[0];
		for (GraphViewDataInterface p : frame) {
			best = p.getY() > best.getY() ? p : best;
		}
		return best;
	}

	@Test
	public void toneShowsAtItsFrequencyAndMaxHoldStays() throws Exception {
		BryceFFT activity = launch().get();
		// The static graph view sits as the first child of the graph1 layout.
		assertSame(BryceFFT.graphView, ((LinearLayout) activity.findViewById(R.id.graph1)).getChildAt(0));
		GraphViewDataInterface[] frame = nextFrame();
		// Without the log scale, bin 0 is kept and lies at 0 Hz.
		assertEquals(0, frame[0].getX(), 0);
		GraphViewDataInterface peak = peak(frame);
		// The tolerance is one bin width, 8000 / 1024 = 7.8125 Hz.
		assertEquals(1000, peak.getX(), (double) AudioCaptureTask.RATE / AudioCaptureTask.N);
		assertTrue(peak.getY() > -10);

		toneHz = 0;
		// After silence the level at bin 128, 1000 Hz, drops to minLevel, while Y2 there keeps the
		// tone's peak within 1 dB.
		await(() -> shown()[128].getY() == BryceFFT.minLevel);
		assertEquals(peak.getY(), shown()[128].getY2(), 1);
	}

	@Test
	public void curvePassesThroughTheSecondPoint() {
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// Three points make a peak of 100 at x = 1, each with Y2 at 0.
		GraphViewDataInterface[] values = { new GraphViewData(0, 0, 0), new GraphViewData(1, 100, 0),
				new GraphViewData(2, 0, 0) };
		// The arguments are width 100, height 100, border 10, minX 0, minY 0, diffX 2, diffY 100
		// and horstart 0, in that order.
		new MinMaxGraphView(RuntimeEnvironment.getApplication(), "t").drawSeries(new Canvas(bitmap), values,
				100, 100, 10, 0, 0, 2, 100, 0, new GraphViewSeriesStyle(Color.BLUE));
		// The peak at point 1 (51, 10) is stroked, and the band under it down to Y2 is filled.
		assertTrue(Color.alpha(bitmap.getPixel(51, 11)) > 0);
		// Row 80 lies below the stroke, so colour there comes from the fill down to Y2.
		assertTrue(Color.alpha(bitmap.getPixel(51, 80)) > 0);
	}

	@Test
	public void logScalePutsLog10HzOnX() throws Exception {
		// Log scale is switched on with both viewport bounds set to 0.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("logFreqScale", true).putString("viewportMinX", "0").putString("viewportMaxX", "0").commit();
		launch();
		GraphViewDataInterface[] frame = nextFrame();
		// Bin 0 is left out, so the first point is bin 1: log10(8000 / 1024) ≈ 0.893.
		assertEquals(Math.log10(8000.0 / 1024), frame[0].getX(), 1e-9);
		// The peak lands near bin 128, 1000 Hz, whose X is log10(1000) = 3.
		assertEquals(3, peak(frame).getX(), 0.01);
		// X labels turn log10(Hz) back into Hz, 10^3 = 1000, while Y labels keep the base format.
		assertEquals("1000", ((LogScaleGraphView) BryceFFT.graphView).formatLabel(3, true));
		assertEquals("-60", ((LogScaleGraphView) BryceFFT.graphView).formatLabel(-60, false));
		// minX 0 reads as log10(1); a maxX not above it falls back to log10(48000).
		assertEquals(0.0, read(BryceFFT.graphView, GraphView.class, "viewportStart"));
		assertEquals(Math.log10(48000), (double) read(BryceFFT.graphView, GraphView.class, "viewportSize"), 1e-9);
	}

	@Test
	public void pauseStopsFramesAndResumeRestartsThem() throws Exception {
		ActivityController<BryceFFT> c = launch();
		nextFrame();
		c.pause();
		// Pausing outside the settings screen sets STATE_PAUSE, in which the task drops frames.
		assertEquals(AudioCaptureTask.STATE_PAUSE, task(c.get()).state);
		Thread.sleep(100);
		await(() -> true);
		GraphViewDataInterface[] frozen = shown();
		Thread.sleep(200);
		await(() -> true);
		// The shown array stays the same object while paused.
		assertSame(frozen, shown());
		c.resume();
		// Resuming puts the task back to STATE_RUNNING, and frames come again.
		assertEquals(AudioCaptureTask.STATE_RUNNING, task(c.get()).state);
		nextFrame();
	}

	@Test
	public void cancelledTaskIsReplaced() throws Exception {
		ActivityController<BryceFFT> c = launch();
		AudioCaptureTask first = task(c.get());
		first.cancel(true);
		// STATE_CANCELLED is set in the task's finally block once the loop has ended and the
		// recorder is released.
		await(() -> first.state == AudioCaptureTask.STATE_CANCELLED);
		// Pause and resume give the activity a new task in place of the cancelled one.
		c.pause().resume();
		assertNotSame(first, task(c.get()));
		nextFrame();
	}

	@Test
	public void rotationKeepsTheTaskOnTheNewGraph() throws Exception {
		ActivityController<BryceFFT> c = launch();
		AudioCaptureTask task = task(c.get());
		Object series = series();
		nextFrame();
		// recreate builds a new activity instance; the same task, the same series and the static
		// graph, now under the new layout, must remain.
		c.recreate();
		assertSame(task, task(c.get()));
		assertSame(series, series());
		assertSame(BryceFFT.graphView, ((LinearLayout) c.get().findViewById(R.id.graph1)).getChildAt(0));
		// Frames still reach the graph after recreation.
		nextFrame();
	}

	@Test
	public void nativeLevelsAndMaxHold() {
		// An 8-point transform gives 8 / 2 + 1 = 5 bins.
		KissFFTnative fft = new KissFFTnative(8);
		float[] out = new float[5];
		float[] max = { -300, -300, -300, -300, 10 };
		fft.analyze(new short[8], out, max);
		// Silence reads -200 in every bin, which replaces held values below it (-300) but not one
		// above (10).
		assertArrayEquals(new float[] { -200, -200, -200, -200, -200 }, out, 0);
		assertArrayEquals(new float[] { -200, -200, -200, -200, 10 }, max, 0);
		// A full-scale sine in bin 2 reads 0 dB there, and the held maximum rises to it.
		fft.analyze(new short[] { 0, 32767, 0, -32767, 0, 32767, 0, -32767 }, out, max);
		assertEquals(0, out[2], 0.01);
		assertEquals(0, max[2], 0.01);
		// max[4] stays 10, as the level there does not exceed it.
		assertEquals(10, max[4], 0);
		// release frees the native transform; the object is not used after it.
		fft.release();
	}
}
