/*
 * Declares random-access reading over content addressed by long offsets, leaving to
 * implementations where the bytes come from and how decrypted chunks are cached. Callers set
 * position and limit, then read bytes or typed values from there. For encrypted content init must
 * run first, because a read deciphers the chunk that holds the byte with the cipher and key that
 * init sets.
 */
package net.sf.telneren.nio;

import java.io.IOException;

import org.bouncycastle.crypto.StreamCipher;

/**
 * A read-only byte buffer over a stream that may be longer than memory: a local file
 * (OfflineByteBuffer) or an HTTP resource read with Range requests (OnlineByteBuffer). Positions,
 * limit and capacity are longs and count content bytes only.
 *
 * Encrypted content is stored in 51216-byte chunks, each a 16-byte initial vector followed by up
 * to 51200 bytes enciphered with the stream cipher given to init, keyed with the content key and
 * that chunk's vector. A read anywhere decrypts only the chunk it falls in, and the subclasses
 * keep the last decrypted chunks in a cache, so random access never replays the cipher from the
 * start. Typed reads follow the buffer's byte order; the put methods do nothing.
 */
public abstract class ByteBuffer {

	/**
	 * Sets the cipher and key for encrypted content and creates the chunk cache. Must run before
	 * the first read of an encrypted buffer.
	 */
	public abstract void init(StreamCipher engine, byte[] key);

	public abstract long capacity();

	public abstract long limit();

	public abstract void limit(long newLimit);

	public abstract long position();

	public abstract void position(long newPosition);

	public abstract long remaining();

	public abstract boolean hasRemaining();

	public abstract void mark();

	public abstract void reset();

	public abstract void rewind();

	public abstract void flip();

	/**
	 * Moves the position: whence 0 from the start, 1 from the position, otherwise from the limit.
	 * Returns the new position.
	 */
	public abstract long seek(long offset, int whence);

	public abstract byte get();

	/**
	 * Under the chunk layout, content byte p is byte p % 51200 of chunk p / 51200, stored 16 bytes
	 * past that chunk's start at (p / 51200) * 51216; index 51220, for example, is byte 20 of
	 * chunk 1, found 51252 bytes into the content.
	 */
	public abstract byte get(long index);

	public abstract void get(byte[] dst);

	/**
	 * Reading 40 bytes from position 51180 spans chunks 0 and 1, so both are deciphered: 20 bytes
	 * come from the end of the first and 20 from the start of the second.
	 */
	public abstract void get(byte[] dst, int dstOffset, int byteCount);

	/**
	 * Reads up to dst.length bytes and returns how many were read.
	 */
	public abstract int read(byte[] dst);

	/**
	 * Reads up to size bytes, fewer when fewer remain.
	 */
	public abstract byte[] getData(int size);

	public abstract char getChar() throws IOException;

	public abstract char getChar(long index) throws IOException;

	public abstract short getShort() throws IOException;

	public abstract int getInt() throws IOException;

	public abstract long getLong() throws IOException;

	public abstract boolean hasArray();

	public abstract byte[] array();

	public abstract int arrayOffset();

	public abstract ByteBuffer duplicate();

	public abstract ByteBuffer slice();

	public abstract java.nio.ByteBuffer toNIO();

	public abstract void put(byte b);

	public abstract void put(long index, byte b);

	public abstract void put(byte[] src);

	public abstract void put(ByteBuffer src);

	public abstract void putChar(char value);

	public abstract void putShort(short value);

	public abstract void putInt(int value);

	public abstract void putInt(long index, int value);

	public abstract void putLong(long value);
}
