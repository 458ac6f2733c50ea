package com.belvito;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * This is a special version of the ChangeLog. It shows the change log only
 * when the app's version differs from the one it was last shown for.
 * 
 * It does this by remembering the version code of this app. If it differs
 * from the current version then there is something interesting to show the user.
 */
public final class WhatsNewDialog extends ChangeLogDialog
{

	/**
	 * Construct a new dialog.
	 */
	public WhatsNewDialog(Context context)
	{
		super(context);
	}

	/**
	 * Returns 0 when the package lookup fails, the same as the stored default, so the dialog then
	 * stays hidden on a first run.
	 */
	private int getVersionCode()
	{
		int version = 0;

		try
		{
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			version = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return version;
	}

	/**
	 * Shows the Dialog if the last shown version is different than the current version.
	 */
	@Override
	public final void show()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		// have we shown the dialog yet?
		int last_shown = preferences.getInt("whats_new_last_shown", 0);

		// The default 0 means never shown, so any real version code triggers the first show.
		if (last_shown != getVersionCode())
		{
			showChangelog();

			// commit the new version
			SharedPreferences.Editor editor = preferences.edit();
			// Recorded even when the change log had no content, so it is not retried until the
			// version changes.
			editor.putInt("whats_new_last_shown", getVersionCode());
			editor.commit();
		}

		if (dismissListener != null)
		{
			// Called on every show, with a null dialog; when the change log was displayed, the
			// listener is called again as that dialog closes.
			dismissListener.onDismiss(null);
		}
	}
}
