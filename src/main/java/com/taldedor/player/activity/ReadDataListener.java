package com.taldedor.player.activity;

import app.player.control.PermissionRequester;

import java.util.List;

/** A permission callback that opens the current product when permissions are granted. */
class ReadDataListener implements PermissionRequester.PermissionCallback {

    private final ReadActivity activity;

    ReadDataListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsBlocked(List<String> permissions) {
    }

    /**
     * Reopens the activity's current product once access is granted; a blocked request does
     * nothing and the product stays unopened.
     */
    @Override
    public void onPermissionsGranted(List<String> permissions) {
        activity.onProductChanged(activity.product);
    }
}
