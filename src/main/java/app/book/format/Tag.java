/*
 * Keeps a count and kind byte; the offset argument is discarded.
 */
package app.book.format;

class Tag {
	Tag(long offset, int count, byte type) {
		this.count = count;
		this.kind = type;
	}
	public int count;
	public byte kind;
}
