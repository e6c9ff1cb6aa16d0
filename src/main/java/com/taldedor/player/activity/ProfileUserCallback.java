/*
 * Handles the profile lookup response: it stores the returned user id on the activity and shows
 * that user's OwnerFragment in the profile frame. A failure only shows the error message.
 */
package com.taldedor.player.activity;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.post.OwnerFragment;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileUserCallback implements ResponseCallback {
    final ProfileActivity activity;

    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showShortToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            this.activity.userId = response.getJSONObject("data").getLong("user_id");
            FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
            // Replace swaps out any fragment already in the frame instead of stacking another on
            // top.
            ft.replace(R.id.frameLayotut, OwnerFragment.newInstance(this.activity.userId, true), null);
            ft.commit();
        } catch (JSONException e) {
            // A response without data or user_id leaves the frame unchanged.
            e.printStackTrace();
        }
    }

    ProfileUserCallback(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
