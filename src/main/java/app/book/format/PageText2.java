/*
 * Builds per-character boxes and per-line text spans from a MuPDF page's structured text, then
 * serves hit tests, nearest-glyph lookup, search and rendering over them. The constructor runs
 * buildBoxes, so boxes and lines are filled before other calls. When the page is null, both stay
 * null and lookups return null or add nothing. Each line span records the range of box indices it
 * covers, which links text offsets back to glyph rectangles. Highlights and notes are stored in
 * and read from the BookManager singleton, keyed by page number.
 */
package app.book.format;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.artifex.mupdf.fitz.Font;
import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;
import com.artifex.mupdf.fitz.StructuredText;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.widget.GlyphItem;
import com.taldedor.player.widget.WidgetMarker;

import app.reader.TextRun;
import app.player.control.BookManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PageText2 {
    public int pageNumber;
    Page page;
    float pageWidth, pageHeight;
    /**
     * One span per structured-text line, in block then line order; searchText's result index
     * refers to this list.
     */
    List<TextSpan> lines;
    /**
     * One box per character across all lines, in the same order as lines, so a span's start..end
     * indexes into this list.
     */
    List<GlyphItem> boxes;

    static {
        new HashMap<>();
    }

    private int bitmapWidth = 64;
    private int bitmapHeight = 64;
    private Bitmap bitmapResult = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Link[] links;


    /**
     * Retrieves overlaid annotations
     */
    public List<Annotate> getAnnotations() {
        return BookManager.getInstance().getHighlights(pageNumber);
    }

    /**
     * Retrieves the links of the page
     */
    public Link[] getLinks() {
        return links;
    }

    /**
     * Retrieves overlaid notes
     */
    public List<Annotate> getNotes() {
        return BookManager.getInstance().getNotes(pageNumber);
    }

    /**
     * text lines in Structured text
     */
    public List<TextSpan> getLines() {
        return lines;
    }

    /**
     * Page size comes from the page bounds; with a null page it stays 0 and links stay null.
     */
    public PageText2(Page page, int pageNumber) {
        this.pageNumber = pageNumber;
        this.page = page;
        if (page != null) {
            Rect pageMediaBox2 = page.getBounds();
            pageWidth = pageMediaBox2.x1 - pageMediaBox2.x0;
            pageHeight = pageMediaBox2.y1 - pageMediaBox2.y0;
        }
        buildBoxes();
        links = page != null ? page.getLinks() : null;
    }

    /**
     * Lazily builds the lists only once; synchronized so concurrent callers cannot build them
     * twice. With a null page it returns null and leaves lines null.
     */
    public synchronized List<GlyphItem> buildBoxes() {
        if (boxes == null) {
            if (page == null)
                return boxes;
            boxes = new ArrayList<>();
            lines = new ArrayList<>();
            StructuredText structuredText = page.toStructuredText();
            StructuredText.TextBlock[] blocks = structuredText.getBlocks();
            for (StructuredText.TextBlock block : blocks) {
                for (StructuredText.TextLine line : block.lines) {

                    StringBuilder text = new StringBuilder();
                    for (StructuredText.TextChar c : line.chars) {
                        text.append((char) c.c);
                    }
                    // The reading direction of each line is chosen by whether Latin characters are
                    // the majority of its unsorted text.
                    boolean isLtr = PersianTextUtils.isLatinMajority(text.toString());
                    // Characters are ordered by their upper-right x: ascending for left-to-right
                    // lines and descending otherwise. Rounding the difference makes characters
                    // less than half a unit apart compare equal, and the sort keeps their
                    // extraction order.
                    Arrays.sort(line.chars, (c1, c2) -> isLtr ? Math.round(c1.quad.ur_x - c2.quad.ur_x) : Math.round(c2.quad.ur_x - c1.quad.ur_x));

                    StringBuilder sortedText = new StringBuilder();
                    for (StructuredText.TextChar c : line.chars) {
                        sortedText.append((char) c.c);
                    }
                    String lineText = sortedText.toString();

                    TextSpan textSpan = new TextSpan(lineText);
                    // The span covers box indices start..end inclusive. For example, with 12 boxes
                    // already built, a 5-character line gets start 12 and end 16.
                    textSpan.start = boxes.size();
                    textSpan.end = boxes.size() + lineText.length() - 1;
                    lines.add(textSpan);

                    // A character's position within its line, matching its offset in lineText.
                    int position = 0;
                    for (StructuredText.TextChar c : line.chars) {
                        GlyphItem box = new GlyphItem(textSpan, position);

                        Rect glyphRect = c.quad.toRect();
                        float left = glyphRect.x0;
                        float top = glyphRect.y0;
                        float right = glyphRect.x1;
                        float bottom = glyphRect.y1;

                        box.setX(left);
                        box.setY(top);
                        box.setRight(right);
                        box.setBottom(bottom);
                        // Whitespace characters are flagged as justified.
                        box.setJustified(c.isWhitespace());

                        int gid = c.gid;
                        Font font = c.font;
                        float size = c.size;
                        boxes.add(box);
                        position++;
                    }
                }
            }
        }
        return boxes;
    }

    /**
     * Renders Bitmap by native rendering calls
     */
    public synchronized Bitmap renderBitmap(int width, int height, RectF area, boolean includeAnnotation, boolean silently) {
        // Only width is used: the matrix scales the page to that pixel width, and the height, area
        // and flags have no effect.
        if (page != null) {
            Matrix res = AndroidDrawDevice.fitPageWidth(page, width);

            final Bitmap result = AndroidDrawDevice.drawPage(page, res);
            return result;
        }
        return null;
    }

    /**
     * Retrieves markers under coords
     */
    public WidgetMarker findBoxAt(float x, float y, float scale) {
        if (boxes == null)
            return null;
        // Dividing by the scale turns view coordinates into page units. The first box whose
        // inclusive rectangle holds the point wins, in box order.
        x /= scale;
        y /= scale;
        for (GlyphItem box : boxes) {
            if (x >= box.getX() && x <= box.getRight() && y >= box.getY() && y <= box.getBottom())
                return box;
        }
        return null;
    }

    /**
     * Finds nearest text marker which is nearest to touch coords
     */
    public GlyphItem findNearestBox(float x, float y, float scale, int location, int endLocation) {
        if (boxes == null)
            return null;
        x /= scale;
        y /= scale;

        GlyphItem nearest = null;
        // Scans box indices location up to endLocation exclusive. Ties keep the earlier box, and
        // an empty range returns null.
        for (int i = location; i < endLocation; i++) {
            GlyphItem box = boxes.get(i);
            if (nearest == null)
                nearest = box;
            else {
                float d_nearest = nearest.distanceTo(x, y);
                float d_box = box.distanceTo(x, y);

                if (d_box < d_nearest)
                    nearest = box;
            }
        }
        return nearest;
    }

    public void addAnnotation(Annotate annotate) {
        BookManager.getInstance().addHighlight(pageNumber, annotate);
    }

    public void addNote(Annotate annotate) {
        BookManager.getInstance().addNote(pageNumber, annotate);
    }

    public void searchText(String key, int pageNumber, List<TextRun> res) {
        if (lines == null) return;
        // Each line is lowercased, Arabic kaf becomes keheh and Arabic yeh becomes Farsi yeh, and
        // digits are converted to English. The key itself is not normalized, so it must already be
        // in that form.
        PersianTextUtils.buildAllShapedList();
        for (int i = 0; i < lines.size(); i++) {
            TextSpan textSpan = lines.get(i);
            String normalized = textSpan.text.toLowerCase(Locale.US);
            normalized = normalized.replace('\u0643', '\u06A9');
            normalized = normalized.replace('\u064A', '\u06CC');

            String myWord = key;
            normalized = PersianTextUtils.toEnglishDigits(normalized);

            int start = 0, offset = 0;
            // Restarting one past each hit reports overlapping matches. With an empty key, every
            // position from 0 to the line length matches.
            while ((start = normalized.indexOf(myWord, offset)) >= 0) {
                TextRun result = new TextRun();
                result.page = pageNumber;
                // The result stores the key, not the line text. The index is the line's position
                // in lines.
                result.text = key;
                result.index = i;
                result.start = start;
                result.length = myWord.length();
                res.add(result);
                offset = start + 1;
            }

        }
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public float getPageWidth() {
        return pageWidth;
    }
}
