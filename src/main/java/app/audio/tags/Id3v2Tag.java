/*
 * Parses an ID3v2 tag held whole in memory, header included. The constructor validates the
 * version, undoes tag-wide unsynchronisation and skips any extended header. It then walks the
 * frames in order, using each frame's declared size to reach the next. Wanted text frames are
 * copied out, resynchronised per frame for 2.4, and decoded by decodeText. readInt is
 * package-visible because AudioMetadata also uses it to size the tag before constructing it.
 */
package app.audio.tags;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * An ID3v2 tag (versions 2.2, 2.3 and 2.4) at the start of a file. Only the text frames for
 * title, artist and album are decoded; every other frame is skipped by its size.
 */
public class Id3v2Tag {
    static final int HEADER_SIZE = 10;

    /**
     * Each text field stays null when its frame is absent, compressed, encrypted or empty. When a
     * frame repeats, the last one wins.
     */
    private String trackTitle;
    private String artist;
    private String album;

    /**
     * @param tag the whole tag: the 10-byte header and the size it gives
     */
    Id3v2Tag(byte[] tag) throws UnsupportedTagException, InvalidTagException {
        // Byte 3 is the major version. Anything outside 2 to 4 is rejected before any frame is
        // touched.
        int version = tag[3];
        if (version < 2 || version > 4)
            throw new UnsupportedTagException("ID3v2." + version + " is not supported");
        // The flags byte is sign-extended, but only its low bits are tested, so the masks still
        // work for values above 0x7F.
        int flags = tag[5];
        byte[] body = new byte[tag.length - HEADER_SIZE];
        System.arraycopy(tag, HEADER_SIZE, body, 0, body.length);
        // Before 2.4 the unsynchronisation flag covers the whole tag; 2.4 sets it per frame.
        if ((flags & 0x80) != 0 && version < 4)
            body = resynchronise(body, 0, body.length);

        int pos = 0;
        if ((flags & 0x40) != 0 && version > 2) {
            // 2.3 gives the extended header's size without its own 4 bytes, 2.4 with them.
            int extended = version == 3 ? readInt(body, 0, false) + 4 : readInt(body, 0, true);
            if (extended < 4 || extended > body.length)
                throw new InvalidTagException("Invalid extended header size: " + extended);
            pos = extended;
        }

        int idLength = version == 2 ? 3 : 4;
        int frameHeader = version == 2 ? 6 : 10;
        // The loop ends at the first zero byte, which is where padding begins, or when too few
        // bytes remain for another frame header.
        while (pos + frameHeader <= body.length && body[pos] != 0) {
            String id = new String(body, pos, idLength, Charset.forName("ISO-8859-1"));
            int size;
            int formatFlags = 0;
            if (version == 2) {
                // Version 2.2 frame headers are 6 bytes: a 3-byte ID and a 3-byte big-endian size.
                // For example, 00 01 00 gives 256.
                size = ((body[pos + 3] & 0xff) << 16) | ((body[pos + 4] & 0xff) << 8) | (body[pos + 5] & 0xff);
            } else {
                // Version 2.3 sizes are plain 32-bit numbers, while 2.4 sizes are syncsafe. Byte 9
                // is the second flags byte, which is the one holding compression, encryption and
                // unsynchronisation.
                size = readInt(body, pos + 4, version == 4);
                formatFlags = body[pos + 9] & 0xff;
            }
            pos += frameHeader;
            // A plain 32-bit size with its top bit set comes out negative. It is rejected here
            // along with any size that overruns the body, which also keeps the final pos += size
            // within bounds.
            if (size < 0 || size > body.length - pos)
                throw new InvalidTagException("Frame " + id + " runs past the tag");

            // 2.2 IDs are mapped to their four-letter equivalents, so only one set of names is
            // checked. Unmapped 2.2 IDs give null and are skipped.
            String key = version == 2 ? id2ToId(id) : id;
            if (key != null && isWanted(key) && !isPacked(version, formatFlags)) {
                int start = pos;
                int length = size;
                // 2.4: a data length indicator comes first when flag 0x01 is set
                if (version == 4 && (formatFlags & 0x01) != 0) {
                    start += 4;
                    length -= 4;
                }
                // Only 2.4 frames can carry per-frame unsynchronisation. For earlier versions, the
                // whole body was already resynchronised before the loop.
                byte[] data = version == 4 && (formatFlags & 0x02) != 0
                        ? resynchronise(body, start, length) : copy(body, start, length);
                String text = decodeText(data);
                if ("TIT2".equals(key))
                    trackTitle = text;
                else if ("TPE1".equals(key))
                    artist = text;
                else
                    album = text;
            }
            // Every frame, read or not, is stepped over by its declared size, which is the only
            // way to reach the next one.
            pos += size;
        }
    }

    private static boolean isWanted(String id) {
        return "TIT2".equals(id) || "TPE1".equals(id) || "TALB".equals(id);
    }

    private static String id2ToId(String id) {
        if ("TT2".equals(id))
            return "TIT2";
        if ("TP1".equals(id))
            return "TPE1";
        if ("TAL".equals(id))
            return "TALB";
        return null;
    }

    /** Compressed or encrypted frames can't be read as text. */
    private static boolean isPacked(int version, int formatFlags) {
        // In 2.3 the top two bits of the second flags byte mark compression and encryption. In 2.4
        // they are bits 0x08 and 0x04.
        if (version == 3)
            return (formatFlags & 0xc0) != 0;
        if (version == 4)
            return (formatFlags & 0x0c) != 0;
        return false;
    }

    /** A big-endian 32-bit size, or a 28-bit one of four 7-bit bytes when syncsafe. */
    static int readInt(byte[] data, int offset, boolean syncsafe) throws InvalidTagException {
        // Each byte adds 7 bits when syncsafe, or 8 otherwise. A syncsafe byte above 0x7F breaks
        // the format and is rejected.
        int result = 0;
        for (int i = 0; i < 4; i++) {
            int b = data[offset + i] & 0xff;
            if (syncsafe) {
                if (b > 0x7f)
                    throw new InvalidTagException("Invalid syncsafe size");
                result = (result << 7) | b;
            } else {
                result = (result << 8) | b;
            }
        }
        return result;
    }

    /** Undoes unsynchronisation: every 0xFF 0x00 pair stands for a single 0xFF. */
    private static byte[] resynchronise(byte[] data, int offset, int length) {
        // The output can only be the same length as the input or shorter, so length is enough as
        // its starting size.
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        for (int i = offset; i < offset + length; i++) {
            out.write(data[i]);
            // After writing 0xFF, a following 0x00 is skipped. For example, FF 00 E0 becomes FF
            // E0. A 0xFF as the last byte has nothing after it and is kept as it is.
            if ((data[i] & 0xff) == 0xff && i + 1 < offset + length && data[i + 1] == 0)
                i++;
        }
        return out.toByteArray();
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    /**
     * The first byte names the encoding: 0 ISO-8859-1, 1 UTF-16 with a byte order mark,
     * 2 UTF-16BE, 3 UTF-8. Only the first of several NUL-separated values is kept.
     */
    private static String decodeText(byte[] data) {
        // An empty frame has no encoding byte, so it yields null rather than an empty string.
        if (data.length == 0)
            return null;
        String charset;
        switch (data[0]) {
            case 1:
                // Java's UTF-16 decoder reads the byte order mark to choose the byte order, and
                // assumes big-endian when there is none.
                charset = "UTF-16";
                break;
            case 2:
                charset = "UTF-16BE";
                break;
            case 3:
                charset = "UTF-8";
                break;
            // Any unknown encoding byte falls back to ISO-8859-1 rather than failing.
            default:
                charset = "ISO-8859-1";
        }
        String text = new String(data, 1, data.length - 1, Charset.forName(charset));
        // For example, the bytes 03 "Song" 00 "Live" decode as UTF-8 to "Song", because everything
        // from the first NUL onward is dropped.
        int end = text.indexOf('\0');
        return (end >= 0 ? text.substring(0, end) : text).trim();
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }
}
