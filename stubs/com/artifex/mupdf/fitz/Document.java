/*
 * Stand-in for MuPDF's Document (com.artifex.mupdf.fitz, the patched build that opens a
 * net.sf.telneren.nio.ByteBuffer; not served on Maven Central). A plain stand-in: it checks the
 * file's signature, counts a PDF's page objects and takes its first MediaBox as the page size, and
 * gives an EPUB one page of the layout size. It renders and extracts nothing, has no outline, and
 * keeps no accelerator.
 */
package com.artifex.mupdf.fitz;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.telneren.nio.ByteBuffer;
import net.sf.telneren.nio.OfflineByteBuffer;

public class Document {
    private static final Pattern PAGE = Pattern.compile("/Type\\s{0,8}/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s{0,8}\\[\\s{0,8}(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)");
    private static final int OVERLAP = 64;

    private final boolean reflowable;
    private int pageCount;
    private Rect pageBounds;

    private Document(boolean reflowable, int pageCount, Rect pageBounds) {
        this.reflowable = reflowable;
        this.pageCount = pageCount;
        this.pageBounds = pageBounds;
    }

    /**
     * Opens the content of buffer as the given mime type. Like MuPDF, throws a RuntimeException
     * when the content is not of that type.
     */
    public static Document openDocument(ByteBuffer buffer, String mimeType, OfflineByteBuffer accelerator) {
        long position = buffer.position();
        try {
            buffer.position(0);
            byte[] magic = new byte[(int) Math.min(5, buffer.remaining())];
            buffer.get(magic);
            String signature = new String(magic, Charset.forName("ISO-8859-1"));
            if ("application/pdf".equals(mimeType)) {
                if (!signature.startsWith("%PDF-"))
                    throw new RuntimeException("cannot recognize version marker");
                return scanPdf(buffer);
            }
            if ("application/epub+zip".equals(mimeType)) {
                if (!signature.startsWith("PK\u0003\u0004"))
                    throw new RuntimeException("cannot open zip archive");
                return new Document(true, 1, new Rect(0, 0, 450, 600));
            }
            throw new RuntimeException("cannot find document handler for file type: " + mimeType);
        } finally {
            buffer.position(position);
        }
    }

    private static Document scanPdf(ByteBuffer buffer) {
        buffer.position(0);
        int pages = 0;
        Rect bounds = null;
        String carry = "";
        byte[] block = new byte[65536];
        while (buffer.remaining() > 0) {
            int count = (int) Math.min(block.length, buffer.remaining());
            buffer.get(block, 0, count);
            String text = carry + new String(block, 0, count, Charset.forName("ISO-8859-1"));
            Matcher page = PAGE.matcher(text);
            while (page.find()) {
                // a match wholly inside the carried tail was counted with the previous block
                if (page.end() > carry.length())
                    pages++;
            }
            if (bounds == null) {
                Matcher box = MEDIA_BOX.matcher(text);
                if (box.find())
                    bounds = new Rect(Float.parseFloat(box.group(1)), Float.parseFloat(box.group(2)),
                            Float.parseFloat(box.group(3)), Float.parseFloat(box.group(4)));
            }
            carry = text.substring(Math.max(0, text.length() - OVERLAP));
        }
        if (pages == 0)
            throw new RuntimeException("cannot find page tree");
        return new Document(false, pages, bounds != null ? bounds : new Rect(0, 0, 612, 792));
    }

    public int countPages() {
        return pageCount;
    }

    public Page loadPage(int number) {
        if (number < 0 || number >= pageCount)
            throw new IllegalArgumentException("invalid page number: " + number);
        return new Page(pageBounds);
    }

    /** The stand-in reads no table of contents: like MuPDF for a document without one, null. */
    public Outline[] loadOutline() {
        return null;
    }

    public boolean isReflowable() {
        return reflowable;
    }

    /** Reflowable documents take the page size; the stand-in keeps them at one page. */
    public void layout(float width, float height, boolean rtl) {
        if (reflowable)
            pageBounds = new Rect(0, 0, width, height);
    }

    /** Registers nothing; tells whether the font file is among the assets. */
    public boolean setDefaultEpubFont(AssetManager assets, String fontFile, String face, boolean bold, boolean italic, String css) {
        try {
            InputStream stream = assets.open(fontFile);
            stream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Resolves "#page=N" and "#N" (1-based) to a page of this document, else null. */
    public Location resolveLink(String uri) {
        if (uri == null)
            return null;
        Matcher matcher = Pattern.compile("^#(?:page=)?(\\d+)").matcher(uri);
        if (!matcher.find())
            return null;
        int page = Integer.parseInt(matcher.group(1)) - 1;
        return page >= 0 && page < pageCount ? new Location(0, page) : null;
    }

    public int pageNumberFromLocation(Location location) {
        return location == null ? -1 : location.page;
    }

    public Location locationFromPageNumber(int number) {
        return new Location(0, Math.max(0, Math.min(number, pageCount - 1)));
    }

    /** With one chapter and a fixed layout, a bookmark is the page number. */
    public long makeBookmark(Location location) {
        return location.page;
    }

    public Location findBookmark(long mark) {
        return locationFromPageNumber((int) mark);
    }

    /** The stand-in lays nothing out, so there is nothing to save. */
    public void saveAccelerator(String path) {
    }

    public void destroy() {
    }
}
