/*
 * Receives the shop API's content response for the audio player screen and stores the returned
 * ShopContent on the owning activity. onError does nothing, so a failed request leaves the
 * activity's shopContent field as it was.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.ShopContent;

class AudioContentCallback implements ShopApi.ContentCallback {
    final AudioPlayerActivity activity;

    AudioContentCallback(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess(Object content) {
        // content must be a ShopContent; any other type throws ClassCastException.
        ShopContent shopContent = (ShopContent) content;
        this.activity.shopContent = shopContent;
    }
}
