/*
 * Permission callback for a DeleteFileRequest. Once storage permission is granted, it replays the
 * original list item click on ProductItemClickListener, which loads the product again and retries
 * the deletion. A blocked request does nothing.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import java.util.List;

class PermissionGrantedHandler implements PermissionRequester.PermissionCallback {
    final DeleteFileRequest owner;

    PermissionGrantedHandler(DeleteFileRequest t) {
        owner = t;
    }

    @Override
    public void onPermissionsGranted(List<String> permissions) {
        // repeat the original item click
        owner.owner.onItemClick(owner.parent, owner.itemView, owner.position, owner.rowId);
    }

    @Override
    public void onPermissionsBlocked(List<String> permissions) {

    }
}
