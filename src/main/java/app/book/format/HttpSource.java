/*
 * Reads a book container through one MediaFileReader that is opened lazily from the path and
 * shared by every method. open() has to run first. It parses the header, checks any key bytes
 * against an encrypted copy of the title, and fills the page offsets, item and chunk tables,
 * section table and metadata that the other methods depend on. openSource() wraps the reader in an
 * OnlineByteBuffer, readBytes() decrypts any byte range block by block, and buildTrackInfo()
 * parses the object table of one page. close() drops the reader so the next reading call opens a
 * new one.
 */
package app.book.format;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.AppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.player.source.MediaFileReader;
import net.sf.telneren.nio.OnlineByteBuffer;

import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.Engines.HC129Engine;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class HttpSource extends BookContent {
    /**
     * Shared reader for parsing and reads. It is null until openSource2() creates it, and null
     * again after close().
     */
    private MediaFileReader source;

    public HttpSource(String path, String mimeType, byte[] data) throws IOException {
        super(path == null ? null : path, mimeType, data);
    }

    /**
     * Rejects a negative length or one larger than the whole source, so a corrupt length field
     * fails with an IOException before a buffer of that size is allocated.
     */
    private int checkLength(int length) throws IOException {
        if (length < 0 || length > this.source.getLength()) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    /**
     * Creates the reader at most once under the instance lock, so concurrent callers share a
     * single reader. Every reading method calls this first, which lets them work again after
     * close().
     */
    private void openSource2() throws FileNotFoundException, MalformedURLException {
        synchronized (this) {
            if (this.source == null) {
                this.source = new MediaFileReader(this.path);
            }
        }
    }

    @Override
    protected void open() throws IOException {
        openSource2();
        MediaFileReader mediaFileReader = this.source;
        // The header starts with a 9-byte label, which later selects the cipher engine, followed
        // by 8 bytes that are read and discarded.
        byte[] bArr = new byte[9];
        mediaFileReader.readFully(bArr);
        this.label = new String(bArr);
        mediaFileReader.readFully(new byte[8]);
        // The next 4 bytes are stored into the array in reverse order before the unsigned
        // conversion, so the size is read with its byte order swapped.
        byte[] bArr2 = new byte[4];
        bArr2[3] = mediaFileReader.readByte();
        bArr2[2] = mediaFileReader.readByte();
        bArr2[1] = mediaFileReader.readByte();
        bArr2[0] = mediaFileReader.readByte();
        this.fileSize = AppUtils.readUnsignedInt(bArr2);
        // The title length n is followed by n bytes of UTF-16LE title and then n bytes of its
        // encrypted copy, so both buffers use the same n.
        int readInt = checkLength(mediaFileReader.readInt());
        bArr = new byte[readInt];
        mediaFileReader.readFully(bArr);
        byte[] bArr3 = new byte[readInt];
        mediaFileReader.readFully(bArr3);
        // Verification runs only when key bytes were supplied. Without them the encrypted copy is
        // read just to move past it.
        if (this.rawBytes != null) {
            StreamCipher hC129Engine;
            // The label decides the engine, so the same key gives different keystreams for
            // different labels. openSource() repeats this choice for the stream buffer.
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
        this.cache = BookParser.readSectionEntryDirect(mediaFileReader);
        this.header = BookParser.readSectionEntryDirect(mediaFileReader);
        List<Long> arrayList = new ArrayList<>();
        // The page-offset section gives its size in bytes, so dividing by 8 gives the number of
        // 8-byte offsets. For example, a size of 40 yields 5 pages.
        readInt = mediaFileReader.readInt() / 8;
        for (int i = 0; i < readInt; i++) {
            arrayList.add(Long.valueOf(mediaFileReader.readLong()));
        }
        this.pageOffsets = arrayList;
        // Item section: the total length comes first, then the byte count of the entries. Each
        // entry is 15 bytes (short 2, long 8, int 4, byte 1).
        readInt = mediaFileReader.readInt();
        List<Header> headerList = new ArrayList<>();
        int readInt2 = mediaFileReader.readInt();
        for (int i2 = 0; i2 < readInt2 / 15; i2++) {
            headerList.add(new Header(mediaFileReader.readShort(), mediaFileReader.readLong(), mediaFileReader.readInt(), mediaFileReader.readByte()));
        }
        this.items = headerList;
        // Skips anything left in the section after the entries, treating the total as the entries
        // plus the 4-byte count. A total of 94 with 6 entries (90 bytes) skips 0.
        mediaFileReader.skipBytes((readInt - (this.items.size() * 15)) - 4);
        // Next section: its length, then a 16-byte value kept as extraData, then a length-checked
        // blob that is read and discarded. The rest is skipped on the assumption of 24 fixed bytes
        // besides the blob.
        readInt = mediaFileReader.readInt();
        byte[] bArr4 = new byte[16];
        mediaFileReader.readFully(bArr4);
        this.extraData = bArr4;
        readInt2 = checkLength(mediaFileReader.readInt());
        mediaFileReader.readFully(new byte[readInt2]);
        mediaFileReader.skipBytes((readInt - readInt2) - 24);
        // One int is discarded. The 16 bytes after it are kept as scratch, which buildTrackInfo
        // passes to the object-table parser.
        mediaFileReader.readInt();
        byte[] bArr5 = new byte[16];
        mediaFileReader.readFully(bArr5);
        this.scratch = bArr5;
        // Chunk section size in bytes. Each ChunkRef takes 16 bytes (short, long, int, short), so
        // 64 bytes give 4 entries.
        readInt = mediaFileReader.readInt();
        List<ChunkRef> chunkList = new ArrayList<>();
        for (int i3 = 0; i3 < readInt / 16; i3++) {
            chunkList.add(new ChunkRef(mediaFileReader.readShort(), mediaFileReader.readLong(), mediaFileReader.readInt(), mediaFileReader.readShort()));
        }
        this.pageList = chunkList;
        // The section table sits at the cache entry's offset, so parsing jumps there instead of
        // reading on sequentially.
        this.source.setPosition(this.cache.offset);
        SectionTable sectionTable = null;
        try {
            SectionTable sectionTable2 = new SectionTable();
            mediaFileReader.readInt();
            sectionTable2.coverSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.extraSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.attributesSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.stringsSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.namesSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.labelsSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.notesSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.contentsSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.titleSection = BookParser.readSectionEntryDirect(mediaFileReader);
            sectionTable2.entriesSection = BookParser.readSectionEntryDirect(mediaFileReader);
            mediaFileReader.readFully(new byte[16]);
            sectionTable = sectionTable2;
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.details = sectionTable;
        this.bookInfo = BookParser.readMetadata(mediaFileReader, this.details);
    }

    @Override
    public void openSource() throws FileNotFoundException, MalformedURLException {
        this.byteBuffer = null;
        if (this.rawBytes != null) {
            StreamCipher hC129Engine;
            if (BookContent.isTaldedor4Header(this.label) || BookContent.isSupportedVersion(this.label)) {
                hC129Engine = new HC129Engine();
            } else {
                hC129Engine = new HC128Engine();
            }
            // The decrypted stream begins right after the header section and covers everything
            // from there to the end of the source.
            long j = this.header.offset + this.header.size;
            openSource2();
            int length = (int) (this.source.getLength() - j);
            this.byteBuffer = new OnlineByteBuffer(this.source, (int) j, length, true);
            this.byteBuffer.init(hC129Engine, this.rawBytes);
            return;
        }
        // Without key bytes the whole source is wrapped as it is, with no cipher.
        openSource2();
        this.byteBuffer = new OnlineByteBuffer(this.source, false);
    }

    @Override
    protected void close() throws IOException {
        synchronized (this) {
            if (this.source != null) {
                this.source.close();
                this.source = null;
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
        // Block 1 supplies bytes 95200 to 204800 from dataStart+204816, and block 2 supplies bytes
        // 0 to 90400 from dataStart+409632, 200000 bytes in all.
        long firstBlock = offset / 204800;
        long lastBlock = end / 204800;
        try {
            openSource2();
        } catch (IOException e2) {
            e2.getMessage();
            e2.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
        // encrypted data is stored in 204800-byte blocks, each preceded by 16 bytes that set up its cipher
        long block = firstBlock;
        while (block <= lastBlock) {
            int blockStart = 0;
            int blockEnd = 204800;
            if (block == firstBlock) {
                blockStart = (int) offset % 204800;
            }
            // When end falls exactly on a block boundary after the first block, blockEnd is 0 and
            // the last block adds nothing.
            if (block == lastBlock) {
                blockEnd = (int) end % 204800;
            }
            // Each stored block takes 204816 bytes, the 16-byte header plus 204800 data bytes, so
            // block b begins at dataStart + b*204816.
            long blockPosition = (block * 204816) + dataStart;
            byte[] blockHeader = new byte[16];
            byte[] data = new byte[(blockEnd - blockStart)];
            try {
                this.source.setPosition(blockPosition);
                this.source.read(blockHeader);
                this.source.setPosition(blockPosition + 16 + blockStart);
                this.source.read(data);
            } catch (IOException e22) {
                e22.getMessage();
                e22.fillInStackTrace();
                PlayerApp.reservedNoArg();
                return 0;
            }
            // A new cipher is built for each block from the key, that block's 16-byte header and
            // the label, so every block decrypts independently of the others.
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
            openSource2();
            this.source.setPosition(pageOffset);
            // Parses the object table at the page's offset, using the key, chunk list, scratch
            // bytes, item table and label that open() gathered.
            pageSegments = BookParser.parseObjectTable(this.source, this.rawBytes, this.pageList, this.scratch, this.items, this.label);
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
