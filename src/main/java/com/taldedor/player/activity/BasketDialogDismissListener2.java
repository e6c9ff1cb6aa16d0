/*
 * Closes the given AlertDialog2 when its button is clicked; only the dialog is kept, and the
 * handler passed to the constructor is not stored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class BasketDialogDismissListener2 implements View.OnClickListener
{
	final AlertDialog2 dialog;

	BasketDialogDismissListener2(BasketResponseDialogHandler basketResponseDialogHandler, AlertDialog2 alertDialog2)
	{
		this.dialog = alertDialog2;
	}

	@Override
	public void onClick(View paramView)
	{
		dialog.dismiss();
	}
}
