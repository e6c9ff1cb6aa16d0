/*
 * Single-method callback that receives a result as an untyped Object.
 */
package com.taldedor.player.utils;

public interface ResultCallback {
    void onResult(Object result);
}
