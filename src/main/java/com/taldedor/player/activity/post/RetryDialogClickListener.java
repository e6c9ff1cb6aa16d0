package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

/**
 * Dialog button listener that shares the profile, then dismisses the dialog.
 */
class RetryDialogClickListener implements View.OnClickListener {
	final OwnerFragment controller;
	final MoreDialog extraInfo;

	RetryDialogClickListener(OwnerFragment ownerFragment, MoreDialog moreDialog) {
		controller = ownerFragment;
		extraInfo = moreDialog;
	}

	@Override
	public void onClick(View v) {
		OwnerFragment.shareProfile(controller);
		extraInfo.dismiss();
	}
}
