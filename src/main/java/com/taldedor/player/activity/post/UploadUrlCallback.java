/*
 * Handles the reply that gives OwnerFragment an avatar upload slot. It copies id, url and
 * upload_url from the data into the fragment, then uploads the photo file to uploadUrl with
 * AvatarUploadDelegate handling the result. On error it shows a toast and hides and stops the
 * loading animation.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UploadUrlCallback implements ResponseCallback {
    final OwnerFragment page;
    final String filePath;

    UploadUrlCallback(OwnerFragment fragment, String photoPath) {
        this.page = fragment;
        this.filePath = photoPath;
    }

    @Override
    public void onError(int serverCode, String message) {
        PlayerApp.showShortToast(message);
        page.loadingImage.setVisibility(View.GONE);
        page.loadingAnimation.stop();
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // Each key is optional; a missing key leaves the fragment's previous value in place.
            if (result.getJSONObject("data").has("id"))
                page.avatarResourceId = result.getJSONObject("data").getString("id");

            if (result.getJSONObject("data").has("url"))
                page.logoLink = result.getJSONObject("data").getString("url");

            if (result.getJSONObject("data").has("upload_url"))
                page.uploadUrl = result.getJSONObject("data").getString("upload_url");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The upload runs after the try block even if parsing failed, using whatever uploadUrl the
        // fragment holds at that point.
        ApiUtils.uploadFile(page.uploadStream, filePath, page.uploadUrl, new AvatarUploadDelegate(this));
    }
}
