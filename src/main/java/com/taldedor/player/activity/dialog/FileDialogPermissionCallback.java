/*
 * Receives the storage permission result for a FileDialog. Whether permissions are blocked or
 * granted, the dialog reloads its root directory. When the first granted permission is
 * WRITE_EXTERNAL_STORAGE, the app's media directory is set to null before the reload.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;

import app.player.control.PermissionRequester;

import java.io.File;
import java.util.List;

class FileDialogPermissionCallback implements PermissionRequester.PermissionCallback {
    final FileDialog dialog;

    FileDialogPermissionCallback(FileDialog paramFileDialog) {
        this.dialog = paramFileDialog;
    }

    @Override
    public void onPermissionsBlocked(List<String> paramList) {
        this.dialog.loadDirectory(this.dialog.getRootPath());
    }

    @Override
    public void onPermissionsGranted(List<String> paramList) {
        // Only the first entry is checked, so the list must not be empty.
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(paramList.get(0)))
            PlayerApp.setMediaDirectory((File) null);
        this.dialog.loadDirectory(this.dialog.getRootPath());
    }
}
