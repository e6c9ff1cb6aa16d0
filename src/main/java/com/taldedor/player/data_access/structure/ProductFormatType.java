/*
 * Lists the media formats a product can have, each with a numeric id and a file extension. Lookups
 * go either by id, through fromId and its wrappers getExtension and getNameById, or by file-name
 * suffix, through fromFileName and hasKnownExtension. Display names come from a static id-to-name
 * map once setNames has been called, and otherwise from a string resource array indexed by
 * declaration order.
 */
package com.taldedor.player.data_access.structure;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

import java.util.HashMap;
import java.util.Locale;

public enum ProductFormatType {

    TEXT_FARAKETAB          (1, "ava"),
    AUDIO_FARAKETAB         (2, "ava"),
    TEXT_AUDIO_FARAKETAB    (3, "ava"),
    TEXT_AUDIO_PICTURE_FARAKETAB
                            (4, "ava"),
    TEXT_PDF_FARAKETAB      (5, "ava"),
    TEXT_PDF                (6, "pdf"),
    PICTURE_FARAKETAB       (7, "ava"),
    TEXT_PRINTED            (8, "ava"),
    TEXT_EPUB_FARAKETAB     (9, "ava"),
    TEXT_EPUB               (10, "epub"),
    VIDEO_FARAKETAB         (11, "ava"),
    AUDIO_FARAKETAB2        (12, "ava"),
    IMAGE_GALLERY_FARAKETAB (13, "ava"),
    HTTP_Live_Streaming     (14, "m3u8"),

    /**
     * Ids jump from 14 to 100 here, so ids and ordinals differ: AUDIO_MP3 has id 100 but ordinal
     * 14.
     */
    AUDIO_MP3               (100, "mp3"),
    VIDEO_MP4               (101, "mp4"),
    VIDEO_MKV               (102, "mkv");


    private final int id;
    private final String extension;
    private static HashMap<Integer, String> names;

    /**
     * A linear scan over values(). Id 0 raises NullPointerException and any other unknown id
     * raises IllegalArgumentException; getExtension and getNameById pass both through.
     */
    static public ProductFormatType fromId(final int id) {
        if (id == 0)
            throw new NullPointerException();

        for (ProductFormatType m : ProductFormatType.values())
            if (m.id == id)
                return m;

        throw new IllegalArgumentException(String.format("no type corresponding to '%s' was found", id));
    }

    /**
     * Returns the first constant, in declaration order, whose extension ends the lower-cased path,
     * or null if none does. Several constants share "ava", so "a.AVA" always resolves to
     * TEXT_FARAKETAB. No dot is required before the extension.
     */
    static public ProductFormatType fromFileName(final String path) {
        for (ProductFormatType m : ProductFormatType.values())
            if (path.toLowerCase(Locale.US).endsWith(m.extension))
                return m;
        return null;
    }

    ProductFormatType(final int id, final String extension) {
        this.id = id;
        this.extension = extension;
    }

    public int getId() {
        return id;
    }

    /**
     * Replaces the map shared by all constants. Names in it are looked up by id, not by ordinal.
     */
    static public void setNames(HashMap<Integer, String> names) {
        ProductFormatType.names = names;
    }

    static public String getExtension(final int id) {
        return fromId(id).extension;
    }

    static public String getNameById(final int id) {
        return fromId(id).getName();
    }

    static public boolean hasKnownExtension(final String filePath) {
        for (ProductFormatType m : ProductFormatType.values())
            if (filePath.toLowerCase(Locale.US).endsWith(m.extension))
                return true;
        return false;
    }

    /**
     * With a map set, an id missing from it yields null rather than falling back to the array.
     * Without a map, the array must list names in declaration order with at least 17 entries;
     * AUDIO_MP3, for example, reads index 14.
     */
    public String getName() {
        if (names != null)
            return names.get(getId());

        // fall back to the resource array, indexed by declaration order
        String[] stringArray = PlayerApp.getAppContext().getResources().getStringArray(R.array.public_enum_media_types);
        return stringArray[ordinal()];
    }
}
