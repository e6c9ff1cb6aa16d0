package app.book.format;

import com.taldedor.player.widget.SentencePageView;

/**
 * Test support: a text page of one right-to-left sentence, made of the segments BookParser gives
 * a text book's page; and a story page of one picture with its caption.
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

    /** A story page of one picture with its caption, as a story book's page holds it. */
    public static SentencePageView storyPage(int pageIndex, byte[] picture, String caption) {
        PageSegments segments = new PageSegments();
        TextSpan span = new TextSpan(0L, 1000, 0L, 0, caption);
        StyledSegment segment = new StyledSegment(picture, span);
        span.owner = segment;
        segment.offset = -1;
        segments.addSegment(segment);
        return new SentencePageView(segments, BookContent.ViewType.AvaStory, pageIndex);
    }
}
