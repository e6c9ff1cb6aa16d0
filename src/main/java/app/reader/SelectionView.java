/*
 * Holds a text selection as start and end indexes into a glyph list and draws it: mergeRects turns
 * the range into one highlight rectangle per line, and handles are built on demand from the glyphs
 * at the two indexes. selectAt picks which handle a touch grabs. The item setters move the indexes
 * and, when they cross, swap them and flip the grabbed handle so that start stays at or before
 * end.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.widget.GlyphItem;

import app.reader.SelectionHandle.HandleType;
import app.player.control.BookManager;
import app.book.format.BookContent;
import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class SelectionView {
    /**
     * Recomputed by setStartIndex; it stays false until the start first moves.
     */
    boolean reversed = false;

    Bitmap handleUp = BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(), R.drawable.handle_up);
    Bitmap handleDown = BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(), R.drawable.handle_down);

    /**
     * Glyphs that both indexes point into; the index methods do not range-check, so the indexes
     * must stay inside this list.
     */
    private final List<GlyphItem> items;
    private int startIndex;
    private int endIndex;
    /**
     * Handle currently grabbed; it is null until selectAt or a reordering swap sets it.
     */
    private HandleType handleSide;

    private Paint paint;

    private boolean pdfMode;

    /**
     * ratio2 scales glyph coordinates to canvas pixels; each handle bitmap is centered in its
     * handle rect.
     */
    public void drawSelection(final Canvas canvas, final float ratio2) {
        int handlePadding = ApiUtils.appDpToPixels(2);
        for (final RectF rectangle : mergeRects(this.items, this.startIndex, this.endIndex, ratio2)) {
            int py1 = handlePadding;
            int py2 = handlePadding;
            // In pdf mode only horizontal padding is kept; otherwise, with 2 dp equal to 2 px, a
            // highlight grows 2 px on each side, 4 px above and 12 px below.
            if (this.pdfMode) {
                py1 = 0;
                py2 = 0;
            }
            canvas.drawRect(rectangle.left - handlePadding, rectangle.top - py1 * 2, rectangle.right + handlePadding, rectangle.bottom + py2 * 6, this.paint);
        }
        final Paint paint = new Paint();
        this.paint.setStrokeWidth(3.0f);

        final RectF handleRu = this.getStartHandle().computeRect(ratio2);
        canvas.drawBitmap(
                handleUp,
                handleRu.left + (handleRu.width() - handleUp.getWidth()) / 2.0F,
                handleRu.top + (handleRu.height() - handleUp.getHeight()) / 2.0F, paint);

        final RectF handleRv = this.getEndHandle().computeRect(ratio2);
        canvas.drawBitmap(
                handleDown,
                handleRv.left + (handleRv.width() - handleUp.getWidth()) / 2.0F,
                handleRv.top + (handleRv.height() - handleUp.getHeight()) / 2.0F, paint);
    }

    /**
     * Moves the start to index and recomputes reversed from it; with reorder, a start past the end
     * swaps the two indexes and flips handleSide, END becoming START and anything else becoming
     * END.
     */
    void setStartIndex(final int index, final boolean reorder) {
        this.startIndex = index;
        this.reversed = true;
        if (!this.pdfMode) {
            final BookContent book = BookManager.getInstance().book;
            // Only a book whose direction attribute compares equal to ltr yields -2 and so sets
            // reversed to true; any other direction, or no book, leaves it false.
            int reversedStyle = ((book != null && book.getBookInfo().getAttribute("direction", "rtl").compareTo("ltr") == 0) ? -2 : -1);

            this.reversed = (reversedStyle == -2);
        } else {
            if (index + 1 < this.items.size()) {
                final GlyphItem glyphItem = this.items.get(index);
                final GlyphItem nextItem = this.items.get(index + 1);
                // True when the next glyph lies on the same y and further right; for the last
                // glyph reversed keeps the true set above.
                this.reversed = (glyphItem.getY() == nextItem.getY() && glyphItem.getX() < nextItem.getX());
            }
        }
        if (reorder && index > this.endIndex) {
            final int previousStart = this.startIndex;
            this.startIndex = this.endIndex;
            this.endIndex = previousStart;
            this.handleSide = ((this.handleSide == HandleType.END) ? HandleType.START : HandleType.END);
        }
    }

    /**
     * Example: start 10 and the end dragged to 4 with reorder give start 4 and end 10, and the
     * grabbed handle flips.
     */
    void setEndIndex(final int endIndex, final boolean reorder) {
        this.endIndex = endIndex;
        if (reorder && this.startIndex > endIndex) {
            final int previousStart = this.startIndex;
            this.startIndex = this.endIndex;
            this.endIndex = previousStart;
            this.handleSide = ((this.handleSide == HandleType.END) ? HandleType.START : HandleType.END);
        }
    }

    /**
     * Hit-tests the start handle first, so a point inside both rects grabs the start; a miss on
     * both returns false and leaves handleSide unchanged.
     */
    public boolean selectAt(final PointF pointF, final float ratio) {
        if (this.getStartHandle().computeRect(ratio).contains(pointF.x, pointF.y)) {
            this.handleSide = HandleType.START;
            PlayerApp.reservedPair("TALDEDOR_VIEW_SELECTED_AREA", "start selected");
        } else {
            if (!this.getEndHandle().computeRect(ratio).contains(pointF.x, pointF.y)) {
                return false;
            }
            this.handleSide = HandleType.END;
            PlayerApp.reservedPair("TALDEDOR_VIEW_SELECTED_AREA", "end selected");
        }
        return true;
    }

    SelectionView(final List<GlyphItem> items, final boolean pdfMode) {
        this.items = items;
        this.paint = new Paint();
        this.pdfMode = pdfMode;
        this.paint.setColor(AppSettings.getInstance().getHighlightColor() + (pdfMode ? 1677721600 : 0));
    }

    /**
     * Walks the inclusive range from..to and groups each glyph with the following ones whose top
     * and bottom both lie within a third of the first glyph's height span. It returns one bounding
     * box per group, scaled by ratio, and an empty list when from > to.
     */
    public static List<RectF> mergeRects(final List<GlyphItem> list, final int from, final int to, final float ratio) {
        final ArrayList<RectF> rects = new ArrayList<RectF>();
        int index = from;
        while (index <= to) {
            final GlyphItem first = list.get(index);
            float left = first.getX();
            float right = first.getRight();
            float top = first.getY();
            float bottom = first.getBottom();
            int last = index;
            // Merge the following items that lie on the same line as the first one.
            for (int next = index + 1; next <= to; next++) {
                final GlyphItem other = list.get(next);
                // Example: a height span of 30 gives a tolerance of 10, so with bottoms also
                // close, a glyph 8 off joins the line and one 12 off starts a new rectangle.
                if (!(Math.abs(first.getY() - other.getY()) < first.getHeightSpan() / 3.0f)
                        || !(Math.abs(first.getBottom() - other.getBottom()) < first.getHeightSpan() / 3.0f)) {
                    break;
                }
                left = Math.min(left, other.getX());
                right = Math.max(right, other.getRight());
                top = Math.min(top, other.getY());
                bottom = Math.max(bottom, other.getBottom());
                last = next;
            }
            rects.add(new RectF(left * ratio, top * ratio, right * ratio, bottom * ratio));
            index = last + 1;
        }
        return rects;
    }

    SelectionHandle getEndHandle() {
        final GlyphItem glyphItem = this.items.get(this.endIndex);
        return new SelectionHandle(this.pdfMode ? HandleType.PDF_END : HandleType.END, glyphItem, this.reversed);
    }

    public void setEndItem(final GlyphItem glyphItem) {
        if (glyphItem != null) {
            this.setEndIndex(this.items.indexOf(glyphItem), true);
        }
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setStartItem(final GlyphItem glyphItem) {
        if (glyphItem != null) {
            this.setStartIndex(this.items.indexOf(glyphItem), true);
        }
    }

    SelectionHandle getStartHandle() {
        final GlyphItem glyphItem = this.items.get(this.startIndex);

        return new SelectionHandle(this.pdfMode ? HandleType.PDF_STRAT : HandleType.START, glyphItem, this.reversed);
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public boolean isEndSelected() {
        return this.handleSide == HandleType.END;
    }

    public boolean isStartSelected() {
        return this.handleSide == HandleType.START;
    }

    /**
     * Collapses both indexes onto the first glyph; handleSide and reversed keep their values.
     */
    public void reset() {
        this.endIndex = (this.startIndex = 0);
    }

    public enum SelectionMode {
        READING,
        SELECTING,
        SELECTED
    }
}
