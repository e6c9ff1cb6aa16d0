/*
 * Handles the reply to the per-product cloud fetch: it applies the records through applyCloudData,
 * then reports the productId it was built with to the listener.
 */
package com.taldedor.player.net.sync;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Handles the response of fetching the cloud data of a product.
 */
class SyncSendCallback implements ResponseCallback {

    final SyncManager manager;
    final String productId;

    SyncSendCallback(SyncManager manager, String productId) {
        this.manager = manager;
        this.productId = productId;
    }

    @Override
    public void onError(int httpCode, String msg) {
        if (manager.listener != null)
            manager.listener.onError(httpCode, msg);
    }

    @Override
    public void onSuccess(JSONObject res) {
        // This also runs for a null reply, which applies nothing, and onFetched fires even when
        // applyCloudData only logged a JSON error.
        manager.applyCloudData(res);
        if (manager.listener != null)
            manager.listener.onFetched(productId);
    }

}
