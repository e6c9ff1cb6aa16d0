/*
 * Shows a dialog saying the activation code has not reached the server, then re-enables
 * RegisterActivationFragment's send button; it touches views, so it has to run on the UI thread.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

class ActivationCodeRunnable implements Runnable {
    final RegisterActivationFragment owner;

    ActivationCodeRunnable(RegisterActivationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PlayerApp.showConfirmDialog(owner.activity, "",
                PlayerApp.getAppContext().getString(R.string.profile_msg_mobile_activation_code_not_received_on_server));
        owner.sendButton.setEnabled(true);
    }
}
