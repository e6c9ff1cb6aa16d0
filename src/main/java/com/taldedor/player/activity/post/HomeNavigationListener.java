/*
 * Handles the answer to a FileDeleteDialog: confirming sends the user to HomeActivity, and
 * cancelling does nothing.
 */
package com.taldedor.player.activity.post;

import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.activity.dialog.FileDeleteDialog;

class HomeNavigationListener implements FileDeleteDialog.Listener {

    final LocalProductInfoFragment owner;

    HomeNavigationListener(LocalProductInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(PlayerApp.getAppContext(), HomeActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the current task, so Back from the home screen
        // cannot return to the product screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.getActivity().startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
