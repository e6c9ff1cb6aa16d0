/*
 * Success broadcasts a UI event carrying the festival's public chat id; failure shows the server's
 * message and recolors the follow label.
 */
package com.taldedor.player.activity;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.UiEvents;

import ir.mehr.app.R;

import org.json.JSONObject;

/**
 * Handles the unfollow request. The follow control is re-enabled on both paths.
 */
class FestivalProfileCallback5 implements ResponseCallback {
    final FestivalProfileActivity activity;

    FestivalProfileCallback5(FestivalProfileActivity festivalProfileActivity) {
        this.activity = festivalProfileActivity;
    }

    @Override
    public void onError(int errCode, String errDesc) {
        PlayerApp.showShortToast(errDesc);
        this.activity.lytFollow.setEnabled(true);
        // On failure the follow text is set back to the gray_dark color.
        TextFormatter.applyTextColor(this.activity, R.color.gray_dark, this.activity.txtFollow);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Event 5 is dispatched through the shared UiEvents instance with the festival's public
        // chat id; the label color is not touched on this path.
        UiEvents.getInstance().dispatch(5, this.activity.festival.getPublicChatId());
        this.activity.lytFollow.setEnabled(true);
    }
}
