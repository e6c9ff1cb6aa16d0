/*
 * Lets the keyboard's Go action submit the activation code by clicking the fragment's submit
 * button.
 */
package com.taldedor.player.activity.post;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final ActivationCodeFragment outer;

    EditorActionListener(ActivationCodeFragment fragment) {
        outer = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning true marks Go as handled; any other action returns false so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            outer.submitButton.performClick();
            return true;
        }

        return false;
    }
}
