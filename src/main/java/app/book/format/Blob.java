/*
 * Wraps a byte array; the constructor keeps only the data argument.
 */
package app.book.format;

public class Blob {
	Blob(short flag, byte[] data, byte type) {
		this.data = data;
	}
	public byte[] data;
}
