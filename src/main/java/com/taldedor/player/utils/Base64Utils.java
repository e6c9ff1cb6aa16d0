/*
 * Static wrappers that pass straight through to android.util.Base64 with the caller's flags.
 */
package com.taldedor.player.utils;

import android.util.Base64;

/** Base64 with android.util.Base64's flags (0 is DEFAULT, 2 is NO_WRAP). */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String text, int flags) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException.
        return Base64.decode(text, flags);
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
