package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.UiEvents;

import ir.mehr.app.R;

import org.json.JSONObject;

/**
 * followLayout is enabled again on both error and success so it can be tapped again. On success,
 * UI event 4 (followed) is dispatched with the festival's public chat id.
 */
class FestivalFollowCallback implements ResponseCallback {

	final FestivalProfileActivity activity;

	FestivalFollowCallback(FestivalProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode, String errorText) {
		PlayerApp.showShortToast(errorText);
		activity.lytFollow.setEnabled(true);
	}

	@Override
	public void onSuccess(JSONObject result) {
		UiEvents.getInstance().dispatch(4, activity.festival.getPublicChatId());
		PlayerApp.showLongToast(activity.getResources().getString(R.string.festival_follow_message));
		activity.lytFollow.setEnabled(true);
	}
}
