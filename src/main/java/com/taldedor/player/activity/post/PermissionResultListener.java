/*
 * Starts locating on the news-subjects fragment once the requested permissions are granted. A
 * blocked result does nothing, so the location flow never begins.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import java.util.List;

class PermissionResultListener implements PermissionRequester.PermissionCallback {
    final NewsSubjectsFragment outer;

    PermissionResultListener(NewsSubjectsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onPermissionsBlocked(List<String> list) {
    }

    @Override
    public void onPermissionsGranted(List<String> list) {
        NewsSubjectsFragment.startLocating(outer);
    }
}
