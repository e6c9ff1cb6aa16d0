/*
 * Stand-in for MuPDF's Matrix (com.artifex.mupdf.fitz, not served on Maven Central): part of the
 * plain MuPDF stand-in that lets the reader code run without rendering documents.
 */
package com.artifex.mupdf.fitz;

public class Matrix {
    public float a, b, c, d, e, f;

    /** A scaling matrix. */
    public Matrix(float sx, float sy) {
        a = sx;
        d = sy;
    }
}
