/*
 * Stand-in for MuPDF's Location (com.artifex.mupdf.fitz, not served on Maven Central): a chapter
 * and a page in it. Part of the plain MuPDF stand-in.
 */
package com.artifex.mupdf.fitz;

public class Location {
    public final int chapter;
    public final int page;

    public Location(int chapter, int page) {
        this.chapter = chapter;
        this.page = page;
    }
}
