/*
 * Base for the Robolectric tests and the Launcher. Before each test the shadow microphone is fed a
 * sine at toneHz; launch builds and starts BryceFFT and keeps its controller; after each test
 * every launched activity's audio task is cancelled and awaited until it finishes. Reflection
 * helpers read BryceFFT's task, the graph's first series and its points, and await polls a
 * condition while running the main looper's queued work.
 */
package com.drararix.SpectrumAnalyze;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Host's part for tests and the start: a microphone playing a tone, BryceFFT started and stopped. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	/** The microphone's tone in Hz; 0 is silence. */
	protected static volatile double toneHz;
	private final List<ActivityController<BryceFFT>> launched = new ArrayList<>();

	@Before
	public void feedMicrophone() {
		// Each test starts from a 1000 Hz tone; tests set toneHz to 0 for silence.
		toneHz = 1000;
		ShadowAudioRecord.setSourceProvider(recorder -> new ShadowAudioRecord.AudioRecordSource() {
			// t counts samples across reads, so the sine's phase carries on from one buffer to the
			// next.
			long t;

			@Override
			public int readInShortArray(short[] buffer, int offset, int length, boolean blocking) {
				try {
					// Each read takes at least 20 ms, so frames arrive paced instead of as fast as
					// the loop can turn.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = 0; i < length; i++, t++) {
					// Amplitude 16000 stays inside the 16-bit range; at 1000 Hz and RATE 8000 one
					// cycle spans 8 samples.
					buffer[offset + i] = (short) (16000 * Math.sin(2 * Math.PI * toneHz * t / AudioCaptureTask.RATE));
				}
				return length;
			}
		});
	}

	/** Cancels every task, so the next test's task can run on AsyncTask's serial executor. */
	@After
	public void stopTasks() throws Exception {
		for (ActivityController<BryceFFT> c : launched) {
			// All tasks are cancelled first and only then awaited, so their shutdowns run side by
			// side.
			task(c.get()).cancel(true);
		}
		for (ActivityController<BryceFFT> c : launched) {
			// An AsyncTask becomes FINISHED on the main thread, which is why this waits through
			// await's looper idling.
			await(() -> task(c.get()).getStatus() == AsyncTask.Status.FINISHED);
		}
		ShadowAudioRecord.clearSource();
	}

	protected ActivityController<BryceFFT> launch() {
		ActivityController<BryceFFT> c = Robolectric.buildActivity(BryceFFT.class).setup();
		launched.add(c);
		return c;
	}

	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// await fails the test after 10 seconds; between checks it runs the main looper's pending
		// work and sleeps 5 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling the main looper lets published frames and posted callbacks reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/**
	 * Only fields declared on type itself are found, not inherited ones; a missing field fails the
	 * test with an AssertionError.
	 */
	protected static Object read(Object owner, Class<?> type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static AudioCaptureTask task(BryceFFT activity) {
		return (AudioCaptureTask) read(activity, BryceFFT.class, "audioTask");
	}

	protected static GraphViewSeries series() {
		// Returns the first series in the graph's private list of series.
		return ((List<GraphViewSeries>) read(BryceFFT.graphView, GraphView.class, "series")).get(0);
	}

	/** The points the graph now draws. */
	protected static GraphViewDataInterface[] shown() {
		return (GraphViewDataInterface[]) read(series(), GraphViewSeries.class, "values");
	}

	/** Waits for a frame that the graph did not show before. */
	protected static GraphViewDataInterface[] nextFrame() throws InterruptedException {
		GraphViewDataInterface[] before = shown();
		// Compares array identity, so it waits until the series holds another array than before.
		await(() -> shown() != before);
		return shown();
	}
}
