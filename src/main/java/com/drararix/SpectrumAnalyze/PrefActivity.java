package com.drararix.SpectrumAnalyze;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over R.layout.activity_pref; BryceFFT applies the values when it resumes.
 */
public class PrefActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.activity_pref);
	}
}
