/*
 * On every focus change of the email field, gained or lost, scrolls the hosting login screen to
 * its bottom; the cast requires the fragment to sit in LoginActivity.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.LoginActivity;

class LoginFocusListener2 implements View.OnFocusChangeListener {
	final EmailLoginFragment emailFragment;

	LoginFocusListener2(EmailLoginFragment emailLoginFragment) {
		emailFragment = emailLoginFragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		((LoginActivity) emailFragment.getActivity()).scrollToBottom();
	}
}
