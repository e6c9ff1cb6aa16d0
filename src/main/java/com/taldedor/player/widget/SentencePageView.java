/*
 * Models one reading page. The constructor collects the page's sentence spans from its segments.
 * layoutPage turns each segment into a layout element, stacks the elements downward and gathers
 * their glyphs into one flat list. draw renders the elements, going through a per-page bitmap
 * cache when caching is enabled. A span's start indexes into that glyph list, so scrolling, word
 * lookup and text ranges all need layout to have run first. The margin, the pending size and the
 * bitmap cache are static and shared by every page. updateLayout and draw synchronize on the page.
 */
package com.taldedor.player.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.book.format.BookContent;
import app.book.format.Metadata;
import app.book.format.MultiSegment;
import app.book.format.PageSegments;
import app.book.format.PageText;
import app.book.format.Segment;
import app.book.format.StyledSegment;
import app.book.format.TextSegment;
import app.book.format.TextSpan;
import app.player.control.BookManager;
import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class SentencePageView implements Marker {
    /**
     * -1 means not yet computed; getMargin fills it once with 10dp converted to pixels, for all
     * pages.
     */
    private static int margin = -1;
    /**
     * Pages whose content is this tall or taller are never rendered into a cached bitmap.
     */
    private static int maxBitmapHeight = ApiUtils.getScreenHeight() * 2;
    /**
     * Last size passed to layoutPage by any page, or -1 before the first layout; a newly built
     * page lays itself out at this size straight away.
     */
    private static int pendingWidth = -1;
    private static int pendingHeight = -1;
    /**
     * Key for this page in the bitmap cache and in the annotation store.
     */
    private int pageIndex;
    private PageSegments book;
    /**
     * Glyphs of every element in layout order; TextSpan.start and word offsets index into this
     * list.
     */
    private List<GlyphItem> lines;
    private TextSpan currentSentence;
    private List<TextSpan> sentences;
    /**
     * One layout element per laid-out segment, in segment order; drawing, hit testing and content
     * height all walk it.
     */
    private List<LayoutElement> blocks;
    private boolean laidOut;
    private static BitmapCache bitmapCache = new BitmapCache();
    /**
     * Night-mode setting captured when the paints were last built; draw compares it with the
     * current setting.
     */
    private boolean invertColors;
    private Paint textPaint;
    private Paint boldPaint;
    private Paint notePaint;
    private Paint bitmapPaint;
    /**
     * Font asset the current paints were built with; updateLayout compares it with the settings.
     */
    private String fontPath = "";
    int pageWidth = -1;
    /**
     * Chooses which image element a styled segment gets during layout.
     */
    private BookContent.ViewType layoutMode;
    BookManager annotationStore = BookManager.getInstance();

    /**
     * Returns the last span of the first run of consecutive spans that contain the time, with a
     * tolerance of 5 before each start, and skips zero-extent spans. For spans [100,200) and
     * [200,300) at time 198, both match (198 ≥ 195), so the second span wins. Scanning stops at
     * the first miss after a hit. Returns null when the list is empty or no span matches.
     */
    public TextSpan getSentenceAtTime(double time) {
        if (sentences.size() <= 0) return null;

        TextSpan result = null;
        for (TextSpan item : sentences) {
            if (item.getExtent() == 0) continue;

            long min = item.getOffset();
            long max = item.getOffset() + item.getExtent();

            if (time >= min - 5 && time < max) {
                result = item;
            } else {
                if (result != null) break;
            }
        }
        return result;
    }

    public List<GlyphItem> getLines() {
        return lines;
    }

    /**
     * A span not in the list gives index -1 + 1 = 0, so the search then starts from the first
     * span. Zero-extent spans are skipped.
     */
    public TextSpan getNextSentence(TextSpan currentSentence) {
        int index = sentences.indexOf(currentSentence) + 1;
        for (int i = index, l = sentences.size(); i < l; i++) {
            TextSpan next = sentences.get(i);
            if (next.getExtent() > 0) {
                return next;
            }
        }
        return null;
    }

    public SentencePageView(PageSegments book, BookContent.ViewType layoutMode, int pageIndex) {
        this.book = book;
        this.layoutMode = layoutMode;
        this.pageIndex = pageIndex;
        laidOut = false;
        lines = new ArrayList<>();
        sentences = new ArrayList<>();
        int i=0;
        // i counts segments so the last segment can be recognized.
        for (Segment segment: this.book.getSegments()){
            if (segment instanceof TextSegment){
                sentences.add(((TextSegment) segment).text);
            }
            if (segment instanceof StyledSegment){
                sentences.add(((StyledSegment) segment).text);
            }
            // Applies the same trailing-block rule that layoutPage uses, so the sentence list and
            // the laid-out blocks leave out the same segment.
            if (segment instanceof MultiSegment) {
                MultiSegment block = (MultiSegment)segment;
                for (TextSpan text: block.getTexts()) {
                    // a trailing block holding a single one-character text is skipped
                    if (((this.book.getSegments().size() - 1) == i) &&
                            (block.getTexts().size() == 1) &&
                            (text.getNormalizedText().matches("."))) break;
                    sentences.add(text);
                }
            }
            i++;
        }
        // Defaults to the first span, even when that span has zero extent.
        if (sentences.size() > 0) currentSentence = sentences.get(0);
        // Once any page has been laid out, a new page is laid out at that last size immediately.
        if (pendingWidth > 0) {
            updateLayout(pendingWidth, pendingHeight);
        }
    }

    /**
     * n is a 1-based count of TextSegment-owned spans only. For owners [Styled, Text, Text], n = 2
     * gives the third span. Returns null when n < 1 or when n is past the count.
     */
    public TextSpan findSentenceByNumber(int n) {
        TextSpan item = null;
        int i = 0;
        int j = 0;
        for (TextSpan textSpan: sentences) {
            if (textSpan.owner instanceof TextSegment) {
                if (n == ++j) {
                    item = sentences.get(i);
                    break;
                }
            }
            i++;
        }
        return item;
    }

    /**
     * Both ends are inclusive glyph indices into the laid-out glyph list; for example, 3..5 joins
     * three characters.
     */
    public String getTextRange(int start, int end) {
        StringBuilder result = new StringBuilder();
        for (int i = start; i <= end; i++) {
            result.append(lines.get(i).getOriginalChar());
        }
        return result.toString();
    }

    /**
     * Each word's glyphOffset is 1-based from its sentence start; for example, start 10 and
     * glyphOffset 1 give glyph 10. That glyph is stored in the word's own glyph field.
     */
    public List<PageText> getWords() {
        // Mutates the glyph field of each entry in place and returns the same entry objects, so
        // layout must have happened first.
        List<PageText> result = new ArrayList<>();
        for (TextSpan sentence : sentences) {
            for (PageText word : sentence.getEntries()) {
                int pos = sentence.start + word.glyphOffset;
                word.glyph = lines.get(pos - 1);
                result.add(word);
            }
        }
        return result;
    }

    /**
     * Does nothing when the page is already laid out or the width is not positive. Elements stack
     * from y = 2 × margin, and each element advances y by its content height. With a 20px margin
     * and a first element 300px tall, the second element starts at 340. Each element's startIndex
     * is the glyph count so far, so its glyphs follow the earlier ones in the list.
     */
    public void layoutPage(int width, int height) {
        if (laidOut) return;
        if (width <= 0) return;
        pendingWidth = width;
        pendingHeight = height;
        pageWidth = width;

        lines.clear();
        blocks = new ArrayList<>();

        float y = getMargin() * 2;
        // With no segments the page stays not laid out, with empty lines and blocks, but the
        // shared pending size has already been recorded.
        if (book.getSegments().size() <= 0) return;

        int i = 0;
        for (Segment segment : book.getSegments()) {
            TextLayout element = null;
            if (segment instanceof TextSegment) {
                element = new TextElement((TextSegment) segment);
                int startIndex = lines.size();
                int h = element.getHeight();
                boolean isVisible = element.isVisible();
                // Paints are built lazily: text segments use the bold paint, blocks use the text
                // paint and styled segments use the note paint.
                if (boldPaint == null) initPaints();
                element.layout(width, height, startIndex, y, h, isVisible, boldPaint);
            }
            if (segment instanceof MultiSegment) {
                element = new BlockLine((MultiSegment) segment);
                MultiSegment block = (MultiSegment)segment;
                // A last segment that is a block holding one single-character text ends the loop
                // before being laid out; laidOut is still set afterwards.
                if (((book.getSegments().size() - 1) == i) &&
                        (block.getTexts().size() == 1) &&
                        (block.getTexts().get(0).getNormalizedText().matches("."))) break;

                int startIndex = lines.size();
                int h = element.getHeight();
                boolean isVisible = element.isVisible();
                element.layout(width, height, startIndex, y, h, isVisible, getTextPaint());
            }
            if (segment instanceof StyledSegment) {
                // AvaStory mode gets ImageLayoutItem. getScrollPosition only searches ImageElement
                // blocks, so a styled current span in that mode is not found there.
                if (layoutMode == BookContent.ViewType.AvaStory) {
                    element = new ImageLayoutItem((StyledSegment) segment);
                } else {
                    element = new ImageElement((StyledSegment) segment);
                }
                int startIndex = lines.size();
                int h = element.getHeight();
                boolean isVisible = element.isVisible();
                if (notePaint == null) initPaints();
                element.layout(width, height, startIndex, y, h, isVisible, notePaint);
            }
            y += element.getContentHeight();
            lines.addAll(element.getGlyphs());
            blocks.add(element);
            i++;
        }
        laidOut = true;
    }

    public TextSpan getSentence(int paragraph) {
        if (sentences.size() <= paragraph) return null;

        return sentences.get(paragraph);
    }

    /**
     * A span not in the list gives index -2, so the loop never runs and null is returned.
     */
    public TextSpan getPreviousSentence(TextSpan sentence) {
        int index = sentences.indexOf(sentence) - 1;
        for (int i = index; i >= 0; i--) {
            TextSpan next = sentences.get(i);
            if (next.getExtent() > 0) {
                return next;
            }
        }
        return null;
    }

    public List<TextSpan> getSentences() {
        return sentences;
    }

    /**
     * For a text span, returns the y of the span's first glyph minus the margin. For a styled
     * span, returns the top of the ImageElement whose paragraphs are that span, minus the margin.
     * Otherwise PlayerApp.reservedPair is called and 0 is returned.
     */
    public float getScrollPosition() {
        if (currentSentence != null) {
            if (!(currentSentence.owner instanceof StyledSegment)) {
                int index = currentSentence.start;
                return lines.get(index).getY() - getMargin();
            } else {
                for (LayoutElement item : blocks) {
                    if (item instanceof ImageElement) {
                        ImageElement block = (ImageElement) item;
                        if (block.getParagraphs() == currentSentence) {
                            return block.getTop() - getMargin();
                        }
                    }
                }
            }
        }
        PlayerApp.reservedPair("TALDEDOR_PAGE_VIEW", "current sentence not found while setting scroll " +
                "position");
        return 0.0f;
    }

    /**
     * Relayout is skipped when the page is laid out at the same width and its font family and all
     * three paint sizes still match the settings; the bold size is compared as the truncated 1.3 ×
     * size.
     */
    public void updateLayout(int width, int height) {
        synchronized (this) {
            if (bitmapPaint == null) {
                initPaints();
            }
            // nothing to do when the layout already matches the width and the font settings
            if ((laidOut) &&
                    (width == pageWidth) &&
                    (AppSettings.getInstance().getFontFamily().equals(fontPath)) &&
                    (textPaint.getTextSize() == AppSettings.getInstance().getFontSize()) &&
                    (boldPaint.getTextSize() == (int) (AppSettings.getInstance().getFontSize() * 1.3f)) &&
                    (notePaint.getTextSize() == AppSettings.getInstance().getFontSize()))
                return;
            // Paints are rebuilt here only when the width is unchanged; a width change keeps the
            // existing paints.
            if (width == pageWidth) initPaints();

            // Clearing laidOut stops layoutPage from returning early. The cached bitmap shows the
            // old layout, so it is dropped.
            laidOut = false;
            if (getCachedBitmap() != null) bitmapCache.remove(pageIndex);
            layoutPage(width, height);
        }
    }

    static public void clearBitmapCache() {
        if (bitmapCache != null) bitmapCache.clear();
    }

    public static int getMargin() {
        if (margin == -1) margin = ApiUtils.appDpToPixels(10);
        return margin;
    }

    public Bitmap getCachedBitmap() {
        return bitmapCache.get(pageIndex);
    }

    /**
     * Blocks lying wholly above or wholly below the clip are skipped; with a clip of 0..800, a
     * block whose top is 900 is not drawn.
     */
    private void drawLines(Canvas canvas) {
        int clipTop = canvas.getClipBounds().top;
        int clipBottom = canvas.getClipBounds().bottom;
        for (TextLayout block : (List<TextLayout>) (List) blocks) {
            if (block.getTop() + block.getContentHeight() < clipTop) continue;
            if (block.getTop() > clipBottom) continue;
            block.draw(canvas);
        }
    }

    /**
     * The first block whose vertical span contains y, inclusive at both ends, handles the hit; the
     * method returns null when no block does.
     */
    public WidgetMarker hitTest(float x, float y) {
        for (TextLayout block : (List<TextLayout>) (List) blocks) {
            float blockTop = block.getTop();
            float blockBottom = block.getTop() + block.getContentHeight();
            if ((y >= blockTop) && (y <= blockBottom)) {
                return block.hitTest(x, y);
            }
        }
        return null;
    }


    /**
     * Bold text uses 1.3 × the font size, truncated to an int; a size of 20 gives 26.
     */
    private void initPaints() {
        invertColors = AppSettings.getInstance().isNightMode();
        AppSettings appSettings = AppSettings.getInstance();
        fontPath = appSettings.getFontFamily();


        if (textPaint == null) textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(appSettings.getTextColor());
        textPaint.setTextSize(appSettings.getFontSize());

        if (boldPaint == null) boldPaint = new Paint();
        boldPaint.setFakeBoldText(true);
        boldPaint.setAntiAlias(true);
        boldPaint.setColor(appSettings.getTextColor());
        boldPaint.setTextSize((int)(appSettings.getFontSize() * 1.3f));

        if (notePaint == null) notePaint = new Paint();
        notePaint.setAntiAlias(true);
        notePaint.setColor(appSettings.getTextColor());
        notePaint.setTextSize(appSettings.getFontSize());

        // An exception while loading the font asset is swallowed, so any paint not yet updated
        // keeps its previous typeface.
        try {
            textPaint.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(), fontPath));
            boldPaint.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(), fontPath));
            notePaint.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(), fontPath));
        } catch (Exception ignored) { }

        // Rebuilt on every call; the color filter is set only in night mode.
        bitmapPaint = new Paint();
        if (invertColors) {
            // inverts the RGB channels of the cached page for night mode
            ColorMatrix m = new ColorMatrix(new float[] {
                -1.0f,  0.0f,  0.0f,  0.0f, 255.0f,
                 0.0f, -1.0f,  0.0f,  0.0f, 255.0f,
                 0.0f,  0.0f, -1.0f,  0.0f, 255.0f,
                 0.0f,  0.0f,  0.0f,  1.0f, 0.0f
            });
            ColorMatrixColorFilter matrixColorFilter = new ColorMatrixColorFilter(m);
            bitmapPaint.setColorFilter(matrixColorFilter);
        }
    }

    /**
     * Does nothing before layout. When night mode has changed, the paints are rebuilt and this
     * page's bitmap is dropped. When caching is enabled and no bitmap exists, it renders the whole
     * page into a new bitmap. On OutOfMemoryError it evicts a least-used other entry and retries,
     * giving up when nothing can be evicted. Without a bitmap, for any reason (including a page
     * too tall to cache), it clears the whole cache, turns caching off for every page and draws
     * directly.
     */
    public void draw(Canvas canvas) {
        synchronized (this) {
            if (!laidOut) return;
            if ((bitmapPaint == null) || (AppSettings.getInstance().isNightMode() != invertColors)) {
                initPaints();
                bitmapCache.remove(pageIndex);
            }
            // Holds the bottom of the last block, meaning the full page height, not the height of
            // one line.
            int lineHeight = (int)getContentHeight();
            if (AppSettings.bitmapCacheEnabled &&
                    (getCachedBitmap() == null) &&
                    (pageWidth > 0) &&
                    (lineHeight > 0) &&
                    (lineHeight < maxBitmapHeight)) {
                while (true) {
                    try {
                        Bitmap bitmap = Bitmap.createBitmap(pageWidth, lineHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas1 = new Canvas(bitmap);
                        drawLines(canvas1);
                        bitmapCache.put(pageIndex, bitmap);
                        break;
                    } catch (OutOfMemoryError e) {
                        if (bitmapCache.evictLeastUsed(pageIndex)) continue;
                        break;
                    }
                }
            }

            if (getCachedBitmap() != null) {
                canvas.drawBitmap(getCachedBitmap(), 0, 0, bitmapPaint);
            } else {
                bitmapCache.clear();        // Memory overflow
                AppSettings.bitmapCacheEnabled = false;
                drawLines(canvas);
            }
        }
    }

    /**
     * Annotations are kept in the shared BookManager under this page's index.
     */
    public void addAnnotation(Annotate annotation) {
        annotationStore.addHighlight(pageIndex, annotation);
    }

    public List<Annotate> getNotes() {
        return annotationStore.getNotes(pageIndex);
    }

    public int indexOfSentence(TextSpan p) {
        return sentences.indexOf(p);
    }

    public TextSpan getCurrentSentence() {
        return currentSentence;
    }

    public void setCurrentSentence(TextSpan value) {
        currentSentence = value;
    }

    public void addNote(Annotate annotation) {
        annotationStore.addNote(pageIndex, annotation);
    }

    /**
     * Returns -1 when the current span is not in the list.
     */
    public int getCurrentSentenceIndex() {
        int index = sentences.indexOf(currentSentence);
        return index;
    }

    /**
     * Returns the bottom (top + content height) of the last block, -1 before layout, and 0 when
     * laid out with no blocks.
     */
    public float getContentHeight() {
        if (!isLaidOut()) return -1;
        float top = 0;
        for (TextLayout block: (List<TextLayout>) (List) blocks) {
            top = block.getTop() + block.getContentHeight();
        }
        if (isLaidOut()) return top;
        else return -1;
    }

    public TextSpan getFirstSentence() {
        if (sentences.size() > 0) return sentences.get(0);
        else return null;
    }

    public List<Annotate> getAnnotations() {
        return annotationStore.getHighlights(pageIndex);
    }

    /**
     * Skips zero-extent spans from the end and returns null when every span has zero extent.
     */
    public TextSpan getLastSentence() {
        for (int i = sentences.size() - 1; i >= 0; i--) {
            TextSpan next = sentences.get(i);
            if (next.getExtent() > 0) {
                return next;
            }
        }
        return null;
    }

    public PageSegments getBook() {
        return book;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The table-of-contents entry this page falls under: the last one whose page (1-based, in
     * major) is at or before it. Null when the open book has none that early.
     */
    public Metadata getHeading() {
        Metadata heading = null;
        if (annotationStore.book != null) {
            for (Metadata entry : annotationStore.book.getBookInfo().entries) {
                if (entry.major <= pageIndex + 1) heading = entry;
            }
        }
        return heading;
    }

    /**
     * Builds the paints on first use, so this can be called before layout.
     */
    public Paint getTextPaint() {
        if (textPaint == null) initPaints();
        return textPaint;
    }

    /**
     * Uses a tolerance of 4dp to select the blocks near y. The first line that passes the vertical
     * checks decides the result, and later lines and blocks are not examined. Within that line the
     * glyph whose center is closest (by squared distance) wins, and ties keep the earlier glyph.
     */
    public GlyphItem findWordAt(int x, int y) {
        float tolerance = ApiUtils.appDpToPixels(4);
        for (LayoutElement item : blocks) {
            if (!(item instanceof TextLayout)) continue;
            TextLayout block = (TextLayout)item;
            if (block.getTop() - tolerance > y) continue;
            if ((block.getTop() + block.getContentHeight() + tolerance) < y) continue;
            for (Line line : block.getLines()) {
                if (line.getBaseline() - tolerance > y) continue;
                if ((double) line.getBaseline() + 1.7 * line.getStartX() < y) continue;
                // the glyph whose center is nearest to the point wins
                float minDistance = Float.MAX_VALUE;
                GlyphItem result = null;
                for (GlyphItem word : line.getGlyphs()) {
                    int x0 = (int)((word.getX() + word.getRight()) / 2.0f);
                    int y0 = (int)((word.getY() + word.getBottom()) / 2.0f);
                    float distance = (x0 - x) * (x0 - x) + (y0 - y) * (y0 - y);
                    if (distance < minDistance) {
                        minDistance = distance;
                        result = word;
                    }
                }
                return result;
            }
        }
        return null;
    }

    public boolean isReady() {
        return (book != null && book.hasOverlap());
    }

    public boolean isLaidOut() {
        return laidOut;
    }
}
