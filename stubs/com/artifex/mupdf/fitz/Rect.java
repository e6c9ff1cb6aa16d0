/*
 * Stand-in for MuPDF's Rect (com.artifex.mupdf.fitz, not served on Maven Central): part of the
 * plain MuPDF stand-in that lets the reader code run without rendering documents.
 */
package com.artifex.mupdf.fitz;

public class Rect {
    public float x0, y0, x1, y1;

    public Rect(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
}
