/*
 * Reply handler for the product fetch started in HomeActivity.findDownloadedUpdate. It opens
 * ShopContentDetailActivity for the returned data.content_id with readAction set to true.
 */
package com.taldedor.player.activity;

import android.content.Intent;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class OpenContentDetailCallback implements ResponseCallback
{
	final HomeActivity activity;

	OpenContentDetailCallback(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onError(int errNo, String errMsg)
	{
	}

	@Override
	public void onSuccess(JSONObject response)
	{
		// Errors and replies without data are ignored. A missing content_id is printed, and no
		// screen opens.
		if (response != null && response.has("data"))
			try
			{
				response = response.getJSONObject("data");
				Intent intent = new Intent(activity, ShopContentDetailActivity.class);
				intent.putExtra("contentId", response.getInt("content_id"));
				intent.putExtra("readAction", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
	}
}
