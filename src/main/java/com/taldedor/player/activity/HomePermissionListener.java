/*
 * Receives the result of a permission request for HomeActivity: when permissions are granted it
 * looks for a downloaded update, and when they are blocked it does nothing.
 */
package com.taldedor.player.activity;

import app.player.control.PermissionRequester;

import java.util.List;

class HomePermissionListener implements PermissionRequester.PermissionCallback {
    final HomeActivity activity;

    HomePermissionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted(List<String> grants) {
        this.activity.findDownloadedUpdate();
    }

    @Override
    public void onPermissionsBlocked(List<String> blocks) {
    }
}
