/*
 * Presents a region of a MediaFileReader as a read-only ByteBuffer, optionally decrypting it as it
 * reads. Two positions are tracked: a virtual one over the plaintext and a real one into the
 * stream. When encrypted, the stream is split into chunkSize blocks, each starting with a 16-byte
 * IV, and toRealPosition and toVirtualPosition translate between the two positions. Single-byte
 * get() decrypts a whole chunk on first touch and caches it, while the typed getters gather their
 * bytes through fillBuffer and a DataInputStream. For encrypted data, init must supply the cipher
 * and key before the first read; the write methods have no effect.
 */
package net.sf.telneren.nio;

import androidx.collection.LruCache;

import android.os.Build;

import app.player.source.MediaFileReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public final class OnlineByteBuffer extends ByteBuffer {

	/**
	 * Size of one stored chunk with its IV, so each chunk carries 51216 - 16 = 51200 plaintext
	 * bytes.
	 */
	private final int chunkSize = 51216;
	/**
	 * Decrypted chunk payloads keyed by chunk index; created in init, so encrypted reads before
	 * init fail.
	 */
	private LruCache<Long, byte[]> chunks;
	private MediaFileReader remoteStream;
	private byte[] key;
	private StreamCipher engine;
	byte[] initialVector;
	boolean isEncrypted;
	/**
	 * Index of the chunk held in currentBuffer; -1 means none is loaded yet.
	 */
	long currentBlockIndex = -1;
	/**
	 * Offset into the stream relative to remoteStreamStartPostion, counting IV bytes; equals the
	 * virtual position when not encrypted.
	 */
	long currentRealPosition ;
	/**
	 * Offset into the plaintext, which position() reports after subtracting virtualStartPostion.
	 */
	long currentVirtualPosition;
	long remoteStreamStartPostion;
	long virtualStartPostion;
	long remoteStreamSize;
	long capacityValue;
	ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	/**
	 * -1 means no mark is set, which reset() treats as a no-op.
	 */
	long markPostion;
	long limitValue;
	byte[] currentBuffer;
	/**
	 * Scratch for the typed getters: fillBuffer stores up to 8 bytes here and dis decodes them.
	 */
	byte[] dataBuffer;
	DataInputStream dis;

	public OnlineByteBuffer(MediaFileReader remoteStream, boolean encrypted) {
		this(remoteStream, 0, -1, encrypted);
	}

	/**
	 * A size of zero or less means the region runs to the end of the stream. Capacity is the
	 * plaintext length, so an encrypted 60000-byte region gives 60000 - 16*(1+1) = 59968, that is
	 * 51200 from chunk 0 plus 8784 - 16 from chunk 1.
	 */
	public OnlineByteBuffer(MediaFileReader remoteStream, int startPosition, int size, boolean encrypted) {
		isEncrypted = encrypted;
		if (encrypted) {
			initialVector = new byte[16];
			currentBlockIndex = -1;
			dataBuffer = new byte[16];
			dis = new DataInputStream(new ByteArrayInputStream(dataBuffer));
			// Marks offset 0 so that fillBuffer's reset() rewinds the decoder to the start of
			// dataBuffer for every typed read.
			dis.mark(16);
		}
		this.remoteStream = remoteStream;
		remoteStreamStartPostion = startPosition;
		remoteStreamSize = size;
		virtualStartPostion = 0;
		if (size <= 0) {
			try {
				remoteStreamSize = remoteStream.getLength() - startPosition;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		capacityValue = toVirtualPosition(remoteStreamSize);
		position(0);
		// Seeks explicitly because position() only seeks for unencrypted data; for encrypted data
		// this lands just past the first IV.
		remoteStream.setPosition(remoteStreamStartPostion + currentRealPosition);
		markPostion = -1;
		limitValue = capacity();
	}

	public static void checkOffsetAndCount(int arrayLength, int offset, int count) {
		// OR-ing offset and count gives a negative value if either one is negative, so a single
		// test covers both.
		if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
			throw new ArrayIndexOutOfBoundsException(arrayLength);
		}
	}

	/**
	 * Reads through get(), so decryption, chunk crossing and the limit check all apply.
	 * Little-endian bytes are stored in reverse so the big-endian DataInputStream decodes them
	 * correctly; for example, bytes 01 00 become 00 01 and read as the short 1.
	 */
	private void fillBuffer(int size) {
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
			for (int i = 0; i < size; i++) {
				dataBuffer[i] = get();
			}
		} else {
			for (int i = size - 1; i >= 0; i--) {
				dataBuffer[i] = get();
			}
		}

		// Rewinds to the mark at 0 so the next dis read starts at the bytes just filled.
		try {
			dis.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] array() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int arrayOffset() {
		throw new UnsupportedOperationException();
	}

	public CharBuffer asCharBuffer() {
		return null;
	}

	public DoubleBuffer asDoubleBuffer() {
		return null;
	}

	public FloatBuffer asFloatBuffer() {
		return null;
	}

	public IntBuffer asIntBuffer() {
		return null;
	}

	public LongBuffer asLongBuffer() {
		return null;
	}

	public MediaFileReader asReadOnlyBuffer() {
		return null;
	}

	public ShortBuffer asShortBuffer() {
		return null;
	}

	@Override
	public long capacity() {
		return capacityValue;
	}

	public ByteBuffer clear() {
		position(0);
		markPostion = -1;
		limitValue = capacity();
		return this;
	}

	@Override
	public ByteBuffer duplicate() {
		return null;
	}

	@Override
	public void flip() {
		markPostion = -1;
		limitValue = position();
		position(0);
	}

	/**
	 * Unencrypted, reads the next byte straight from the stream, which position() keeps seeked in
	 * step. Encrypted, loads the chunk holding the current real position (from the cache or by
	 * decrypting it) and returns one byte from it.
	 */
	@Override
	public byte get() {
		try {
			if (!isEncrypted) {
				byte value = remoteStream.readByte();
				currentVirtualPosition++;
				currentRealPosition++;
				return value;
			} if (position() >= limit()) {
				throw new BufferUnderflowException();
			}
			// Keeps the real position from before the increment; it selects both the chunk and the
			// index into it below.
			long realPosition = currentRealPosition;
			long blockIndex = (int) (realPosition/chunkSize);
			if (currentBlockIndex != blockIndex) {
				currentBuffer = chunks.get(blockIndex);
				if (currentBuffer == null) {
					// each encrypted chunk starts with its own IV, followed by the cipher text
					remoteStream.setPosition(remoteStreamStartPostion + blockIndex*chunkSize);
					remoteStream.read(initialVector);
					// The last chunk may be short: its payload is whatever remains of the region
					// after its IV.
					int decryptBufferSize = (int) Math.min(remoteStreamSize - blockIndex*chunkSize, chunkSize) - initialVector.length;
					KeyParameter param =  new KeyParameter(key);
					ParametersWithIV iv = new ParametersWithIV(param, initialVector);
					// false selects decryption; the cipher is re-initialised with this chunk's own
					// IV, so chunks decrypt independently and in any order.
					engine.init(false,  iv);
					currentBuffer = new byte[decryptBufferSize];
					remoteStream.read(currentBuffer);
					// Decrypts in place, so the cached array holds plaintext.
					engine.processBytes(currentBuffer, 0, currentBuffer.length, currentBuffer, 0);
					chunks.put(blockIndex, currentBuffer);
				}
				currentBlockIndex = blockIndex;
			}
			currentVirtualPosition++;
			currentRealPosition++;
			// Crossing into the next chunk skips its IV; for example, after real byte 51215, the
			// position 51216 becomes 51232.
			if (currentRealPosition % chunkSize == 0) {
				currentRealPosition += initialVector.length;
			}
			// Subtracts the IV because currentBuffer holds only the payload; real 51232 gives
			// 51232 % 51216 - 16 = 0.
			int index = (int) ((realPosition) % chunkSize) - initialVector.length;
			return currentBuffer[index];
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Absolute read: the old position is restored afterwards, so the cursor does not move.
	 */
	@Override
	public byte get(long index) {
		long oldPosition = position();
		position(index);
		byte value = get();
		position(oldPosition);
		return value;
	}

	@Override
	public void get(byte[] dst) {
		get(dst, 0, dst.length);
	}

	/**
	 * Copies byte by byte through get(), so encrypted reads may span chunks; throws before reading
	 * anything if fewer than byteCount bytes remain.
	 */
	@Override
	public void get(byte[] dst, int dstOffset, int byteCount) {
		checkOffsetAndCount(dst.length, dstOffset, byteCount);
		if (byteCount > remaining()) {
			throw new BufferUnderflowException();
		}
		for (int i = dstOffset; i < dstOffset + byteCount; i++) {
			dst[i] = get();
		}
	}

	/**
	 * Unencrypted, the stream decodes the value in the order set by order(), and the real position
	 * is kept equal to the virtual one. Encrypted, the value goes through fillBuffer, and the
	 * method returns 0 if decoding fails.
	 */
	@Override
	public char getChar() throws IOException {
		if (!isEncrypted) {
			char value = remoteStream.readChar();
			currentVirtualPosition += 2;
			currentRealPosition = currentVirtualPosition;
			return value;
		}
		fillBuffer(2);
		try {
			return dis.readChar();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public char getChar(long index) throws IOException {
		long oldPosition = position();
		position(index);
		char value = getChar();
		position(oldPosition);
		return value;
	}

	/**
	 * Returns at most aSize bytes, fewer near the limit, and an empty array when none remain.
	 */
	@Override
	public byte[] getData(int aSize) {
		byte[] buffer = new byte[Math.min(aSize, (int) remaining())];
		if (buffer.length > 0)
			get(buffer);
		return buffer;
	}

	public double getDouble() throws IOException {
		if (!isEncrypted) {
			double value = remoteStream.readDouble();
			currentVirtualPosition += 8;
			currentRealPosition = currentVirtualPosition;
			return value;
		}
		fillBuffer(8);
		try {
			return dis.readDouble();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public double getDouble(long index) throws IOException {
		long oldPosition = position();
		position(index);
		double value = getDouble();
		position(oldPosition);
		return value;
	}

	public float getFloat() throws IOException {
		if (!isEncrypted) {
			float value = remoteStream.readFloat();
			currentVirtualPosition += 4;
			currentRealPosition = currentVirtualPosition;
			return value;
		}
		fillBuffer(4);
		try {
			return dis.readFloat();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public float getFloat(long index) throws IOException {
		long oldPosition = position();
		position(index);
		float value = getFloat();
		position(oldPosition);
		return value;
	}

	@Override
	public int getInt() throws IOException {
		if (!isEncrypted) {
			int value = remoteStream.readInt();
			currentVirtualPosition += 4;
			currentRealPosition = currentVirtualPosition;
			return value;
		}
		fillBuffer(4);
		try {
			return dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getInt(long index) throws IOException {
		long oldPosition = position();
		position(index);
		int value = getInt();
		position(oldPosition);
		return value;
	}

	@Override
	public long getLong() throws IOException {
		if (!isEncrypted) {
			long value = remoteStream.readLong();
			currentVirtualPosition += 8;
			currentRealPosition = currentVirtualPosition;
			return value;
		}
		fillBuffer(8);
		try {
			return dis.readLong();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long getLong(long index) throws IOException {
		long oldPosition = position();
		position(index);
		long value = getLong();
		position(oldPosition);
		return value;
	}

	@Override
	public short getShort() throws IOException {
		if (!isEncrypted) {
			short value = remoteStream.readShort();
			currentVirtualPosition += 2;
			currentRealPosition = currentVirtualPosition;
			return value;
		}
		fillBuffer(2);
		try {
			return dis.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public short getShort(long index) throws IOException {
		long oldPosition = position();
		position(index);
		short value = getShort();
		position(oldPosition);
		return value;
	}

	@Override
	public boolean hasArray() {
		return false;
	}

	@Override
	public boolean hasRemaining() {
		return position() < limitValue;
	}

	@Override
	public int hashCode() {
		return remoteStream.hashCode();
	}

	/**
	 * Must run before any encrypted read: it supplies the cipher and key used for each chunk and
	 * creates the cache. androidx LruCache counts entries by default, so at most 10 decrypted
	 * chunks (512000 bytes) stay in memory.
	 */
	@Override
	public void init(StreamCipher cipher, byte[] keyBytes) {
		engine = cipher;
		key = keyBytes;
		int size = 10;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
			size = 10;
		chunks = new LruCache<>(size);
	}

	public boolean isDirect() {
		return true;
	}

	public boolean isReadOnly() {
		return true;
	}

	@Override
	public long limit() {
		return limitValue;
	}

	/**
	 * A limit outside 0..capacity is ignored rather than rejected.
	 */
	@Override
	public void limit(long newLimit) {
		if (newLimit < 0 || newLimit > capacity()) {
			return;
		}
		limitValue = newLimit;
	}

	@Override
	public void mark() {
		markPostion = position();
	}

	public ByteOrder order() {
		return byteOrder;
	}

	/**
	 * The order is kept here for fillBuffer and on the stream for unencrypted typed reads.
	 */
	public ByteBuffer order(ByteOrder aByteOrder) {
		byteOrder = aByteOrder;
		remoteStream.setByteOrder(aByteOrder);
		return this;
	}

	@Override
	public long position() {
		return currentVirtualPosition - virtualStartPostion;
	}

	/**
	 * Recomputes the real offset from scratch; encrypted reads seek the stream only when get()
	 * loads a chunk.
	 */
	@Override
	public void position(long newPosition) {
		currentVirtualPosition = virtualStartPostion + newPosition;
		currentRealPosition = toRealPosition(currentVirtualPosition);
		if (!isEncrypted)
			remoteStream.setPosition(remoteStreamStartPostion + currentRealPosition);
	}

	public ByteBuffer put(MediaFileReader srcBuffer) {
		return this;
	}

	public ByteBuffer put(byte[] src, int srcOffset, int byteCount) {
		return this;
	}

	@Override
	public void put(byte b) {

	}

	@Override
	public void put(long index, byte b) {

	}

	@Override
	public void put(ByteBuffer src) {

	}

	@Override
	public void put(byte[] src) {

	}

	public ByteBuffer putChar(long index, char value) {
		return this;
	}

	@Override
	public void putChar(char value) {

	}

	public ByteBuffer putDouble(double value) {
		return this;
	}

	public ByteBuffer putDouble(long index, double value) {
		return this;
	}

	public ByteBuffer putFloat(float value) {
		return this;
	}

	public ByteBuffer putFloat(long index, float value) {
		return this;
	}

	@Override
	public void putInt(int value) {

	}

	@Override
	public void putInt(long index, int value) {

	}

	public void putLong(long index, long value) {

	}

	@Override
	public void putLong(long value) {

	}

	public void putShort(long index, short value) {

	}

	@Override
	public void putShort(short value) {

	}

	/**
	 * Returns the number of bytes copied, which is 0 at the limit.
	 */
	@Override
	public int read(byte[] dst) {
		int byteRead = (int) Math.min(remaining(), dst.length);
		get(dst, 0, byteRead);
		return byteRead;
	}

	@Override
	public long remaining() {
		return limit() - position();
	}

	@Override
	public void reset() {
		if (markPostion < 0) {
			return;
		}
		position(markPostion);
	}

	@Override
	public void rewind() {
		markPostion = -1;
		position(0);
	}

	@Override
	public long seek(long offset, int anchor) {
		// anchor 0: from the start, 1: from the current position, otherwise: from the limit
		if (anchor == 0) {
			position(offset);
		} else {
			long base = limit();
			if (anchor == 1) {
				base = position();
			}
			// The result is not clamped; for example, seek(-4, 2) with a limit of 100 moves to 96.
			position(base + offset);
		}
		return position();
	}

	@Override
	public ByteBuffer slice() {
		return null;
	}

	@Override
	public java.nio.ByteBuffer toNIO() {
		return null;
	}

	/**
	 * Adds one IV for each chunk start at or before the growing result, which also handles offsets
	 * that spill into the next chunk. For example, 51200 starts in chunk 0 and becomes 51216 and
	 * then 51232, the first payload byte of chunk 1.
	 */
	long toRealPosition(long position) {
		long result = position;
		if (isEncrypted) {
			long chunkIndex = (position/chunkSize);
			result += chunkIndex*initialVector.length;
			long chunkBegin = chunkIndex*chunkSize;
			while (chunkBegin <= result) {
				chunkBegin += chunkSize;
				result += initialVector.length;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return remoteStream.toString();
	}

	long toVirtualPosition(long position) {
		if (isEncrypted) {
			// Subtracts one IV for each chunk the region spans; 60000 spans 60000/51216 + 1 = 2
			// chunks and gives 59968.
			return position - (initialVector.length*((position/chunkSize) + 1));
		} else {
			return position;
		}
	}
}
