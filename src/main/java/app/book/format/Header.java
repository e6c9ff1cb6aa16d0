/*
 * Plain holder copying version, timestamp, length and flag byte into public fields.
 */
package app.book.format;

class Header {
	Header(short version, long timestamp, int length, byte flags) {
		this.version = version;
		this.timestamp = timestamp;
		this.length = length;
		this.flags = flags;
	}

	public short version;
	public long timestamp;
	public int length;
	public byte flags;
}
