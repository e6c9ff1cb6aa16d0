/*
 * Handles a basket request reply. On success the basket is reloaded. On error the server's message
 * is shown in an AlertDialog2 whose single confirm button only dismisses it.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class BasketResponseDialogHandler implements ResponseCallback
{
	final BasketActivity activity;

	BasketResponseDialogHandler(BasketActivity basketActivity)
	{
		this.activity = basketActivity;
	}

	@Override
	public void onError(int paramInt, String paramString)
	{
		AlertDialog2 alertDialog2 = new AlertDialog2(activity, null, paramString);
		alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, R.string.public_lbl_confirm, new BasketDialogDismissListener2(this, alertDialog2));
		alertDialog2.show();
	}

	@Override
	public void onSuccess(JSONObject paramJSONObject)
	{
		activity.loadBasket();
	}
}
