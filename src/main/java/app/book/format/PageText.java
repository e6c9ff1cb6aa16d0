/*
 * Holds one decrypted chunk's text with a glyph offset taken from the chunk's flags; the
 * constructor leaves glyph null.
 */
package app.book.format;

import com.taldedor.player.widget.GlyphItem;

/**
 * Represent a single text element that can appear on an particular page
 */
public class PageText {
    public String text;

    public GlyphItem glyph;

    public short glyphOffset;

    PageText(String text, short id, short glyphOffset) {
        this.text = text;
        this.glyphOffset = glyphOffset;
    }
}
