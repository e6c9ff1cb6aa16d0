/*
 * Serializes test books byte by byte in little-endian order. build lays out a fixed head, a
 * ten-entry section table, the attribute and contents sections, the pages and the one text chunk,
 * then any header-section blocks and content chunks. Every absolute offset is computed before
 * anything is written, and build checks the written head against its computed length. All
 * ciphertext comes from encrypt under KEY, so a source given KEY can read the book.
 */
package app.book.format;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.crypto.Engines.HC129Engine;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Writes small TALDEDOR4 books in the layout LocalFileSource and HttpSource read, enciphered under
 * a test key of the test's own: the title copy, one page whose text segment refers to one text
 * chunk, optional attributes, and optional content in 51216-byte chunks after the header section.
 * An audio book instead has a page of timed sentences and its audio in the header section.
 */
public class AvaTestBook {
    /**
     * Tests pass this same array to the sources; the wrong-key tests flip one bit of a clone.
     */
    public static final byte[] KEY = hex("00112233445566778899aabbccddeeff");
    static final byte[] PAGE_IV = hex("0f0e0d0c0b0a09080706050403020100");
    static final byte[] TEXT_IV = hex("a0a1a2a3a4a5a6a7a8a9aaabacadaeaf");

    public static File write(File file, String title, String pageText, String chunkText, String viewType, byte[] content) throws IOException {
        // One page, the given chunk text, a view-type attribute when viewType is non-null and
        // content chunks when content is non-null; there is never a table of contents.
        return save(file, build(title, new byte[][]{page(pageText)}, chunkText, viewType, null, null, content));
    }

    /**
     * A text book of several pages, one sentence each, with a table of contents whose heading i
     * opens page i.
     */
    public static File writeText(File file, String title, String[] pages, String... headings) throws IOException {
        byte[][] pageBytes = new byte[pages.length][];
        for (int i = 0; i < pages.length; i++)
            pageBytes[i] = page(pages[i]);
        return save(file, build(title, pageBytes, "-", null, entries(headings), null, null));
    }

    /**
     * An AvaAudio book: one page whose sentences each last {@code millis} of the audio, one after
     * another from 0, and the audio in the header section (where AudioManager2 reads it).
     */
    public static File writeAudioBook(File file, String title, byte[] audio, int millis, String... sentences) throws IOException {
        // Sentence i starts at i * millis: with millis 1000, the third sentence spans 2000 to 3000
        // ms.
        byte[][] segments = new byte[sentences.length][];
        for (int i = 0; i < sentences.length; i++) {
            byte[] text = sentences[i].getBytes(StandardCharsets.UTF_16LE);
            // offset, extent, width and position: start time, length, start time, start time
            segments[i] = new Le().i16(0).i64((long) i * millis).i32(millis).i64((long) i * millis).i32(i * millis)
                    .i16(0).i16(0).bytes(text).toByteArray();
        }
        // The view type is "audio" and the audio goes into the header section as blocks; no
        // content chunks follow.
        return save(file, build(title, new byte[][]{page(segments)}, "-", "audio", null, blocks(audio), null));
    }

    private static File save(File file, byte[] bytes) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes);
        }
        return file;
    }

    private static byte[] build(String title, byte[][] pages, String chunkText, String viewType, byte[] entries, byte[] header, byte[] content) {
        Le out = new Le();
        // The title goes in twice, once plain and once enciphered without an IV, both the same
        // length, which is why head counts 2 * titleBytes.length.
        byte[] titleBytes = title.getBytes(StandardCharsets.UTF_16LE);
        byte[] chunk = encrypt(chunkText.getBytes(StandardCharsets.UTF_16LE), TEXT_IV);
        byte[] attributes = viewType == null ? new byte[0] : attributes("view-type|" + viewType);
        byte[] toc = entries == null ? new byte[0] : entries;
        Le pageBytes = new Le();
        for (byte[] page : pages)
            pageBytes.bytes(page);

        // fixed-size part up to the section table: its length decides every offset after it
        int head = 9 + 8 + 4 + 4 + 2 * titleBytes.length + 12 + 12 + 4 + 8 * pages.length + 8 + 24 + 4 + 16 + 4 + 16;
        int table = head;
        // A 4-byte field, ten 12-byte entries and 16 trailing zero bytes: 140.
        int tableSize = 4 + 10 * 12 + 16;
        // With the 173-byte head and no attributes or contents, the first page starts at 313.
        int page = table + tableSize + attributes.length + toc.length;
        int text = page + pageBytes.size();
        // The header section begins right after the text chunk; that offset is written even when
        // header is null and its size is 0.
        int headerStart = text + chunk.length;
        int headerSize = header == null ? 0 : header.length;

        out.bytes("TALDEDOR4".getBytes(StandardCharsets.US_ASCII)).bytes(new byte[8]).i32(0);
        out.i32(titleBytes.length).bytes(titleBytes).bytes(encrypt(titleBytes, null));
        out.i64(table).i32(tableSize);                     // section table
        out.i64(headerStart).i32(headerSize);              // header section: content follows it
        out.i32(8 * pages.length);                         // page offsets
        // Each page's absolute offset is written, then page advances by that page's length, so the
        // pages sit back to back in the given order.
        for (byte[] p : pages) {
            out.i64(page);
            page += p.length;
        }
        out.i32(4).i32(0);                                 // no headers
        out.i32(24).bytes(new byte[16]).i32(0);            // extra block, nothing in it
        out.i32(0).bytes(TEXT_IV);                         // IV of the text chunks
        // The id 7 here is the one page(String) writes into its span, so the two must change
        // together.
        out.i32(16).i16(7).i64(text).i32(chunk.length).i16(1); // chunk 7, at glyph 1
        // A write added without a matching term in head, or a term without its write, stops here
        // instead of silently shifting every later offset.
        if (out.size() != head)
            throw new IllegalStateException("layout " + out.size() + " != " + head);

        out.i32(0);
        for (int i = 0; i < 10; i++)                       // cover, extra, attributes, ..., entries
            out.i64(i == 2 && attributes.length > 0 || i == 9 && toc.length > 0 ? table : 0)
                    .i32(i == 2 ? attributes.length : i == 9 ? toc.length : 0);
        out.bytes(new byte[16]).bytes(attributes).bytes(toc).bytes(pageBytes.toByteArray()).bytes(chunk);
        if (header != null)
            out.bytes(header);
        if (content != null)
            out.bytes(chunks(content));
        return out.toByteArray();
    }

    /** A page of one laid-out text segment whose span names chunk 7 as its alternative text. */
    private static byte[] page(String text) {
        // UTF-16LE gives two bytes per character, so textBytes.length / 2 is the character count:
        // "-" gives 1.
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_16LE);
        Le segment = new Le().i16(0).i64(0).i32(textBytes.length / 2).i64(100).i32(textBytes.length / 2).i16(0).i16(1).i16(7).bytes(textBytes);
        return page(segment.toByteArray());
    }

    /** A page of text segments, one tag each, enciphered as one stream. */
    private static byte[] page(byte[]... segments) {
        // The table-size field and PAGE_IV come first, then 13 bytes per tag: an id counted from
        // 1, the segment's length and one zero byte.
        Le page = new Le().i32(13 * segments.length).bytes(PAGE_IV);
        Le data = new Le();
        for (int i = 0; i < segments.length; i++) {
            page.i64(i + 1).i32(segments[i].length).bytes(new byte[]{0});
            data.bytes(segments[i]);
        }
        // All segments are enciphered as one stream, so only the tag lengths mark where one
        // segment ends and the next begins.
        return page.bytes(encrypt(data.toByteArray(), PAGE_IV)).toByteArray();
    }

    /** Table-of-contents entries, each a heading (minor 1) of its page (major, 1-based). */
    private static byte[] entries(String[] headings) {
        Le out = new Le().i32(0).i32(12 * headings.length);
        for (String heading : headings)
            out.i64(1).i32(10 + 2 * heading.length());
        for (int i = 0; i < headings.length; i++)
            out.i16(i).i16(1).i16(i + 1).i32(0).bytes(headings[i].getBytes(StandardCharsets.UTF_16LE));
        return out.toByteArray();
    }

    private static byte[] attributes(String pair) {
        byte[] value = pair.getBytes(StandardCharsets.UTF_16LE);
        // One 12-byte index entry (offset 0, then length) followed by the pair's UTF-16LE text,
        // with key and value split by '|'.
        return new Le().i32(1).i32(12).i64(0).i32(value.length).bytes(value).toByteArray();
    }

    /** Header-section audio as BookContent.readBytes reads it: blocks of a 16-byte IV and up to 204800 bytes. */
    private static byte[] blocks(byte[] plain) {
        Le result = new Le();
        // 60000 bytes of audio make one block of 16 + 60000 bytes; 300000 would make two, holding
        // 204800 and 95200.
        for (int start = 0, n = 0; start < plain.length; start += 204800, n++) {
            byte[] iv = new byte[16];
            iv[0] = (byte) n;
            iv[15] = (byte) 0xa5;
            result.bytes(iv).bytes(encrypt(Arrays.copyOfRange(plain, start, Math.min(plain.length, start + 204800)), iv));
        }
        return result.toByteArray();
    }

    /** Content as OfflineByteBuffer reads it: chunks of a 16-byte IV and up to 51200 bytes. */
    static byte[] chunks(byte[] plain) {
        Le result = new Le();
        // 60000 bytes become chunk 0 of 51200 and chunk 1 of 8800, 60032 bytes in all with the
        // IVs; empty content adds nothing.
        for (int start = 0, n = 0; start < plain.length; start += 51200, n++) {
            byte[] iv = new byte[16];
            iv[0] = (byte) n;
            iv[15] = (byte) 0x5a;
            byte[] part = new byte[Math.min(51200, plain.length - start)];
            System.arraycopy(plain, start, part, 0, part.length);
            result.bytes(iv).bytes(encrypt(part, iv));
        }
        return result.toByteArray();
    }

    /** Enciphers with the TALDEDOR4 cipher: no IV for the title copy, else the one given. */
    static byte[] encrypt(byte[] plain, byte[] iv) {
        // A fresh cipher per call starts the keystream anew for every title copy, page, chunk and
        // block, so each one can be deciphered on its own.
        StreamCipher cipher = new HC129Engine();
        KeyParameter key = new KeyParameter(KEY);
        cipher.init(true, iv == null ? key : new ParametersWithIV(key, iv));
        byte[] result = new byte[plain.length];
        cipher.processBytes(plain, 0, plain.length, result, 0);
        return result;
    }

    static byte[] hex(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return result;
    }

    /** Little-endian writer. */
    static class Le extends ByteArrayOutputStream {
        Le bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Le i16(int v) {
            write(v);
            write(v >> 8);
            return this;
        }

        Le i32(int v) {
            // Low half first: i32(0x01020304) writes 04 03 02 01, and i64 likewise writes its low
            // 32 bits first.
            return i16(v).i16(v >> 16);
        }

        Le i64(long v) {
            return i32((int) v).i32((int) (v >> 32));
        }
    }
}
