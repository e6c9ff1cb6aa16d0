/*
 * Scrolls the login activity to the bottom when the watched view gains focus; losing focus does
 * nothing.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.LoginActivity;

class LoginFocusListener implements View.OnFocusChangeListener {
    final MobileLoginFragment host;

    LoginFocusListener(MobileLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast requires the host fragment to be attached to a LoginActivity.
        if (hasFocus) {
            ((LoginActivity) this.host.getActivity()).scrollToBottom();
        }
    }
}
