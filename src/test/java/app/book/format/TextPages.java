/*
 * Builds a SentencePageView for one sentence without parsing a book: one segment holds one span
 * over the whole sentence, the span and segment are linked both ways, and the segment's offset is
 * -1.
 */
package app.book.format;

import com.taldedor.player.widget.SentencePageView;

/**
 * Test support: a text page of one right-to-left sentence, made of the segments BookParser gives
 * a text book's page.
 */
public class TextPages {

    public static SentencePageView page(int pageIndex, String sentence) {
        PageSegments segments = new PageSegments();
        TextSpan span = new TextSpan(0L, 1000, 0L, 0, sentence);
        TextSegment segment = new TextSegment((short) 0, span);
        span.owner = segment;
        segment.offset = -1;
        segments.addSegment(segment);
        return new SentencePageView(segments, BookContent.ViewType.AvaText, pageIndex);
    }
}
