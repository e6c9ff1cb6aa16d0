/*
 * Thrown when a size read from a tag does not fit the bytes there.
 */
package app.audio.tags;

/**
 * An ID3 tag whose header or frames contradict its own sizes.
 */
public class InvalidTagException extends Exception {
    public InvalidTagException(String message) {
        super(message);
    }
}
