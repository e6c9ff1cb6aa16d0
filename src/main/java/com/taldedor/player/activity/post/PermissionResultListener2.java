/*
 * Starts the prepared intent once the requested permissions are granted, with request code 1259 so
 * the fragment's onActivityResult can tell the reply apart; if they are blocked nothing happens.
 */
package com.taldedor.player.activity.post;

import android.content.Intent;

import app.player.control.PermissionRequester;

import java.util.List;

class PermissionResultListener2 implements PermissionRequester.PermissionCallback {

    final PostsGridFragment fragment;
    final Intent intent;

    PermissionResultListener2(PostsGridFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void onPermissionsBlocked(List<String> deniedPermissions) {

    }

    @Override
    public void onPermissionsGranted(List<String> grantedPermissions) {
        fragment.startActivityForResult(intent, 1259);
    }

}
