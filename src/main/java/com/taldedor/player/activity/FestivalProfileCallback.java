/*
 * Handles a festival request reply. An error becomes a long toast. On success the server's msg
 * text is toasted and the festival data is fetched again.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

// ResponseCallback anonymous class
class FestivalProfileCallback implements ResponseCallback
{
	final FestivalProfileActivity activity;

	FestivalProfileCallback(FestivalProfileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onError(int errNo, String errMsg)
	{
		PlayerApp.showLongToast(errMsg);
	}

	@Override
	public void onSuccess(JSONObject response)
	{
		// If msg is missing, getString throws, so the refetch is skipped and the exception is only
		// printed.
		try
		{
			PlayerApp.showLongToast(response.getString("msg"));
			activity.fetchFestival();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
