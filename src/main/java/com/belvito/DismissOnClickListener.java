/*
 * Click listener for the change log's close button: a click dismisses the dialog that sent it.
 */
package com.belvito;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener
{

	final ChangeLogDialog owner;

	DismissOnClickListener(ChangeLogDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
