/*
 * On any focus change, gained or lost, scrolls the login screen to the bottom; the fragment's
 * activity must be a LoginActivity or the cast fails.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.LoginActivity;

class LoginFocusChangeListener implements View.OnFocusChangeListener {
    final ActivationCodeFragment outer;

    LoginFocusChangeListener(ActivationCodeFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        ((LoginActivity) outer.getActivity()).scrollToBottom();
    }
}
