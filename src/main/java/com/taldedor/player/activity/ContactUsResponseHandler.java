/*
 * Loads the contact-us subject list. On success the reply's "data" field, a JSON string holding an
 * array, is parsed into the activity's subjects, and the spinner is filled from them. An error
 * only shows a toast.
 */
package com.taldedor.player.activity;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactUsResponseHandler implements ResponseCallback
{
	final ContactUsActivity activity;

	ContactUsResponseHandler(ContactUsActivity contactUsActivity)
	{
		this.activity = contactUsActivity;
	}

	@Override
	public void onError(int paramInt, String paramString)
	{
		PlayerApp.showLongToast(paramString);
	}

	@Override
	public void onSuccess(JSONObject paramJSONObject)
	{
		// subjects must be set before fillSubjectSpinner runs; if parsing fails, the error is
		// reported and fillSubjectSpinner is not called.
		try
		{
			this.activity.subjects = new JSONArray(paramJSONObject.getString("data"));
			this.activity.fillSubjectSpinner();
			return;
		}
		catch (JSONException e)
		{
			TextFormatter.report(e);
		}
	}
}
