/*
 * Cancel listener for the change log dialog that turns a cancel into a dismiss, so the dismiss
 * listener runs.
 */
package com.belvito;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener
{

	final ChangeLogDialog owner;

	DismissOnCancelListener(ChangeLogDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
	}
}
