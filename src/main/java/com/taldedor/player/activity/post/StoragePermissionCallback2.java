package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import java.util.List;

/**
 * Permission callback for CreateImagePostFragment. It opens the gallery image picker once the
 * requested permissions are granted and does nothing if they are blocked.
 */
class StoragePermissionCallback2 implements PermissionRequester.PermissionCallback {
    final CreateImagePostFragment owner;

    StoragePermissionCallback2(CreateImagePostFragment t) {
        owner = t;
    }

    @Override
    public void onPermissionsGranted(List<String> permissions) {
        CreateImagePostFragment.pickImageFromGallery(owner);
    }

    @Override
    public void onPermissionsBlocked(List<String> permissions) {

    }
}
