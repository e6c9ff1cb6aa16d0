/*
 * Receives the result of deleting a local product, a deletion started by ProductItemClickListener.
 * It keeps the original click arguments. When write permission is missing, it requests that
 * permission, and PermissionGrantedHandler then replays the same click to retry the deletion.
 */
package com.taldedor.player.activity.post;

import android.view.View;
import android.widget.AdapterView;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;
import common.util.text.format.TextFormatter;

import com.taldedor.player.data_access.structure.LocalProduct;

import java.util.ArrayList;

class DeleteFileRequest implements LocalProduct.DeleteFileListener {
    final ProductItemClickListener owner;
    final AdapterView parent;
    final View itemView;
    final int position;
    final long rowId;

    DeleteFileRequest(ProductItemClickListener t, AdapterView a, View v, int i, long j) {
        owner = t;
        parent = a;
        itemView = v;
        position = i;
        rowId = j;
    }

    @Override
    public void onDeleted() {
        // owner.owner is the LocalHomeFragment whose list showed the deleted product.
        owner.owner.refreshList();
    }

    @Override
    public void onDeleteFailed() {

    }

    @Override
    public void onPermissionMissing() {
        // ask for permissions
        ArrayList<PermissionItem> items = TextFormatter.newArrayList(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", true));
        PermissionRequester.requestPermissions(owner.owner.getActivity(), items, new PermissionGrantedHandler(this));
    }
}
