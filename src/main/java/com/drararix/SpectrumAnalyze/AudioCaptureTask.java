package com.drararix.SpectrumAnalyze;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

import java.util.Arrays;

/**
 * Records the microphone, turns each frame into a level per frequency with KissFFTnative and
 * shows it on BryceFFT.graphView, with the held maximum as y2. BryceFFT steers it through state.
 */
public class AudioCaptureTask extends AsyncTask<Void, GraphViewDataInterface[], Void> {

	public static final int STATE_RUNNING = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_PREFS = 2;
	public static final int STATE_RESET = 3;
	public static final int STATE_CANCELLED = 4;
	static final int RATE = 8000;
	static final int N = 1024;

	public volatile int state = STATE_RUNNING;
	private volatile BryceFFT activity;
	private final GraphViewSeries series = new GraphViewSeries("Level (dB)",
			new GraphViewSeriesStyle(Color.rgb(0, 110, 220)), new GraphViewDataInterface[0]);

	public AudioCaptureTask(BryceFFT activity) {
		attachActivity(activity);
	}

	/** Joins a (new) activity and shows the series on its graph. */
	public void attachActivity(BryceFFT activity) {
		this.activity = activity;
		BryceFFT.graphView.addSeries(series);
	}

	public void detachActivity() {
		activity = null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int bufferSize = Math.max(2 * N, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT));
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		KissFFTnative fft = new KissFFTnative(N);
		short[] samples = new short[N];
		float[] level = new float[N / 2 + 1];
		float[] max = new float[N / 2 + 1];
		Arrays.fill(max, BryceFFT.minLevel);
		try {
			recorder.startRecording();
			while (!isCancelled() && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				// PAUSE drops the frames that come in while the activity is away.
				if (recorder.read(samples, 0, N) < N || state == STATE_PAUSE) {
					continue;
				}
				if (state == STATE_RESET) {
					Arrays.fill(max, BryceFFT.minLevel);
					state = STATE_RUNNING;
				}
				fft.analyze(samples, level, max);
				publishProgress(points(level, max));
			}
		} catch (IllegalStateException e) {
			Log.e("AudioCaptureTask", "The recorder could not start", e);
		} finally {
			recorder.release();
			fft.release();
			state = STATE_CANCELLED;
		}
		return null;
	}

	/** X is in Hz, or log10(Hz) with logFreqScale, where bin 0 (0 Hz) is left out. */
	private GraphViewDataInterface[] points(float[] level, float[] max) {
		int first = BryceFFT.prefs.getBoolean("logFreqScale", false) ? 1 : 0;
		GraphViewDataInterface[] points = new GraphViewDataInterface[N / 2 + 1 - first];
		for (int k = first; k <= N / 2; k++) {
			double hz = (double) k * RATE / N;
			points[k - first] = new GraphViewData(first == 1 ? Math.log10(hz) : hz, level[k], max[k]);
		}
		return points;
	}

	/** The ended task's series leaves the graph, which a new task then shows its own series on. */
	@Override
	protected void onPostExecute(Void result) {
		BryceFFT.graphView.removeSeries(series);
	}

	@Override
	protected void onCancelled() {
		onPostExecute(null);
	}

	@Override
	protected void onProgressUpdate(GraphViewDataInterface[]... frames) {
		BryceFFT current = activity;
		if (current != null && !current.paused) {
			series.resetData(frames[0]);
		}
	}
}
