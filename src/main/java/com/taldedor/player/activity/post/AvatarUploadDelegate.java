/*
 * Tracks a background avatar file upload for the page reached through UploadUrlCallback. Cancel
 * and error hide the loading image and stop its animation themselves. On completion the new avatar
 * resource id is sent through ServerApi.putToServer with the list core, 1, user, and the reply
 * goes to LogoUploadCallback, which then owns hiding the loading indicator.
 */
package com.taldedor.player.activity.post;

import android.content.Context;
import android.view.View;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;

import java.util.ArrayList;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadDelegate implements UploadStatusDelegate {
    final UploadUrlCallback outer;

    AvatarUploadDelegate(UploadUrlCallback uploadUrlCallback) {
        outer = uploadUrlCallback;
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {

        outer.page.loadingImage.setVisibility(View.GONE);
        outer.page.loadingAnimation.stop();
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

        // The resource id is read from the page when the upload finishes, not when it started.
        String resource = outer.page.avatarResourceId;
        LogoUploadCallback callback = new LogoUploadCallback(this);
        ArrayList list = TextFormatter.toList("core", "1", "user");
        try {

            JSONObject json = new JSONObject();
            json.put("avatar_resource_id", resource);
            // The JSON body holds the single key avatar_resource_id, and LogoUploadCallback
            // reaches the page again through this delegate.
            ServerApi.putToServer(null, list, json, null, callback);
        } catch (JSONException jsonexception) {
            TextFormatter.logError(jsonexception);
        }
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {

        // the response is absent when the failure did not come from the server
        if (serverResponse != null) {
            // The error body is shown as a toast, decoded with the platform default charset.
            PlayerApp.showShortToast(new String(serverResponse.getBody()));
        }
        // The indicator is hidden on every error, with or without a server response.
        outer.page.loadingImage.setVisibility(View.GONE);
        outer.page.loadingAnimation.stop();
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
    }
}
