package com.taldedor.player;

/**
 * Callback receiving one ContentSource.Content2 result.
 */
public interface ResultCallback {
    void onResult(ContentSource.Content2 c);
}
