/*
 * Runs the given action whether storage permission is granted or blocked. On a grant whose first
 * permission is WRITE_EXTERNAL_STORAGE, it first calls PlayerApp.setMediaDirectory with null.
 */
package com.taldedor.player.activity.post;

import android.Manifest;

import app.player.control.PermissionRequester;

import com.taldedor.player.PlayerApp;

import java.io.File;
import java.util.List;

class StoragePermissionCallback implements PermissionRequester.PermissionCallback {
    final Runnable callback;

    StoragePermissionCallback(ShopProductFragment fragment, Runnable action) {
        callback = action;
    }

    @Override
    public void onPermissionsBlocked(List<String> list) {
        callback.run();
    }

    @Override
    public void onPermissionsGranted(List<String> list) {
        // list.get(0) requires a non-empty list. Only the first granted permission is checked.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(list.get(0))) {
            PlayerApp.setMediaDirectory((File) null);
        }

        callback.run();
    }
}
