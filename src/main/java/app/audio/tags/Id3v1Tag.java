/*
 * Holds the three text fields of a 128-byte ID3v1 block. AudioMetadata first checks the block with
 * isTag and only then constructs one. Each field is decoded once in the constructor and kept as a
 * string.
 */
package app.audio.tags;

import java.nio.charset.Charset;

/**
 * The 128-byte ID3v1 tag at the end of a file: "TAG", then title, artist and album of 30
 * ISO-8859-1 bytes each, padded with NULs or spaces.
 */
public class Id3v1Tag {
    static final int SIZE = 128;

    private final String trackTitle;
    private final String artist;
    private final String album;

    Id3v1Tag(byte[] tag) {
        // Each field takes 30 bytes right after the 3-byte marker, so the offsets go 3, 33 and 63.
        trackTitle = field(tag, 3);
        artist = field(tag, 33);
        album = field(tag, 63);
    }

    static boolean isTag(byte[] tag) {
        // AudioMetadata only constructs a tag after this returns true, so the constructor itself
        // never checks the marker.
        return tag.length == SIZE && tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G';
    }

    private static String field(byte[] tag, int offset) {
        // The scan stops at the first NUL or after 30 bytes, whichever comes first. The trim then
        // removes space padding, so a field of all spaces becomes an empty string, not null.
        int end = offset;
        while (end < offset + 30 && tag[end] != 0)
            end++;
        return new String(tag, offset, end - offset, Charset.forName("ISO-8859-1")).trim();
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

    /**
     * ID3v1 has no picture field, so there is never a cover.
     */
    public byte[] getCoverImage() {
        return null;
    }
}
