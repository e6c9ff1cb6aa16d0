/*
 * Reads a RandomAccessFile as a DataInput by loading 51216-byte blocks on demand and keeping
 * recent blocks in an LRU cache. Every typed read goes through readByte, which maps the current
 * position to a block and an offset, loads that block if needed, and advances the position by one.
 * Multi-byte values are gathered by loadScratch into a 16-byte array and decoded by a
 * DataInputStream over that array. The byteOrder field decides the order in which file bytes land
 * in that array.
 */
package app.player.source;

import androidx.collection.LruCache;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteOrder;

import lombok.SneakyThrows;

public class CachedFileReader implements DataInput {

  private RandomAccessFile file;
  /**
   * LruCache counts each entry as one by default, so the limit of 10 keeps at most ten blocks.
   */
  private LruCache<Long, byte[]> blockCache;

  /**
   * Index of the block currently held in buffer; -1 means none, so the next read consults the
   * cache.
   */
  long cachedBlock = -1;
  byte[] buffer;
  /**
   * Stays -1 until getFileLength first asks the file.
   */
  long fileLength = -1;
  long position;
  ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

  byte[] scratch;
  DataInputStream scratchStream;

  public CachedFileReader(RandomAccessFile file) {
    this.file = file;

    int sdkVersion = Build.VERSION.SDK_INT;
    blockCache = new LruCache<>(10);
    position = 0L;
    scratch = new byte[16];
    scratchStream = new DataInputStream(new ByteArrayInputStream(scratch));
    scratchStream.mark(16);
  }

  // Fills the scratch buffer in big-endian order so the DataInputStream can decode it
  private void loadScratch(int size) {
    if (byteOrder == ByteOrder.BIG_ENDIAN) {
      for (int i = 0; i < size; i++)
        scratch[i] = readByte();
    } else {
      // Reading the bytes 01 then 02 for a short puts 02 in scratch[0] and 01 in scratch[1], so
      // readShort returns 0x0201 (513).
      for (int i = size - 1; i >= 0; i--)
        scratch[i] = readByte();
    }

    try {
      // Rewinds to the mark set at index 0 in the constructor, so each decode starts at scratch[0]
      // and not after the previous value.
      scratchStream.reset();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @SneakyThrows
  public long getFileLength() {
    // The length is read once and reused; with no file it stays -1.
    if (fileLength == -1 && file != null) {
      fileLength = file.length();
    }
    return fileLength;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public void setByteOrder(ByteOrder byteOrder) {
    this.byteOrder = byteOrder;
  }

  @Override
  public boolean readBoolean() throws IOException {
    loadScratch(1);

    return scratchStream.readBoolean();
  }

  @Override
  public byte readByte() {
    // Reading at or past the end throws; with a length of -1 (no file), any non-negative position
    // throws.
    if (position >= getFileLength())
      throw new BufferUnderflowException();

    long filePosition = position;
    // Example: position 102500 falls in block 2, which starts at 102432, at offset 68.
    long block = filePosition / 51216;
    if (cachedBlock != block) {
      buffer = blockCache.get(block);
      if (buffer == null) {
        long fileLength = getFileLength();

        // The last block holds only the bytes left: for a 120000-byte file, block 2 gets 120000 -
        // 102432 = 17568 bytes.
        buffer = new byte[(int) Math.min(fileLength - 51216 * block, 51216)];
        boolean ok;
        try {
          file.seek(51216 * block);

          int read;
          int offset = 0;

          // Loops because one read may return fewer bytes than asked; it stops at end of file (-1)
          // or once the buffer is full (0).
          while ((read = this.file.read(buffer, offset, buffer.length - offset)) > 0) {
            offset += read;
          }

          ok = true;
        } catch (IOException e) {
          e.printStackTrace();
          ok = false;
        }

        // On an I/O error nothing is cached, the position still advances, and 0 is returned for
        // that byte.
        if (!ok) {
          cachedBlock = -1L;
          position++;
          return 0;
        }

        blockCache.put(block, buffer);
      }
      cachedBlock = block;
    }

    ++position;
    // filePosition holds the position from before the increment, so the offset points at the byte
    // just consumed.
    return buffer[(int) (filePosition % 51216)];
  }

  @Override
  public char readChar() throws IOException {
    loadScratch(2);

    return scratchStream.readChar();
  }

  @Override
  public double readDouble() throws IOException {
    loadScratch(8);

    return scratchStream.readDouble();
  }

  @Override
  public float readFloat() throws IOException {
    loadScratch(4);

    return scratchStream.readFloat();
  }

  @Override
  public void readFully(byte[] bytes) throws IOException {
    read(bytes);
  }

  @Override
  public void readFully(byte[] bytes, int offset, int length) {
    int len = bytes.length;
    // Rejects a negative offset or length and any range that runs past the end of bytes, without
    // computing offset + length, which could overflow.
    if ((offset | length) < 0 || offset > len || len - offset < length)
      throw new ArrayIndexOutOfBoundsException(len);

    // Checked before any byte is read, so when too few bytes remain the array and the position are
    // left untouched.
    if (length > getFileLength() - position)
      throw new BufferUnderflowException();

    for (int i = 0; i < length; i++) {
      bytes[offset + i] = readByte();
    }
  }

  @Override
  public int readInt() throws IOException {
    loadScratch(4);

    return scratchStream.readInt();
  }

  @Override
  public String readLine() {
    return null;
  }

  @Override
  public long readLong() throws IOException {
    loadScratch(8);

    return scratchStream.readLong();
  }

  @Override
  public short readShort() throws IOException {
    loadScratch(2);

    return scratchStream.readShort();
  }

  @Override
  public String readUTF() {
    return null;
  }

  @Override
  public int readUnsignedByte() throws IOException {
    loadScratch(1);

    return scratchStream.readUnsignedByte();
  }

  @Override
  public int readUnsignedShort() throws IOException {
    loadScratch(2);

    return scratchStream.readUnsignedShort();
  }

  @Override
  public int skipBytes(int i) {
    // Moves the position without any bounds check; a position past the end makes the next read
    // throw BufferUnderflowException.
    position += i;
    return 0;
  }

  /**
   * Checks that the whole array fits in what remains, then fills it through readByte, so blocks
   * load as the range crosses them.
   */
  public void read(byte[] buffer) throws IOException {
    int len = buffer.length;
    int off = 0;

    if ((off | len) < 0 || len < 0 || len - off < buffer.length)
      throw new ArrayIndexOutOfBoundsException(len);

    if (buffer.length > getFileLength() - position)
      throw new BufferUnderflowException();

    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = readByte();
    }
  }
}
