package com.taldedor.player;

import app.model.Content2;

/**
 * Callback receiving one Content2 result.
 */
public interface ResultCallback {
    void onResult(Content2 c);
}
