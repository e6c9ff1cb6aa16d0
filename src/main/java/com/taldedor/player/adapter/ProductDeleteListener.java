/*
 * Receives the outcome of deleting a shelf product. A successful delete removes the item from the
 * shared list at the click listener's stored position and refreshes the shelf. A
 * missing-permission outcome asks for write access to external storage and reports the result to a
 * PermissionResultListener that wraps this object.
 */
package com.taldedor.player.adapter;

import android.Manifest;
import android.view.View;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import com.taldedor.player.data_access.structure.LocalProduct;

import java.util.ArrayList;
import java.util.List;

class ProductDeleteListener implements LocalProduct.DeleteFileListener {
    final ProductClickListener parent;
    final View view;
    ProductDeleteListener(ProductClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }
    @Override public void onDeleted() {
        // This removes by index, not by object. If other items were removed after the listener was
        // created, the stored position can point to a different item.
        parent.products.remove(parent.position);
        parent.shelf.notifyDataSetChanged();
    }
    /**
     * A failed delete leaves the list and the views unchanged.
     */
    @Override public void onDeleteFailed() { }
    @Override public void onPermissionMissing() {
        List<PermissionItem> permissions = new ArrayList<>();
        // The boolean passed to PermissionItem is handed to PermissionRequester together with the
        // permission name.
        permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, true));
        PermissionRequester.requestPermissions(parent.shelf.activity, permissions, new PermissionResultListener(this));
    }
}
