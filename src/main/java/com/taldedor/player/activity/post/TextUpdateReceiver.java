/*
 * Fills the activation-code input from a received warning message, using the fragment's
 * extractCode with its flag set to true; plain messages are ignored.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.receivers.ReceiverCallback;

class TextUpdateReceiver implements ReceiverCallback {
    final ActivationCodeFragment outer;

    TextUpdateReceiver(ActivationCodeFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onWarning(String message) {
        // The message is skipped while the input view does not exist yet.
        if (outer.codeInput != null) {
            String editableCode = outer.extractCode(message, true);
            outer.codeInput.setText(editableCode);
        }
    }
}
