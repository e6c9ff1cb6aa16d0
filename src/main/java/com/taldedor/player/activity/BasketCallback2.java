/*
 * Handles the reply to a basket request made from BasketPurchaseClickListener. An error is shown
 * as a notice on the host's activity, and a success reloads the basket.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

// ResponseCallback anonymous class
class BasketCallback2 implements ResponseCallback
{

	final BasketPurchaseClickListener host;

	BasketCallback2(BasketPurchaseClickListener host)
	{
		this.host = host;
	}

	@Override
	public void onError(int errNo, String errMsg)
	{
		host.activity.showNotice(errMsg);
	}

	@Override
	public void onSuccess(JSONObject baseObject)
	{
		host.activity.loadBasket();
	}
}
