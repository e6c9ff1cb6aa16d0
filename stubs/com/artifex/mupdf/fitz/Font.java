/*
 * Stand-in for MuPDF's Font (com.artifex.mupdf.fitz, not served on Maven Central): part of the
 * plain MuPDF stand-in that lets the reader code run without rendering documents.
 */
package com.artifex.mupdf.fitz;

public class Font {
    private final String name;

    public Font(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
