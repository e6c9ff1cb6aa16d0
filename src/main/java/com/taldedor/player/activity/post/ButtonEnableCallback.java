/*
 * Handles the reply to a request for a new activation code. An error is shown as a toast; success
 * disables the request button and starts the fragment's countdown timer.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class ButtonEnableCallback implements ResponseCallback {
    final ActivationCodeFragment outer;

    ButtonEnableCallback(ActivationCodeFragment activationCodeFragment) {
        outer = activationCodeFragment;
    }

    @Override
    public void onError(int errorCode, String errorText) {
        PlayerApp.showShortToast(errorText);
    }

    @Override
    public void onSuccess(JSONObject json) {
        // countdownTimer is static, so every ActivationCodeFragment instance shares this one
        // timer.
        outer.requestNewCodeButton.setEnabled(false);
        ActivationCodeFragment.countdownTimer.start();
    }
}
