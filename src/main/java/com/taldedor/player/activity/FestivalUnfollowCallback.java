/*
 * Applies a successful unfollow to the festival screen, the reverse of the follow reply. The
 * button returns to the follow label, the plain stroke background and the normal text color, and
 * isFollowed becomes false. Errors only show a long toast.
 */
package com.taldedor.player.activity;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class FestivalUnfollowCallback implements ResponseCallback {
    final FestivalActivity activity;

    FestivalUnfollowCallback(FestivalActivity festivalActivity) {
        this.activity = festivalActivity;
    }

    @Override
    public void onError(int i, String str) {
        PlayerApp.showLongToast(str);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        TextFormatter.setTextRes(this.activity, R.string.follow_lbl, this.activity.followButton);
        this.activity.followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
        TextFormatter.setTextColorRes(this.activity, R.color.color_text_normal, this.activity.followButton);
        // Only success changes the flag, so a failed unfollow leaves isFollowed as it was.
        this.activity.isFollowed = false;
    }
}
