/*
 * Thrown, and passed on out of AudioMetadata, for major versions outside 2 to 4.
 */
package app.audio.tags;

/**
 * An ID3v2 tag of a major version this reader does not know (it reads 2.2, 2.3 and 2.4).
 */
public class UnsupportedTagException extends Exception {
    public UnsupportedTagException(String message) {
        super(message);
    }
}
