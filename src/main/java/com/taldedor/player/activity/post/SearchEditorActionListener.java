/*
 * When the keyboard's Go action is pressed, submits the login form by clicking the host's submit
 * button.
 */
package com.taldedor.player.activity.post;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MobileLoginFragment host;

    SearchEditorActionListener(MobileLoginFragment host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 2 is EditorInfo.IME_ACTION_GO; any other action returns false, so the default
        // editor handling still runs.
        if (actionId != 2) {
            return false;
        }
        this.host.submitButton.performClick();
        return true;
    }
}
