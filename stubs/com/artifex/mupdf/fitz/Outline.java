/*
 * Stand-in for MuPDF's Outline (com.artifex.mupdf.fitz, not served on Maven Central): one entry of
 * a document's table of contents. Part of the plain MuPDF stand-in, whose documents have none.
 */
package com.artifex.mupdf.fitz;

public class Outline {
    public String title;
    public String uri;
    public Outline[] down;
}
