package com.taldedor.player.activity;

import com.taldedor.player.AppSettings;
import com.taldedor.player.callback.ResponseCallback;

import common.util.text.format.TextFormatter;

import org.json.JSONException;
import org.json.JSONObject;

// inner class of HomeActivity
class ShopInfoCallback implements ResponseCallback
{
	final HomeActivity activity;

	ShopInfoCallback(HomeActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * An error still builds the tabs.
	 */
	@Override
	public void onError(int errNo, String errMsg)
	{
		activity.setupTabs();
	}

	@Override
	public void onSuccess(JSONObject result)
	{
		try
		{
			// Expects data.shop with id and currency{name, id}. Any parse failure logs, and
			// the tabs are still built.
			result = result.getJSONObject("data").getJSONObject("shop");
			AppSettings settings = AppSettings.getInstance();
			settings.setShopId(result.getString("id"));
			JSONObject job = result.getJSONObject("currency");
			settings.setCurrencyName(job.getString("name"));
			settings.setCurrencyId(job.getInt("id"));

			activity.setupTabs();
		} catch (JSONException e)
		{
			TextFormatter.logException(e);
			activity.setupTabs();
		}
	}
}
