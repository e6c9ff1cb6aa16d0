/*
 * Connects the storage permission request to the file picker: a grant opens the picker, and a
 * block does nothing.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import java.util.List;

class FilePickPermissionListener implements PermissionRequester.PermissionCallback {
    final CreateDocumentPostFragment owner;

    FilePickPermissionListener(CreateDocumentPostFragment frg) {
        owner = frg;
    }

    @Override
    public void onPermissionsBlocked(List<String> list) {
    }

    @Override
    public void onPermissionsGranted(List<String> list) {
        owner.openFilePicker();
    }
}
