/*
 * Lets reader tests run against a BookContent with no file behind it. Pages are held as strings,
 * and each layout request builds a single text segment from that page's string. The source hooks
 * do nothing, and readBytes reports 0 bytes.
 */
package app.book.format;

/**
 * Test support: a book of plain text pages, one text segment each, as BookParser gives them.
 */
public class PagesBook extends BookContent {
    private final String[] pages;

    public PagesBook(String... pages) throws java.io.IOException {
        super(null, null, null);
        this.pages = pages;
    }

    @Override
    public int getPageCount() {
        return pages.length;
    }

    @Override
    public PageSegments buildTrackInfo(int index) {
        PageSegments segments = new PageSegments();
        TextSpan span = new TextSpan(0L, 1000, 0L, 0, pages[index]);
        TextSegment segment = new TextSegment((short) 0, span);
        // The span and segment refer to each other, so the owner can only be set once the segment
        // exists.
        span.owner = segment;
        segments.addSegment(segment);
        return segments;
    }

    @Override
    public int readBytes(java.nio.ByteBuffer dst, long offset, long len) {
        return 0;
    }

    @Override
    protected void close() {
    }

    @Override
    protected void open() {
    }

    @Override
    public void openSource() {
    }
}
