/*
 * Stand-in for MuPDF's Link (com.artifex.mupdf.fitz, not served on Maven Central): an area of a
 * page and the URI it leads to. Part of the plain MuPDF stand-in.
 */
package com.artifex.mupdf.fitz;

public class Link {
    public Rect bounds;
    public String uri;

    public Link(Rect bounds, String uri) {
        this.bounds = bounds;
        this.uri = uri;
    }

    /** A URI that starts with a scheme ("https:", "mailto:") leads out of the document. */
    public boolean isExternal() {
        return uri != null && uri.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*");
    }
}
