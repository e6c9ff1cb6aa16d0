/*
 * Computes text digests with a new MessageDigest on each call, so no digest object is shared
 * between calls.
 */
package crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digests of text. */
public final class HashUtils {

    private HashUtils() {
    }

    /** The 16-byte MD5 digest of the text's UTF-8 bytes. */
    public static byte[] hash(String text) {
        try {
            // Encoding as UTF-8 first gives the same digest for the same text on every device.
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }
}
