/*
 * Receives sync outcomes: an HTTP error with its message, or the fetched product id.
 */
package com.taldedor.player.net.sync;

/**
 * The listener interface for receiving syncing events.
 */
public interface SyncListener {

    void onError(int httpCode, String msg);

    void onFetched(String productId);

}
