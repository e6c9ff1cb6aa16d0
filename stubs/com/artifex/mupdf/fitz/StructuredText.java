/*
 * Stand-in for MuPDF's StructuredText (com.artifex.mupdf.fitz, not served on Maven Central): the
 * text of a page as blocks of lines of characters. The plain MuPDF stand-in extracts no text, so
 * its pages give no blocks.
 */
package com.artifex.mupdf.fitz;

public class StructuredText {
    private final TextBlock[] blocks;

    public StructuredText(TextBlock[] blocks) {
        this.blocks = blocks;
    }

    public TextBlock[] getBlocks() {
        return blocks;
    }

    public static class TextBlock {
        public TextLine[] lines;
    }

    public static class TextLine {
        public TextChar[] chars;
    }

    public static class TextChar {
        public int c;
        public int gid;
        public Quad quad;
        public Font font;
        public float size;

        public boolean isWhitespace() {
            return Character.isWhitespace(c);
        }
    }
}
