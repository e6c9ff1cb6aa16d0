/*
 * Reads a book container from a local file through one RandomAccessFile that is opened lazily and
 * shared by the instance methods. open() has to run first. It parses the little-endian header,
 * checks any key bytes against an encrypted copy of the title, and fills the page, item and chunk
 * tables, section table and metadata used later. openSource() builds an OfflineByteBuffer over a
 * CachedFileReader, readBytes() decrypts byte ranges block by block, and buildTrackInfo() parses
 * one page's object table. readSize() and readTitle() open their own handles to read single header
 * fields without a full parse.
 */
package app.book.format;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.player.source.CachedFileReader;
import common.util.text.format.TextFormatter;
import net.sf.telneren.nio.OfflineByteBuffer;

import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.Engines.HC129Engine;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class LocalFileSource extends BookContent {
    /**
     * Shared handle for parsing and reads. It is null until openFile() creates it, and null again
     * after close().
     */
    private RandomAccessFile file;

    public LocalFileSource(String path, String mimeType, byte[] data) throws IOException {
        super(path, mimeType, data);
    }

    /**
     * Accepts a length only if it fits in the bytes left after the current file pointer. For a
     * 1000-byte file positioned at 25, any length over 975 throws an IOException.
     */
    private static int checkLength(RandomAccessFile randomAccessFile, int length) throws IOException {
        if (length < 0 || length > randomAccessFile.length() - randomAccessFile.getFilePointer()) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    /**
     * Opens the handle at most once under the instance lock, so every reading method can call this
     * first and still work after close().
     */
    private void openFile() throws FileNotFoundException {
        File file = new File(path);
        synchronized (this) {
            if (this.file == null) {
                this.file = new RandomAccessFile(file, "r");
            }
        }
    }

    @Override
    protected void open() throws IOException {
        openFile();
        RandomAccessFile randomAccessFile = this.file;
        // The header starts with a 9-byte label, which later selects the cipher engine, followed
        // by 8 bytes that are read and discarded.
        byte[] bArr = new byte[9];
        randomAccessFile.readFully(bArr);
        label = new String(bArr);
        randomAccessFile.readFully(new byte[8]);
        // The 4 bytes at position 17 are stored into the array in reverse order before the
        // unsigned conversion. readSize() reads the same field the same way.
        byte[] bArr2 = new byte[4];
        bArr2[3] = randomAccessFile.readByte();
        bArr2[2] = randomAccessFile.readByte();
        bArr2[1] = randomAccessFile.readByte();
        bArr2[0] = randomAccessFile.readByte();
        this.fileSize = AppUtils.readUnsignedInt(bArr2);
        // The title length sits at byte 21 (9 + 8 + 4), where readTitle() also looks. The
        // encrypted copy's length is checked again against the bytes left after the title.
        int readLittleEndianInt = checkLength(randomAccessFile, BookParser.readLittleEndianInt(randomAccessFile));
        bArr = new byte[readLittleEndianInt];
        randomAccessFile.readFully(bArr);
        byte[] bArr3 = new byte[checkLength(randomAccessFile, readLittleEndianInt)];
        randomAccessFile.readFully(bArr3);
        // Verification runs only when key bytes were supplied. Without them the encrypted copy is
        // read just to move past it.
        if (this.rawBytes != null) {
            StreamCipher hC129Engine;
            // The label decides the engine, so the same key gives different keystreams for
            // different labels. openSource() repeats this choice.
            if (BookContent.isTaldedor4Header(this.label) || BookContent.isSupportedVersion(this.label)) {
                hC129Engine = new HC129Engine();
            } else {
                hC129Engine = new HC128Engine();
            }
            hC129Engine.init(false, new KeyParameter(this.rawBytes));
            this.plainFile = true;
            // the encrypted copy must decrypt to the stored title, otherwise the key is wrong
            for (int i = 0; i < bArr3.length; i++) {
                bArr3[i] = hC129Engine.returnByte(bArr3[i]);
                if (bArr3[i] != bArr[i]) {
                    this.plainFile = false;
                    throw new RuntimeException("This activation code is not valid.");
                }
            }
        }
        this.title = new String(bArr, "UTF-16LE");
        // The cache entry later locates the section table. The header entry gives the start of the
        // encrypted data region used by openSource() and readBytes().
        this.cache = BookParser.readSectionEntry(randomAccessFile);
        this.header = BookParser.readSectionEntry(randomAccessFile);
        List<Long> arrayList = new ArrayList<>();
        // The section size is in bytes and each page offset is an 8-byte little-endian long. For
        // example, a size of 24 gives 3 pages.
        readLittleEndianInt = BookParser.readLittleEndianInt(randomAccessFile) / 8;
        for (int i = 0; i < readLittleEndianInt; i++) {
            arrayList.add(Long.valueOf(BookParser.readLittleEndianLong(randomAccessFile)));
        }
        this.pageOffsets = arrayList;
        // Item section: the total length, then the byte count of the entries. Each entry is 15
        // bytes (short 2, long 8, int 4, byte 1).
        readLittleEndianInt = BookParser.readLittleEndianInt(randomAccessFile);
        List<Header> headerList = new ArrayList<>();
        int readLittleEndianInt2 = BookParser.readLittleEndianInt(randomAccessFile);
        for (int i2 = 0; i2 < readLittleEndianInt2 / 15; i2++) {
            headerList.add(new Header(BookParser.readLittleEndianShort(randomAccessFile), BookParser.readLittleEndianLong(randomAccessFile), BookParser.readLittleEndianInt(randomAccessFile), randomAccessFile.readByte()));
        }
        this.items = headerList;
        // Skips the rest of the section past the entries and the 4-byte count. A total of 34 with
        // 2 entries (30 bytes) skips 0.
        randomAccessFile.skipBytes((readLittleEndianInt - (this.items.size() * 15)) - 4);
        // Next section: its length, then a 16-byte value kept as extraData, then a blob checked
        // against the remaining file length and discarded. The rest is skipped on the assumption
        // of 24 fixed bytes besides the blob.
        readLittleEndianInt = BookParser.readLittleEndianInt(randomAccessFile);
        byte[] bArr4 = new byte[16];
        randomAccessFile.readFully(bArr4);
        this.extraData = bArr4;
        readLittleEndianInt2 = checkLength(randomAccessFile, BookParser.readLittleEndianInt(randomAccessFile));
        randomAccessFile.readFully(new byte[readLittleEndianInt2]);
        randomAccessFile.skipBytes((readLittleEndianInt - readLittleEndianInt2) - 24);
        // One int is discarded. The 16 bytes after it are kept as scratch for the object-table
        // parser in buildTrackInfo().
        BookParser.readLittleEndianInt(randomAccessFile);
        byte[] bArr5 = new byte[16];
        randomAccessFile.readFully(bArr5);
        this.scratch = bArr5;
        // Chunk section size in bytes. Each ChunkRef takes 16 bytes (short, long, int, short), so
        // 48 bytes give 3 entries.
        readLittleEndianInt = BookParser.readLittleEndianInt(randomAccessFile);
        List<ChunkRef> chunkList = new ArrayList<>();
        for (int i3 = 0; i3 < readLittleEndianInt / 16; i3++) {
            short readLittleEndianShort = BookParser.readLittleEndianShort(randomAccessFile);
            long readLittleEndianLong = BookParser.readLittleEndianLong(randomAccessFile);
            readLittleEndianInt2 = BookParser.readLittleEndianInt(randomAccessFile);
            short readLittleEndianShort2 = BookParser.readLittleEndianShort(randomAccessFile);
            chunkList.add(new ChunkRef(readLittleEndianShort, readLittleEndianLong, readLittleEndianInt2, readLittleEndianShort2));
        }
        this.pageList = chunkList;
        // The section table sits at the cache entry's offset, so parsing jumps there instead of
        // reading on sequentially.
        randomAccessFile.seek(this.cache.offset);
        SectionTable sectionTable = null;
        try {
            SectionTable sectionTable2 = new SectionTable();
            BookParser.readLittleEndianInt(randomAccessFile);
            sectionTable2.coverSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.extraSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.attributesSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.stringsSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.namesSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.labelsSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.notesSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.contentsSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.titleSection = BookParser.readSectionEntry(randomAccessFile);
            sectionTable2.entriesSection = BookParser.readSectionEntry(randomAccessFile);
            randomAccessFile.readFully(new byte[16]);
            sectionTable = sectionTable2;
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.details = sectionTable;
        this.bookInfo = BookParser.readMetadata(randomAccessFile, this.details);
    }

    @Override
    public void openSource() throws IOException {
        this.byteBuffer = null;
        if (this.rawBytes != null) {
            StreamCipher hC129Engine;
            if (BookContent.isTaldedor4Header(this.label) || BookContent.isSupportedVersion(this.label)) {
                hC129Engine = new HC129Engine();
            } else {
                hC129Engine = new HC128Engine();
            }
            // The decrypted stream begins right after the header section and runs to the end of
            // the file.
            long j = this.header.offset + this.header.size;
            openFile();
            int length = (int) (this.file.length() - j);
            // The CachedFileReader reads through the shared handle, so a later close() affects
            // this buffer too.
            this.byteBuffer = new OfflineByteBuffer(new CachedFileReader(this.file), (int) j, length, true);
            this.byteBuffer.init(hC129Engine, this.rawBytes);
            return;
        }
        openFile();
        // Without key bytes the buffer is built from position 0 with -1 as its length and no
        // cipher.
        this.byteBuffer = new OfflineByteBuffer(new CachedFileReader(this.file), 0, -1, false);
    }

    /**
     * Opens its own handle, independent of the shared field, skips the first 17 bytes and returns
     * the 4-byte size with its byte order swapped as in open(). The handle is closed only on the
     * successful path.
     */
    public static long readSize(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        randomAccessFile.readFully(new byte[17]);
        byte[] bArr = new byte[4];
        bArr[3] = randomAccessFile.readByte();
        bArr[2] = randomAccessFile.readByte();
        bArr[1] = randomAccessFile.readByte();
        bArr[0] = randomAccessFile.readByte();
        long readUnsignedInt = AppUtils.readUnsignedInt(bArr);
        randomAccessFile.close();
        return readUnsignedInt;
    }

    /**
     * Reads just the title, with no key and no shared handle. It seeks to byte 21, reads the
     * little-endian length checked against the remaining bytes, and decodes that many bytes as
     * UTF-16LE. On an IOException it reports the message and returns the fixed default.
     */
    public static String readTitle(String path) {
        String title = "lumen";
        try {
            File file = new File(path);
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(21);
            byte[] titleBytes = new byte[checkLength(randomAccessFile, BookParser.readLittleEndianInt(randomAccessFile))];
            randomAccessFile.readFully(titleBytes);
            title = new String(titleBytes, "UTF-16LE");
            randomAccessFile.close();
        } catch (IOException e) {
            PlayerApp.reservedPair("LUMEN_LUMEN", TextFormatter.newBuilder("Error: ").append(e.getMessage()).toString());
        }
        return title;
    }

    @Override
    protected void close() throws IOException {
        synchronized (this) {
            if (this.file != null) {
                this.file.close();
                this.file = null;
            }
        }
    }

    @Override
    public int readBytes(ByteBuffer byteBuffer, long offset, long length) {
        if (this.rawBytes == null) {
            try {
                return readInto(byteBuffer, (int) offset, (int) length);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        // Clamps the request so it never runs past getSize().
        long size = getSize() - offset;
        if (size < length) {
            length = size;
        }
        long end = offset + length;
        long dataStart = this.header.offset;
        // Example: offset 300000 and length 200000 give end 500000, firstBlock 1 and lastBlock 2.
        // Block 1 supplies bytes 95200 to 204800, and block 2 supplies bytes 0 to 90400, 200000
        // bytes in all.
        long firstBlock = offset / 204800;
        long lastBlock = end / 204800;
        try {
            openFile();
        } catch (IOException e2) {
            e2.getMessage();
            e2.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
        // encrypted data is stored in 204800-byte blocks, each preceded by 16 bytes that set up its cipher
        long block = firstBlock;
        while (block <= lastBlock) {
            int blockStart;
            if (block != firstBlock) {
                blockStart = 0;
            } else {
                blockStart = (int) offset % 204800;
            }
            int blockEnd = 204800;
            // When end falls exactly on a block boundary after the first block, blockEnd is 0 and
            // the last block adds nothing.
            if (block == lastBlock) {
                blockEnd = (int) end % 204800;
            }
            // Each stored block takes 204816 bytes, a 16-byte header plus 204800 data bytes, so
            // block 2 begins at dataStart + 409632.
            long blockPosition = (block * 204816) + dataStart;
            byte[] blockHeader = new byte[16];
            byte[] data = new byte[(blockEnd - blockStart)];
            try {
                this.file.seek(blockPosition);
                this.file.read(blockHeader);
                this.file.seek((((long) blockStart) + blockPosition) + 16);
                this.file.read(data);
            } catch (IOException e22) {
                e22.getMessage();
                e22.fillInStackTrace();
                PlayerApp.reservedNoArg();
                return 0;
            }
            // A new cipher is built for each block from the key, that block's header and the
            // label, so any block can be decrypted without reading the blocks before it.
            StreamCipher createStreamCipher = BookParser.createStreamCipher(this.rawBytes, blockHeader, this.label);
            int k = 0;
            // Advances the keystream by blockStart positions so the first byte read lines up with
            // its place in the block. A start of 95200 discards 95200 keystream bytes.
            while (k < blockStart) {
                createStreamCipher.returnByte((byte) 0);
                k++;
            }
            for (k = 0; k < data.length; k++) {
                data[k] = createStreamCipher.returnByte(data[k]);
            }
            // Blocks are appended in order, so byteBuffer needs room for the whole clamped length
            // or put throws BufferOverflowException.
            byteBuffer.put(data);
            block++;
        }
        return (int) length;
    }

    @Override
    public PageSegments buildTrackInfo(int pageIndex) throws Exception {
        // The base implementation is always asked with index 0, and any non-null result is
        // returned unchanged without using the page tables.
        PageSegments pageSegments = super.buildTrackInfo(0);
        if (pageSegments != null) {
            return pageSegments;
        }
        // Only the upper bound is checked here. A negative index reaches List.get, which throws
        // IndexOutOfBoundsException.
        if (pageIndex >= this.pageOffsets.size()) {
            throw new Exception("invalid index");
        }
        try {
            long pageOffset = this.pageOffsets.get(pageIndex).longValue();
            openFile();
            this.file.seek(pageOffset);
            // Parses the object table at the page's offset, using the key, chunk list, scratch
            // bytes, item table and label that open() gathered.
            pageSegments = BookParser.parseObjectTable(this.file, this.rawBytes, this.pageList, this.scratch, this.items, this.label);
            for (int segmentIndex = 0; segmentIndex < pageSegments.getSegments().size(); segmentIndex++) {
                // Each segment's offset is replaced by a direction marker: -2 when the metadata
                // gives "ltr" for that page and segment, otherwise -1.
                pageSegments.getSegments().get(segmentIndex).offset = this.bookInfo.getDirection(pageIndex, segmentIndex).compareTo("ltr") == 0 ? -2 : -1;
            }
            return pageSegments;
        } catch (FileNotFoundException e) {
            e.getMessage();
            e.fillInStackTrace();
        } catch (IOException e2) {
            e2.getMessage();
            e2.fillInStackTrace();
        }
        // Reached only after an I/O failure, and the caller gets null.
        PlayerApp.reservedNoArg();
        return null;
    }
}
