/*
 * Receives the outcome of deleting a local product at a given list position. Success removes the
 * item and refreshes the list, while a missing permission triggers a storage permission request
 * whose grant retries the delete.
 */
package com.taldedor.player.activity;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import com.taldedor.player.data_access.structure.LocalProduct;

import java.util.ArrayList;
import java.util.List;

class LocalProductDeleteListener implements LocalProduct.DeleteFileListener {
    final LibraryItemClickListener adapter;
    final int position;

    LocalProductDeleteListener(LibraryItemClickListener libraryItemClickListener, int position) {
        this.adapter = libraryItemClickListener;
        this.position = position;
    }

    @Override
    public void onDeleted() {
        // Removes by index, so position must still point at the same product when this runs.
        this.adapter.activity.products.remove(this.position);
        this.adapter.activity.adapter.notifyDataSetChanged();
    }

    /**
     * A failed delete leaves the list unchanged.
     */
    @Override
    public void onDeleteFailed() {
    }

    @Override
    public void onPermissionMissing() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        // WRITE_EXTERNAL_STORAGE is the only permission requested.
        permissionItems.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", true));
        PermissionRequester.requestPermissions(this.adapter.activity, permissionItems, new DeleteFilePermissionCallback(this));
    }
}
