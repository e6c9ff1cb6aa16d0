/*
 * Updates shop content details from a server reply and rebinds the products in every case. The
 * view therefore shows whatever the content holds after success, an error or an unreadable reply.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ShopContentDetailResponseHandler implements ResponseCallback
{
	final ShopContentDetailActivity activity;

	final boolean refresh;

	ShopContentDetailResponseHandler(ShopContentDetailActivity shopContentDetailActivity, boolean refresh)
	{
		this.activity = shopContentDetailActivity;
		this.refresh = refresh;
	}

	@Override
	public void onError(int paramInt, String paramString)
	{
		PlayerApp.showShortToast(paramString);
		// The error text is also passed to reservedPair under this activity's key before the
		// rebind.
		PlayerApp.reservedPair("SHOP_CONTENT_DETAIL_ACTIVITY", paramString);
		activity.bindProducts();
	}

	@Override
	public void onSuccess(JSONObject paramJSONObject)
	{
		try
		{
			// "data" is a JSON string that is parsed before the update; a JSON or null-pointer
			// failure is swallowed after reservedNoArg is called.
			paramJSONObject = new JSONObject(paramJSONObject.getString("data"));
			activity.content.applyJsonUpdate(paramJSONObject, this.refresh);
		}
		catch (JSONException e)
		{
			e.getMessage();
			e.fillInStackTrace();
			PlayerApp.reservedNoArg();
		}
		catch (NullPointerException e)
		{
			e.getMessage();
			e.fillInStackTrace();
			PlayerApp.reservedNoArg();
		}
		activity.bindProducts();
	}
}
