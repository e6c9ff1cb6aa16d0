/*
 * Button handler that only dismisses the dialog it was given.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DismissDialogListener implements View.OnClickListener
{
	final AlertDialog2 dialog;

	/**
	 * The activity argument is accepted but not kept; only the dialog is stored.
	 */
	DismissDialogListener(FestivalProfileActivity activity, AlertDialog2 dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
