/*
 * Reply handler for a basket change made from BasketRadioGroupListener. Success reloads the basket
 * on the host's activity, and an error message is passed to PlayerApp.reservedPair with the
 * AVA_ACTIVITY tag.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

// inner class of BasketRadioGroupListener
class ReloadCallback implements ResponseCallback
{
	final BasketRadioGroupListener host;

	ReloadCallback(BasketRadioGroupListener host)
	{
		this.host = host;
	}

	@Override
	public void onError(int errNo, String errMsg)
	{
		PlayerApp.reservedPair("AVA_ACTIVITY", errMsg);
	}

	@Override
	public void onSuccess(JSONObject baseObject)
	{
		host.activity.loadBasket();
	}
}
