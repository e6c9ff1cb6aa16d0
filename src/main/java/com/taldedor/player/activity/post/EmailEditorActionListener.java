/*
 * Lets the keyboard's Go action submit the email login form by clicking its submit button, so
 * typing and tapping run the same submit handling.
 */
package com.taldedor.player.activity.post;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EmailEditorActionListener implements TextView.OnEditorActionListener {
	final EmailLoginFragment emailFragment;

	EmailEditorActionListener(EmailLoginFragment emailLoginFragment) {
		emailFragment = emailLoginFragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any other action returns false so the system handles it as usual.
		if (actionId != EditorInfo.IME_ACTION_GO) {
			return false;
		}
		emailFragment.submitButton.performClick();
		return true;
	}
}
