/*
 * Handles a post request's reply. When the fragment holds shared data, success first opens the
 * parent activity on tab 0, or HomeActivity when no parent intent is found. In every success case
 * the activity is then marked RESULT_OK and finished. Errors toast the reason and re-enable the
 * photo view.
 */
package com.taldedor.player.utils;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class HomeNavigationListener implements ResponseCallback {

	final PostFragment fragment;

	HomeNavigationListener(PostFragment fragment) {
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
		if (this.fragment.hasSharedData) {
			Intent parentActivityIntent = ApiUtils.getParentIntent(this.fragment.getActivity());
			if (parentActivityIntent == null)
				parentActivityIntent = new Intent(this.fragment.getActivity(), HomeActivity.class);
			// NEW_TASK with CLEAR_TOP brings the target to the front and clears activities above
			// it.
			parentActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivityIntent.putExtra("tab", 0);
			this.fragment.startActivityForResult(parentActivityIntent, 1563);
		}
		this.fragment.getActivity().setResult(Activity.RESULT_OK);
		this.fragment.getActivity().finish();
	}
}
