/*
 * Handles the server reply for changing a festival's public-chat avatar, reaching the activity
 * through parent.owner.activity. Both outcomes hide the cover overlay and stop its animation. On
 * error, the status text is shown as a toast. On success, the pending values held on the activity
 * are written into the avatar and the cover is reloaded from pendingTitle.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class FestivalProfileCallback3 implements ResponseCallback {
    final AvatarUploadDelegate parent;

    FestivalProfileCallback3(AvatarUploadDelegate u) {
        this.parent = u;
    }

    @Override
    public void onError(int enmReturnStatus, String statusText) {
        parent.owner.activity.lytCover.setVisibility(View.GONE);
        parent.owner.activity.animDrawable.stop();
        PlayerApp.showShortToast(statusText);      }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        parent.owner.activity.lytCover.setVisibility(View.GONE);
        parent.owner.activity.animDrawable.stop();

        parent.owner.activity.festival.getPublicChat().getAvatar().url = parent.owner.activity.pendingTitle;
        parent.owner.activity.festival.getPublicChat().getAvatar().avatarResurceId = parent.owner.activity.pendingSubtitle;
        parent.owner.activity.loadCover(parent.owner.activity.pendingTitle);
    }
}
