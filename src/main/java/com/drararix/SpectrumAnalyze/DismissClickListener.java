package com.drararix.SpectrumAnalyze;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener
{

	final Dialog dialog;

	DismissClickListener(Dialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		// Remind me later: only closes, so the prompt comes back on the next launch.
		dialog.dismiss();
	}
}
