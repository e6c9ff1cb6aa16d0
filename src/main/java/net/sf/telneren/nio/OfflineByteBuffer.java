/*
 * Presents a region of a CachedFileReader as a read-only, position-tracked ByteBuffer, optionally
 * decrypting it on the fly. Plain streams pass each read straight to the reader, and position()
 * keeps the reader's file pointer in step. Encrypted streams are laid out as fixed-size chunks,
 * each starting with a 16-byte IV. A chunk is read, decrypted with the StreamCipher and key given
 * to init, and kept in a small LRU cache. Positions seen by callers are virtual ones that skip the
 * IVs; toRealPosition and toVirtualPosition map them to file offsets. Multi-byte reads on
 * encrypted data gather bytes through get() and decode them with a DataInputStream over a scratch
 * array.
 */
package net.sf.telneren.nio;

import androidx.collection.LruCache;

import android.os.Build;

import app.player.source.CachedFileReader;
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

public final class OfflineByteBuffer extends ByteBuffer  {
	/**
	 * On-disk length of one encrypted chunk including its 16-byte IV, so each chunk carries 51200
	 * data bytes.
	 */
	private final int chunkSize = 51216;
	/**
	 * Decrypted chunk payloads keyed by chunk index; created in init, so encrypted reads need init
	 * to have run first.
	 */
	private LruCache<Long, byte[]> chunks;

	/**
	 * Fixed at construction; it selects between the plain and the chunked read path in every
	 * getter.
	 */
	boolean isEncrypted;
	byte[] currentBuffer;
	/**
	 * Index of the chunk held in currentBuffer; -1 means no chunk has been loaded yet.
	 */
	long currentBlockIndex = -1;
	/**
	 * The virtual position counts only data bytes, while the real position is the matching offset
	 * from remoteStreamStartPostion including IVs; with no encryption the two stay equal.
	 */
	long currentVirtualPosition;
	long currentRealPosition;
	long virtualStartPostion;
	/**
	 * Offset in the reader where this buffer's region begins; every real position is relative to
	 * it.
	 */
	long remoteStreamStartPostion;
	long remoteStreamSize;
    private CachedFileReader randomStream;
	/**
	 * Read by fillBuffer to order bytes for encrypted typed reads; order() also hands it to the
	 * reader for plain reads.
	 */
	ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	private byte[] key;
	private StreamCipher engine;
	
	//for encrypted streams
	byte[] initialVector;
	/**
	 * Scratch space for typed reads on encrypted data; 16 bytes is more than the longest value, a
	 * long or double, needs.
	 */
	byte[] dataBuffer;
	/**
	 * Decodes big-endian values from dataBuffer; its mark at offset 0 lets fillBuffer rewind it
	 * before each value.
	 */
	DataInputStream dis;

	/**
	 * Covers the reader from offset 0 to its end; size -1 makes the other constructor take the
	 * length from the file.
	 */
	public OfflineByteBuffer(CachedFileReader randomStream, boolean isEncrypted) {
        this(randomStream, 0, -1, isEncrypted);
	}

    /**
     * -1 means no mark is set, which reset() checks.
     */
    long markPostion;
    long capacityValue;
    long limitValue;


	/**
	 * Order matters: isEncrypted and initialVector must be set before toVirtualPosition and
	 * position(0), which both use them.
	 */
	public OfflineByteBuffer(CachedFileReader randomStream, int startPostion, int size, boolean isEncrypted) {
	    
	    this.isEncrypted = isEncrypted;
	    if(isEncrypted){
	        initialVector = new byte[16];
	        currentBlockIndex = -1;
	        dataBuffer = new byte[16];
	        dis = new DataInputStream(new ByteArrayInputStream(dataBuffer));
	        dis.mark(16);
	    }
	    
        this.randomStream = randomStream;
        this.remoteStreamStartPostion = startPostion;
        this.remoteStreamSize = size;
        this.virtualStartPostion = 0;
	    // A non-positive size means up to the end of the file; if the file length cannot be read,
	    // the size stays at the value passed in.
	    if(size>0){
	        this.remoteStreamSize = size; 
	    } else {
            try {
                this.remoteStreamSize = randomStream.getFileLength()-startPostion;
            } catch (Exception e) {
                e.printStackTrace();
            }
	    }
	    
        // Capacity excludes IVs; an encrypted region of 100000 bytes spans two chunks, so 100000 -
        // 2*16 = 99968 bytes are readable.
        this.capacityValue = toVirtualPosition(remoteStreamSize);

        // Also sets the real position; for an encrypted stream virtual 0 maps to real 16, just
        // past the first IV.
        position(0);
        // Puts the reader at the first byte this buffer reads, since plain get() reads wherever
        // the reader stands.
        randomStream.setPosition(this.remoteStreamStartPostion+this.currentRealPosition);

        markPostion = -1;
        limitValue = capacity();
	}

	/**
	 * Throws when offset or count is negative, when offset lies past the array, or when the range
	 * runs off its end.
	 */
	public static void checkOffsetAndCount(int arrayLength, long offset, long count) {
		// OR-ing the two values gives a negative result when either one is negative, so one test
		// covers both.
		if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
			throw new ArrayIndexOutOfBoundsException(arrayLength);
		}
	}
	
	/**
	 * Reads length bytes through get(), which advances the position, then rewinds dis so its next
	 * read decodes exactly these bytes.
	 */
	private void fillBuffer(int length) {
		if(byteOrder == ByteOrder.BIG_ENDIAN){
			for (int i = 0; i < length; i++) {
				this.dataBuffer[i] = get();
			}
		} else {
			// DataInputStream decodes big-endian, so for little-endian the bytes are stored
			// backwards; bytes 01 02 become 02 01 and readShort returns 0x0201.
			for (int i = length-1; i >=0; i--) {
				this.dataBuffer[i] = get();
			}
		}
		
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

	/**
	 * No typed views are offered; these methods, like duplicate, slice and toNIO, return null.
	 */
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

	/**
	 * Drops the mark and widens the limit back to the full capacity.
	 */
	public ByteBuffer clear() {
		position(0);
		this.markPostion = -1;
		this.limitValue = this.capacity();
		return this;
	}

	@Override
	public ByteBuffer duplicate() {
		return null;
	}
	
	/**
	 * Makes the bytes read so far the new readable range: the limit moves to the current position
	 * and reading restarts at 0.
	 */
	@Override
	public void flip() {
		markPostion = -1; 
		this.limitValue = position(); 
		position(0);
	}

	@Override
	public byte get() {

	    try {
	        // Plain reads rely on the reader's file pointer, which position() keeps in step, and
	        // do no limit check.
	        if(!isEncrypted){
	            byte result = randomStream.readByte();
	            this.currentVirtualPosition += 1;
	            this.currentRealPosition += 1;
	            
	            return result;
	        } 

	        // Encrypted reads stop at the limit with BufferUnderflowException.
	        if(position()>= limit()){
	            throw new BufferUnderflowException();
	        }
	        
	        // the byte is read at the real position before it is advanced
	        long realPosition = this.currentRealPosition;
	        // Real positions include IVs, so dividing by the chunk size gives the chunk index
	        // directly.
	        long blockIndex = (int)(realPosition / chunkSize);
	        if (currentBlockIndex != blockIndex) {
	            // A cache hit skips both the file read and the decryption.
	            this.currentBuffer = chunks.get(blockIndex);
	            if(this.currentBuffer == null){
	                long currentBlockOffset = blockIndex * this.chunkSize;
	                // The reader is moved here rather than in position(), which leaves it alone
	                // for encrypted streams.
	                this.randomStream.setPosition(remoteStreamStartPostion + currentBlockOffset);
	                this.randomStream.read(initialVector);
	                // The last chunk may be short: in a 100000-byte region chunk 1 starts at
	                // 51216, so min(48784, 51216) - 16 = 48768 data bytes.
	                int size = (int) Math.min(remoteStreamSize - currentBlockOffset, chunkSize) - initialVector.length;
	                KeyParameter keyParam = new KeyParameter(key);
	                ParametersWithIV ivParam = new ParametersWithIV(keyParam, initialVector); 
	                // false selects decryption; every chunk restarts the cipher with its own IV,
	                // so chunks can be decrypted in any order.
	                engine.init(false, ivParam);
	                currentBuffer = new byte[size];
	                this.randomStream.read(currentBuffer);
	                // Decrypts in place, input and output being the same array.
	                engine.processBytes(currentBuffer, 0, size, currentBuffer, 0);
	                chunks.put(blockIndex, currentBuffer);
	            }
	            currentBlockIndex = blockIndex;
	        }
	        
            this.currentVirtualPosition += 1;
	        this.currentRealPosition += 1;

            // On reaching the end of a chunk the real position jumps over the next chunk's IV;
            // reading real 51215 leaves it at 51216, then 51232.
            if(this.currentRealPosition%chunkSize == 0){
                this.currentRealPosition += initialVector.length;
            }

            // The cached array holds only the data after the IV, so the in-chunk offset drops by
            // 16; real 51232 gives index 0 of chunk 1.
            return currentBuffer[(int) (realPosition % chunkSize)-initialVector.length];

	    } catch (IOException e) {
	        // Read failures yield 0 instead of an exception.
	        return 0;
	    }
	}

	/**
	 * Reads at an absolute position and restores the previous one; each typed index variant below
	 * works the same way.
	 */
	@Override
	public byte get(long index) {
		long previousPosition = position();
		position(index);
		byte result = get();
		position(previousPosition);
		return result;
	}

	@Override
	public void get(byte[] buffer) {
		get(buffer, 0, buffer.length);
	}

	@Override
	public void get(byte[] buffer, int byteOffset, int byteCount) {
		checkOffsetAndCount(buffer.length, byteOffset, byteCount);
		// Checked before any byte is read, so a rejected request leaves the position unchanged.
		if (byteCount > remaining()){
			throw new BufferUnderflowException();
		}

		// Byte by byte so encrypted reads cross chunk boundaries and skip IVs through get().
		for (int i = byteOffset; i < byteOffset+byteCount; i++) {
			buffer[i] = get();
		}
	}
	
	@Override
	public char getChar() throws IOException {
		if(!isEncrypted){
			char result = randomStream.readChar();
			this.currentVirtualPosition += 2;
			// With no encryption real and virtual positions are identical, so copying is enough
			// once the reader has advanced two bytes.
			this.currentRealPosition = currentVirtualPosition;
			return result;
		} 

		// The two bytes are decrypted through get(), which also advances the position.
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
		long previousPosition = position();
		position(index);
		
		char result = getChar();
		
		position(previousPosition);
		return result;
	}
	
	@Override
	public byte[] getData(int sizet) {
		// Caps the request at the bytes left before the limit, so the result may be shorter than
		// asked or empty.
		byte[] result = new byte[Math.min(sizet, (int)remaining())];

		if (result.length > 0){
			get(result);
		}
		
		return result;
	}

	public double getDouble() throws IOException {
		if(!isEncrypted){

			double result = randomStream.readDouble();
			this.currentVirtualPosition += 8;
			this.currentRealPosition = currentVirtualPosition;
			return result;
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
		long previousPosition = position();
		position(index);
		
		double result = getDouble();
		
		position(previousPosition);
		return result;
	}
	
	public float getFloat() throws IOException {
		if(!isEncrypted){
			float result = randomStream.readFloat();
			this.currentVirtualPosition += 4;
			this.currentRealPosition = currentVirtualPosition;
			return result;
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
		long previousPosition = position();
		position(index);
		
		float result = getFloat();
		
		position(previousPosition);
		return result;
	}

	@Override
	public int getInt() throws IOException {
		if(!isEncrypted){
            int result = randomStream.readInt();
            this.currentVirtualPosition += 4;
            this.currentRealPosition = currentVirtualPosition;
            return result;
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
		long previousPosition = position();
		position(index);
		
		int result = getInt();
		
		position(previousPosition);
		return result;
	}

	@Override
	public long getLong() throws IOException {
		if(!isEncrypted){
			long result = randomStream.readLong();
			this.currentVirtualPosition += 8;
			this.currentRealPosition = currentVirtualPosition;
			return result;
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
		long previousPosition = position();
		position(index);
		
		long result = getLong();
		
		position(previousPosition);
		return result;
	}
	
	@Override
	public short getShort() throws IOException {
		if(!isEncrypted){
			short result = randomStream.readShort();
			this.currentVirtualPosition += 2;
			this.currentRealPosition = currentVirtualPosition;
			return result;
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
		long previousPosition = position();
		position(index);
		
		short result = getShort();
		
		position(previousPosition);
		return result;
	}
	
	@Override
	public boolean hasArray() {
		return false;
	}
	
	@Override
	public boolean hasRemaining() {
		return position() < this.limitValue;
	}
	
	/**
	 * Delegates to the reader, as toString does.
	 */
	@Override
	public int hashCode() {
        return this.randomStream.hashCode();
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

	@Override
	public void limit(long newLimit) {
		// Values outside 0..capacity are ignored without an error.
		if (newLimit >= 0 && newLimit <= capacity()) {
			this.limitValue = newLimit;
		}
	}

	@Override
	public void mark() {
		markPostion = this.position();
	}

	public ByteOrder order() {
		return byteOrder;
	}

	/**
	 * Stored for fillBuffer and pushed to the reader so plain typed reads use the same order.
	 */
	public ByteBuffer order(ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
		this.randomStream.setByteOrder(byteOrder);
		return this;
	}
	
	@Override
	public long position() {
        // The constructor sets virtualStartPostion to 0, so this returns the virtual position
        // itself.
        return this.currentVirtualPosition - virtualStartPostion;
	}

	@Override
	public void position(long newPosition) {
		this.currentVirtualPosition = virtualStartPostion+newPosition;
		// For plain streams toRealPosition returns its input, so both positions match.
		this.currentRealPosition = toRealPosition(currentVirtualPosition);
	    
	    // Only plain streams move the reader here; encrypted reads seek per chunk in get().
	    if(!isEncrypted){
            randomStream.setPosition(remoteStreamStartPostion + this.currentRealPosition);
	    }
	}

	/**
	 * Writes are ignored and change nothing, in line with isReadOnly returning true.
	 */
	public ByteBuffer put(MediaFileReader src) {
		return this;
	}

	public ByteBuffer put(byte[] src, int offset, int byteCount) {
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
	@Override
	public int read(byte[] buffer) {
		// Reads only what is left before the limit and returns that count, which is 0 once the
		// limit is reached.
		int len = (int) Math.min(this.remaining(), buffer.length);
		this.get(buffer, 0, len);
		return len;
	}
	@Override
	public long remaining() {
		return limit() - position();
	}
	@Override
	public void reset() {
		// Without a mark the position is left as it is.
		if(markPostion >= 0){
			this.position(this.markPostion);
		}
	}
	@Override
	public void rewind() {
		markPostion = -1;
		position(0);
	}
	@Override
	public long seek(long offset, int whence) {
        // whence 0 counts from the start, 1 from the current position and any other value from the
        // limit; whence 2 with offset -4 and limit 100 gives position 96.
        if(whence == 0 /*Seek Set*/) {
			this.position(offset);
        } else {
			long seekFrom = whence == 1 /*Seek Current*/? this.position() : this.limit(); 
			this.position(seekFrom + offset);
        }
		return this.position();
	}
	@Override
	public ByteBuffer slice() {
		return null;
	}
	@Override
	public java.nio.ByteBuffer toNIO() {
		return null;
	}
	
	@Override
	public String toString() {
		return this.randomStream.toString();
	}
	
	/**
	 * Must run before any encrypted read: it supplies the cipher and key and creates the chunk
	 * cache.
	 */
	@Override
	public void init(StreamCipher engine, byte[] key) {
		this.engine = engine;
		this.key = key;
		if (Build.VERSION.SDK_INT >= 12) {
			// With LruCache's default entry size, 10 means at most ten decrypted chunks are kept.
			chunks = new LruCache<Long, byte[]>(10);
		} else {
			chunks = new LruCache<Long, byte[]>(10);
		}
	}
	
	/** Converts real position to virtual(skipping initialVectors). */
	long toVirtualPosition(long realPostion){
	    long result = realPostion;
	    if(isEncrypted){
	        // Removes one IV per chunk touched; a 100000-byte region touches 100000/51216 + 1 = 2
	        // chunks, giving 99968.
	        result -= (result / chunkSize + 1) * initialVector.length;
	    }
	    return result;
	}


	/** Converts virtual position(skipping initialVectors) to real. */
	long toRealPosition(long virtualPosition){
        long result = virtualPosition;
        
        if(isEncrypted){
            // Adds the IVs of earlier chunks first; the loop then adds one more IV for each chunk
            // start at or below the shifted result.
            int blockOffset = (int) (result / chunkSize); 
            result += blockOffset * initialVector.length;
            int startPositionOfBlock = blockOffset * chunkSize; 
            // Examples: virtual 0 becomes 16; virtual 51199 becomes 51215, the last data byte of
            // chunk 0; virtual 51200 becomes 51232, the first data byte of chunk 1.
            while(startPositionOfBlock<=result){
                result += initialVector.length;
                startPositionOfBlock += chunkSize;
            }
        }
        return result;
	}
}
