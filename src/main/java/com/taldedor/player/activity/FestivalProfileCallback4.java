/*
 * Handles the response that prepares an upload for FestivalProfileActivity. It copies id, url and
 * upload_url from the response's data object into the activity's pending fields, then uploads the
 * file at filePath to upload_url, and AvatarUploadDelegate receives the result. On error it shows
 * the message and hides the cover and stops its animation.
 */
package com.taldedor.player.activity;

import android.view.View;
import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FestivalProfileCallback4 implements ResponseCallback {
    final FestivalProfileActivity activity;
    final String filePath;

    FestivalProfileCallback4(FestivalProfileActivity festivalProfileActivity, String filePath) {
        this.activity = festivalProfileActivity;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // Each key is copied only when present, so a missing key leaves the field with the
            // value it held before.
            if (jsonObject.getJSONObject("data").has("id")) {
                this.activity.pendingSubtitle = jsonObject.getJSONObject("data").getString("id");
            }
            if (jsonObject.getJSONObject("data").has("url")) {
                this.activity.pendingTitle = jsonObject.getJSONObject("data").getString("url");
            }
            if (jsonObject.getJSONObject("data").has("upload_url")) {
                this.activity.pendingNote = jsonObject.getJSONObject("data").getString("upload_url");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // A JSONException, such as one from a missing data object, is only logged; the upload
        // still runs with the current pendingNote.
        ApiUtils.uploadFile(this.activity.uploadStream, this.filePath, this.activity.pendingNote, new AvatarUploadDelegate(this));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showShortToast(errorMessage);
        this.activity.lytCover.setVisibility(View.GONE);
        this.activity.animDrawable.stop();
    }
}
