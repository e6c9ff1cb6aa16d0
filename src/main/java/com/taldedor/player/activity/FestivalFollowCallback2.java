/*
 * Applies a successful follow request to the festival screen. The follow button switches to the
 * following label, the green stroked background and white text, and isFollowed becomes true. A
 * failure only shows the server message as a long toast.
 */
package com.taldedor.player.activity;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class FestivalFollowCallback2 implements ResponseCallback {
    final FestivalActivity activity;

    FestivalFollowCallback2(FestivalActivity festivalActivity) {
        this.activity = festivalActivity;
    }

    @Override
    public void onError(int i, String str) {
        PlayerApp.showLongToast(str);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        TextFormatter.setTextRes(this.activity, R.string.following_lbl_priv, this.activity.followButton);
        this.activity.followButton.setBackgroundResource(R.drawable.selector_btn_follow_strock_green);
        TextFormatter.setTextColorRes(this.activity, R.color.White, this.activity.followButton);
        // Only success touches this flag, so after an error the flag and the button keep their
        // previous state.
        this.activity.isFollowed = true;
    }
}
