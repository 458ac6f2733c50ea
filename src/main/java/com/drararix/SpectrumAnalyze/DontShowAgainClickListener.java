/*
 * Click handler for a dialog button that stores dontshowagain as true through the given editor and
 * then closes the dialog it was built with.
 */
package com.drararix.SpectrumAnalyze;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainClickListener implements View.OnClickListener
{

	final SharedPreferences.Editor editor;
	final Dialog dialog;

	DontShowAgainClickListener(SharedPreferences.Editor editor, Dialog dialog)
	{
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		// BryceFFT stops prompting once dontshowagain is set.
		editor.putBoolean("dontshowagain", true);
		// commit writes at once, so the flag is stored before the dialog goes away.
		editor.commit();
		dialog.dismiss();
	}
}
