/*
 * Parses the festival profile, derives the viewer's member and admin flags from permission bits,
 * then binds the festival to the screen. An error response only shows a toast and leaves the
 * activity's fields as they were.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Festival;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class FestivalProfileDataCallback implements ResponseCallback {
    final FestivalProfileActivity activity;

    FestivalProfileDataCallback(FestivalProfileActivity festivalProfileActivity) {
        this.activity = festivalProfileActivity;
    }

    @Override
    public void onError(int errCode, String errDesc) {
        PlayerApp.showLongToast(errDesc);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Gson gson = new Gson();
        try {
            this.activity.festival = gson.fromJson(response.get("data").toString(), Festival.class);
            // Only the first private chat's permissions are read. isMember needs bit 0x80, while
            // isAdmin needs any of 4, 8, 0x10 or 0x200000; with permissions 0x88, for example,
            // both flags come out true.
            this.activity.isMember = (this.activity.festival.getPrivateChats().get(0).getPermissions() & 0x80L) > 0L;
            this.activity.isAdmin = (this.activity.festival.getPrivateChats().get(0).getPermissions() & 8L) > 0L
                    || (this.activity.festival.getPrivateChats().get(0).getPermissions() & 0x10L) > 0L
                    || (this.activity.festival.getPrivateChats().get(0).getPermissions() & 4L) > 0L
                    || (this.activity.festival.getPrivateChats().get(0).getPermissions() & 0x200000L) > 0L;
            // Binding runs after both flags are set, so the bound view sees their new values.
            FestivalProfileActivity.bindFestival(this.activity);
        } catch (JSONException e) {
            // A response without a data field ends here, and nothing is bound.
            e.printStackTrace();
        }
    }
}
