/*
 * Stand-in for MuPDF's AndroidDrawDevice (com.artifex.mupdf.fitz.android, not served on Maven
 * Central): part of the plain MuPDF stand-in. It draws nothing: a page comes out as a blank white
 * bitmap of the page's size under the matrix.
 */
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;

public final class AndroidDrawDevice {
    private AndroidDrawDevice() {
    }

    /** The scale that makes the page as wide as width pixels. */
    public static Matrix fitPageWidth(Page page, int width) {
        Rect bounds = page.getBounds();
        float scale = width / (bounds.x1 - bounds.x0);
        return new Matrix(scale, scale);
    }

    public static Bitmap drawPage(Page page, Matrix ctm) {
        Rect bounds = page.getBounds();
        // Only a and d size the bitmap; MuPDF sizes it from the page bounds under the whole
        // matrix.
        int width = Math.max(1, Math.round((bounds.x1 - bounds.x0) * ctm.a));
        int height = Math.max(1, Math.round((bounds.y1 - bounds.y0) * ctm.d));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
