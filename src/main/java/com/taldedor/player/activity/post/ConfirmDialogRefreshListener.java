package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

/**
 * Dialog button listener that opens the profile settings, then dismisses the dialog.
 */
class ConfirmDialogRefreshListener implements View.OnClickListener {
	final OwnerFragment controller;
	final MoreDialog extraInfo;

	ConfirmDialogRefreshListener(OwnerFragment ownerFragment, MoreDialog moreDialog) {
		controller = ownerFragment;
		extraInfo = moreDialog;
	}

	@Override
	public void onClick(View v) {
		controller.openProfileSettings();
		extraInfo.dismiss();
	}
}
