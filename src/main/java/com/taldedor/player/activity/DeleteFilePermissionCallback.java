/*
 * Retries deleting a local library file once storage permission has been granted, using the
 * position saved by the delete listener that asked for it.
 */
package com.taldedor.player.activity;

import app.player.control.PermissionRequester;


import java.util.List;

class DeleteFilePermissionCallback implements PermissionRequester.PermissionCallback {
    final LocalProductDeleteListener listener;

    DeleteFilePermissionCallback(LocalProductDeleteListener localProductDeleteListener) {
        this.listener = localProductDeleteListener;
    }

    @Override
    public void onPermissionsGranted(List<String> granted) {
        LibraryItemClickListener adapter = this.listener.adapter;
        int position = this.listener.position;
        // A fresh listener is passed, so another missing-permission report starts a new request.
        adapter.activity.products.get(position).delete2(adapter.activity, null, new LocalProductDeleteListener(adapter, position));
        adapter.activity.adapter.notifyDataSetChanged();
    }

    /**
     * A blocked permission does nothing, and the item stays in the list.
     */
    @Override
    public void onPermissionsBlocked(List<String> blocked) {
    }
}
