/*
 * Passes the change log dialog's dismiss event on to its owner's dismissListener, read at dismiss
 * time, and does nothing when that is null.
 */
package com.belvito;

import android.content.DialogInterface;

final class ForwardDismissListener implements DialogInterface.OnDismissListener
{

	final ChangeLogDialog owner;

	ForwardDismissListener(ChangeLogDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (owner.dismissListener != null)
		{
			owner.dismissListener.onDismiss(dialog);
		}
	}
}
