/*
 * Handles a post request's reply. On success it marks the hosting activity RESULT_OK and finishes
 * it. On error it shows the reason, if any, as a toast and makes the photo view clickable again.
 */
package com.taldedor.player.utils;

import android.app.Activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class FinishOnSuccessListener implements ResponseCallback {

	final PostFragment fragment;

	FinishOnSuccessListener(PostFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onError(int code, String reason) {
		if (reason != null) {
			PlayerApp.showShortToast(reason);
		}
		this.fragment.photoView.setClickable(true);
	}

	@Override
	public void onSuccess(JSONObject response) {

		this.fragment.getActivity().setResult(Activity.RESULT_OK);
		this.fragment.getActivity().finish();
	}
}
