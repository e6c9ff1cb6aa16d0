package com.taldedor.player.adapter;

import app.player.control.PermissionRequester;

import java.util.List;

class PermissionResultListener implements PermissionRequester.PermissionCallback {
    final ProductDeleteListener holder;

    PermissionResultListener(ProductDeleteListener productDeleteListener) {
        this.holder = productDeleteListener;
    }

    @Override
    public void onPermissionsBlocked(List<String> list) {
    }

    /**
     * Only onPermissionsGranted reruns the original click on the stored view. onPermissionsBlocked
     * ignores its list.
     */
    @Override
    public void onPermissionsGranted(List<String> list) {
        this.holder.parent.onClick(this.holder.view);
    }
}
