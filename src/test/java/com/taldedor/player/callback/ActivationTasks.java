/*
 * Runs ActivationTask's background step directly with only a product and a key, passing null for
 * its other three constructor arguments, and returns its boolean result.
 */
package com.taldedor.player.callback;

import com.taldedor.player.data_access.structure.LocalProduct;

/** Runs ActivationTask's background step, which is package-private, for tests elsewhere. */
public class ActivationTasks {
    public static boolean check(LocalProduct product, byte[] key) {
        return new ActivationTask(product, key, null, null, null).doInBackground();
    }
}
