/*
 * Permission callback for the video post screen. Opens the video picker once the permissions are
 * granted and does nothing when they are blocked.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import java.util.List;

class PermissionRequestCallback implements PermissionRequester.PermissionCallback {
    private final CreateVideoPostFragment owner;

    PermissionRequestCallback(CreateVideoPostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionsGranted(List<String> permissions) {
        this.owner.openVideoPicker();
    }

    @Override
    public void onPermissionsBlocked(List<String> permissions) {

    }
}
