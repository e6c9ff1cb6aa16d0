package com.taldedor.player.data_access;

public enum ProductFormatType {

    /**
     * Ids run 1 to 14, then 100 to 102. Most formats share "ava", so the extension alone does not
     * identify a format.
     */
    TEXT_FARAKETAB(1, "ava"), AUDIO_FARAKETAB(2, "ava"), TEXT_AUDIO_FARAKETAB(3, "ava"), TEXT_AUDIO_PICTURE_FARAKETAB(4, "ava"),
    TEXT_PDF_FARAKETAB(5, "ava"), TEXT_PDF(6, "pdf"), PICTURE_FARAKETAB(7, "ava"),
    TEXT_PRINTED(8, "ava"), TEXT_EPUB_FARAKETAB(9, "ava"), TEXT_EPUB(10, "epub"),
    VIDEO_FARAKETAB(11, "ava"), AUDIO_FARAKETAB2(12, "ava"), IMAGE_GALLERY_FARAKETAB(13, "ava"), HTTP_Live_Streaming(14, "m3u8"),

    AUDIO_MP3(100, "mp3"), VIDEO_MP4(101, "mp4"), VIDEO_MKV(102, "mkv");


    private final int id;
    private final String extension;

    ProductFormatType(int id, String extension) {
        this.id = id;
        this.extension = extension;
    }
}
