/*
 * Routes the result of a basket payment step by its runtime type. A payment gate at the
 * FARAKETAB_PAYMENT level submits the sell group for the invoice. A JSON reply either opens the
 * payment gateway page or reports the outcome. An Intent is started directly with request code 1,
 * and any other object is ignored.
 */
package com.taldedor.player.activity;

import android.content.Intent;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.PaymentGate;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BasketPaymentResultListener implements ResultCallback
{
	final BasketActivity activity;

	BasketPaymentResultListener(BasketActivity basketActivity)
	{
		this.activity = basketActivity;
	}

	@Override
	public void onResult(Object paramObject)
	{
		if (((paramObject instanceof PaymentGate)) && (((PaymentGate)paramObject).interactionLevels == PaymentGate.InteractionLevels.FARAKETAB_PAYMENT))
		{
			ShopApi.submitSellGroup(activity.createProgressCallback(), activity.invoiceId, activity.createShipmentCallback());
		}
		else if ((paramObject instanceof JSONObject))
		{
			// A reply with html_content must also carry success_url, and the other branch needs
			// msg, data and success. If any of these is missing, the JSONException is reported and
			// nothing further happens.
			paramObject = (JSONObject)paramObject;
			try
			{
				if (((JSONObject)paramObject).has("html_content"))
				{
					String str = ((JSONObject)paramObject).getString("html_content");
					Intent localIntent = new Intent(activity, PaymentGatewayActivity.class);
					localIntent.putExtra("invoiceId", activity.invoiceId);
					localIntent.putExtra("html_text", str);
					localIntent.putExtra("success_url", ((JSONObject)paramObject).getString("success_url"));
					activity.startActivityForResult(localIntent, 1);
				}
				else
				{
					PlayerApp.showLongToast(((JSONObject)paramObject).getString("msg"));
					JSONObject localJSONObject = new JSONObject(((JSONObject)paramObject).getString("data"));
					// "data" holds a JSON string that is parsed a second time here; only an exact
					// "1" in success dispatches UI event 3.
					if (localJSONObject.getString("success").equals("1"))
						UiEvents.getInstance().dispatch(3);
				}
			}
			catch (JSONException e)
			{
				TextFormatter.report(e);
			}
		}
		else
		{
			if ((paramObject instanceof Intent))
			{
				activity.startActivityForResult((Intent)paramObject, 1);
				return;
			}
		}
	}
}
