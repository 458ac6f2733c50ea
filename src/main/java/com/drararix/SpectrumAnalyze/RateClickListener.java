/*
 * Click handler for the rate prompt's rate button: it opens a market URI for the activity's own
 * package, then closes the prompt dialog.
 */
package com.drararix.SpectrumAnalyze;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener
{

	final BryceFFT activity;
	final Dialog dialog;

	/**
	 * The activity is kept to start the store intent and to read its package name.
	 */
	RateClickListener(BryceFFT activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		// Opens this app's page in the store, then closes the prompt.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
		dialog.dismiss();
	}
}
