/*
 * Stand-in for MuPDF's Page (com.artifex.mupdf.fitz, not served on Maven Central): part of the
 * plain MuPDF stand-in. A page has its document's page size, no links and no text.
 */
package com.artifex.mupdf.fitz;

public class Page {
    private final Rect bounds;

    Page(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return new Rect(bounds.x0, bounds.y0, bounds.x1, bounds.y1);
    }

    /** Like MuPDF, null when the page has no links. */
    public Link[] getLinks() {
        return null;
    }

    public StructuredText toStructuredText() {
        return new StructuredText(new StructuredText.TextBlock[0]);
    }
}
