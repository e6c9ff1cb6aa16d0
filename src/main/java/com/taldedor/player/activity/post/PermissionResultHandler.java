/*
 * Permission callback for an AudioPostFragment: once the requested permissions are granted it
 * opens the audio picker on that fragment, and a blocked request does nothing.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import java.util.List;

class PermissionResultHandler implements PermissionRequester.PermissionCallback {
    final com.taldedor.player.activity.post.AudioPostFragment host;

    PermissionResultHandler(com.taldedor.player.activity.post.AudioPostFragment audioPostFragment) {
        super();
        this.host = audioPostFragment;
    }

    @Override
    public void onPermissionsBlocked(List<String> list) {
    }

    @Override
    public void onPermissionsGranted(List<String> list) {
        AudioPostFragment.openAudioPicker(this.host);
    }
}
