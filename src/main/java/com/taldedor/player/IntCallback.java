/*
 * Callback interface receiving one int value through onInt.
 */
package com.taldedor.player;

public interface IntCallback {
    void onInt(int i);
}
