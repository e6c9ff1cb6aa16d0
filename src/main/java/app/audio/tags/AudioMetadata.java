/*
 * Collects the ID3 tags of a whole audio buffer. The constructor reads an ID3v2 tag from offset 0
 * and then looks for an ID3v1 tag in the buffer's last 128 bytes, keeping whichever it finds. The
 * has and get methods then report them without touching the buffer again. The saved position is
 * put back in a finally block. This means a tag that fails to parse throws out of the constructor
 * and still leaves the buffer as it was.
 */
package app.audio.tags;

import java.io.IOException;

import net.sf.telneren.nio.ByteBuffer;

/**
 * Reads the ID3 tags of an audio stream: an ID3v2 tag at its start and an ID3v1 tag in its last
 * 128 bytes. Either may be absent. The buffer's position is left where it was.
 */
public class AudioMetadata {
    /**
     * Null when the last 128 bytes do not start with "TAG".
     */
    private Id3v1Tag id3v1;
    /**
     * Null when the buffer does not start with "ID3". A malformed or unsupported ID3v2 tag throws
     * instead, so no object exists and the ID3v1 tag is never looked for.
     */
    private Id3v2Tag id3v2;

    public AudioMetadata(ByteBuffer buffer) throws IOException, UnsupportedTagException, InvalidTagException {
        // Saved first so that the finally block can restore it whatever happens below.
        long position = buffer.position();
        try {
            // Capacity rather than the remaining bytes is used, so both tags are searched for
            // across the whole buffer, whatever its current position.
            long length = buffer.capacity();
            if (length >= Id3v2Tag.HEADER_SIZE) {
                byte[] header = new byte[Id3v2Tag.HEADER_SIZE];
                buffer.position(0);
                buffer.get(header);
                if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                    // Header bytes 6 to 9 hold the body size as a syncsafe number, not counting
                    // the 10 header bytes. For example, 00 00 02 01 gives (2 << 7) | 1 = 257.
                    int size = Id3v2Tag.readInt(header, 6, true);
                    // A size larger than what follows the header would make the read below
                    // overrun, so it is rejected before any array of that size is made.
                    if (size > length - Id3v2Tag.HEADER_SIZE)
                        throw new InvalidTagException("ID3v2 tag runs past the stream: " + size);
                    byte[] tag = new byte[Id3v2Tag.HEADER_SIZE + size];
                    System.arraycopy(header, 0, tag, 0, header.length);
                    // The read goes on right after the header, so the tag array ends up holding
                    // the header followed by exactly size body bytes, which is the layout Id3v2Tag
                    // expects.
                    buffer.get(tag, Id3v2Tag.HEADER_SIZE, size);
                    id3v2 = new Id3v2Tag(tag);
                }
            }
            if (length >= Id3v1Tag.SIZE) {
                byte[] tag = new byte[Id3v1Tag.SIZE];
                // The ID3v1 tag, if present, fills exactly the last 128 bytes. For example, a
                // 1000-byte buffer is read from 872.
                buffer.position(length - Id3v1Tag.SIZE);
                buffer.get(tag);
                if (Id3v1Tag.isTag(tag))
                    id3v1 = new Id3v1Tag(tag);
            }
        } finally {
            // Runs even when a tag exception is thrown, so callers always get their position back.
            buffer.position(position);
        }
    }

    public boolean hasId3v1() {
        return id3v1 != null;
    }

    public Id3v1Tag getId3v1() {
        return id3v1;
    }

    public boolean hasId3v2() {
        return id3v2 != null;
    }

    public Id3v2Tag getId3v2() {
        return id3v2;
    }
}
