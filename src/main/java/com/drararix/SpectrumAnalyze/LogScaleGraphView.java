package com.drararix.SpectrumAnalyze;

import android.content.Context;

/**
 * MinMaxGraphView whose X labels read in Hz when logFreqScale puts log10(Hz) on the X axis.
 */
public class LogScaleGraphView extends MinMaxGraphView {

	public LogScaleGraphView(Context context, BryceFFT activity, String title) {
		super(context, title);
	}

	/** Reads logFreqScale from BryceFFT.prefs, which onResume sets before the graph draws. */
	@Override
	protected String formatLabel(double value, boolean isValueX) {
		if (isValueX && BryceFFT.prefs.getBoolean("logFreqScale", false)) {
			return Long.toString(Math.round(Math.pow(10, value)));
		}
		return super.formatLabel(value, isValueX);
	}
}
