/*
 * Dialog button handler that calls the payment activity's purchase with a null argument and then
 * dismisses the dialog.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class PurchaseClickListener implements View.OnClickListener
{
	final PaymentGatewayActivity activity;
	final AlertDialog2 dialog;

	PurchaseClickListener(PaymentGatewayActivity activity, AlertDialog2 dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		activity.purchase(null);
		dialog.dismiss();
	}
}
