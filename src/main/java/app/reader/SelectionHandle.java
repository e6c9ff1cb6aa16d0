/*
 * Computes the square touch area of one selection handle from the glyph it is attached to, scaled
 * by a given factor. Start handles are centred on the glyph's right edge and end handles on its
 * left edge, and the edges swap for right-to-left text.
 */
package app.reader;

import android.graphics.RectF;

import app.util.ApiUtils;

import com.taldedor.player.widget.GlyphItem;

class SelectionHandle {
    private static final int handleSize = ApiUtils.appDpToPixels(35);
    /**
     * Set on the first computeRect call and returned unchanged afterwards, so the scale of that
     * first call fixes the rectangle.
     */
    private RectF cachedRect;
    public HandleType handleType;
    GlyphItem pageView;
    private boolean rightToLeft;

    // Start handles sit above the glyph, end handles below it; the result is cached after the first call.
    public RectF computeRect(float scale) {
        if (this.cachedRect == null) {
            float left;
            float top;
            int size;
            if (this.handleType == HandleType.START || this.handleType == HandleType.PDF_STRAT) {
                size = handleSize;
                // size / 2 is integer division before the cast, e.g. a size of 35 gives an offset
                // of 17.
                left = (this.pageView.getRight() * scale) - ((float) (size / 2));
                if (this.rightToLeft) {
                    left = (this.pageView.getX() * scale) - ((float) (size / 2));
                }
                top = (this.pageView.getY() * scale) - (0.9f * ((float) size));
                this.cachedRect = new RectF(left, top, ((float) size) + left, ((float) size) + top);
            } else {
                size = handleSize;
                left = (this.pageView.getX() * scale) - ((float) (size / 2));
                if (this.rightToLeft) {
                    left = (this.pageView.getRight() * scale) - ((float) (size / 2));
                }
                // PDF end handles sit a tenth of the size above the glyph bottom and other end
                // handles a tenth below it, e.g. size 40, bottom 100 and scale 1 give a top of 96
                // or 104.
                top = (this.pageView.getBottom() * scale) + (0.1f * ((float) (this.handleType == HandleType.PDF_END ? -size : size)));
                this.cachedRect = new RectF(left, top, ((float) size) + left, ((float) size) + top);
            }
        }
        return this.cachedRect;
    }

    SelectionHandle(HandleType type, GlyphItem pageView, boolean rightToLeft) {
        this.handleType = type;
        this.pageView = pageView;
        this.rightToLeft = rightToLeft;
    }

    public RectF getRect() {
        return computeRect(1.0f);
    }

    enum HandleType {
        START, END, PDF_STRAT, PDF_END
    }
}
