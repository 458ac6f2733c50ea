package com.drararix.SpectrumAnalyze;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * MinMaxGraphView whose X labels read in Hz when logFreqScale puts log10(Hz) on the X axis.
 */
public class LogScaleGraphView extends MinMaxGraphView {

	private final BryceFFT activity;

	public LogScaleGraphView(Context context, BryceFFT activity, String title) {
		super(context, title);
		this.activity = activity;
	}

	@Override
	protected String formatLabel(double value, boolean isValueX) {
		if (isValueX && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("logFreqScale", false)) {
			return Long.toString(Math.round(Math.pow(10, value)));
		}
		return super.formatLabel(value, isValueX);
	}
}
