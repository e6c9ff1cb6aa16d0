/*
 * Ends a chat avatar upload, reaching the screen through owner.activity. On error or cancel it
 * hides the cover layout and stops the animation, and on error it also toasts the server body when
 * there is one. On completion it calls ServerApi.putToServer on core/1/chat_avatar with the
 * activity's pendingSubtitle as "id" and the festival's public chat id. The reply goes to a
 * FestivalProfileCallback3 built around this delegate.
 */
package com.taldedor.player.activity;

import android.content.Context;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;

import java.util.ArrayList;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadDelegate implements UploadStatusDelegate {
    AvatarUploadDelegate(FestivalProfileCallback4 ref) {
        this.owner = ref;
    }

    /**
     * Progress is ignored, so the animation runs until onError, onCompleted or onCancelled.
     */
    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        if (serverResponse != null) {
            // With no server response, the toast is skipped and only the cover and animation are
            // torn down.
            PlayerApp.showShortToast(serverResponse.getBody().toString());
        }
        // Error and cancel both hide the upload animation and stop it.
        owner.activity.lytCover.setVisibility(View.GONE);
        owner.activity.animDrawable.stop();
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        // The uploaded resource's id is sent as "id", together with the festival's public chat id.
        String response = owner.activity.pendingSubtitle;
        String idChat = owner.activity.festival.getPublicChatId();

        FestivalProfileCallback3 callback = new FestivalProfileCallback3(this);
        ArrayList path = new ArrayList();
        path.add("core");
        path.add("1");
        path.add("chat_avatar");
        try {
            JSONObject params = new JSONObject();
            params.put("id", response);
            params.put("chat_id", idChat);

            ServerApi.putToServer(null, path, params, null, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        owner.activity.lytCover.setVisibility(View.GONE);
        owner.activity.animDrawable.stop();
    }

    /**
     * Gives every callback its route to the activity's views, pending value and festival.
     */
    final FestivalProfileCallback4 owner;
}
