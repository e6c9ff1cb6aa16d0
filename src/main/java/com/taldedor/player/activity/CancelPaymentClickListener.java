/*
 * Click handler for a payment dialog button that closes the payment screen with a cancelled result
 * and then dismisses the dialog.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class CancelPaymentClickListener implements View.OnClickListener
{
	final PaymentGatewayActivity activity;
	final AlertDialog2 dialog;

	CancelPaymentClickListener(PaymentGatewayActivity activity, AlertDialog2 dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// setResult has to come before finish, or the caller would not receive RESULT_CANCELED.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
		dialog.dismiss();
	}
}
