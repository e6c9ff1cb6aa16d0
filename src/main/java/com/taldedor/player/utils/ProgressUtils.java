/*
 * Exposes a static progress hook whose body leaves the given indicator untouched.
 */
package com.taldedor.player.utils;

public final class ProgressUtils {

    public static void updateProgress(final ProgressIndicator progressIndicator, final double progress) {
    }
}
