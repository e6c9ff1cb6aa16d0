package app.book.format;

import com.taldedor.player.widget.GlyphItem;

/**
 * Represent a single text element that can appear on an particular page
 */
public class PageText {
    public String text;

    public GlyphItem style;

    public short level;

    PageText(String text, short level, short style) {
        this.text = text;
        this.level = style;
    }
}
