/*
 * Maps a URL or path to a fixed-length lowercase hex string by hex-encoding the HashUtils digest
 * of it, so equal inputs always give equal keys.
 */
package hashing;

import com.taldedor.player.utils.AppUtils;

import crypto.HashUtils;

/**
 * Names a URL or path by its MD5 as 32 lowercase hex digits, for keys and file names of the
 * request cache and the reader's accelerator files.
 */
public final class UrlHasher {

    private UrlHasher() {
    }

    public static String hash(String url) {
        return AppUtils.toHex(HashUtils.hash(url));
    }
}
