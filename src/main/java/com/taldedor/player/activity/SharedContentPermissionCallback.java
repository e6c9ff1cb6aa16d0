/*
 * Continues or abandons opening shared content depending on the result of a permission request.
 */
package com.taldedor.player.activity;

import app.player.control.PermissionRequester;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

import java.util.List;

class SharedContentPermissionCallback implements PermissionRequester.PermissionCallback {
    final SharedContentFromOutsideActivity activity;

    SharedContentPermissionCallback(SharedContentFromOutsideActivity sharedContentFromOutsideActivity) {
        this.activity = sharedContentFromOutsideActivity;
    }

    @Override
    public void onPermissionsGranted(List<String> granted) {
        // With permission granted, the shared content is opened.
        this.activity.openSharedContent();
    }

    @Override
    public void onPermissionsBlocked(List<String> blocked) {
        // Without it, a message about the missing read permission is shown and the screen closes,
        // since the content cannot be read.
        PlayerApp.showLongToastRes(R.string.msg_no_permission_to_read);
        this.activity.finish();
    }
}
