// Replacement for MPAndroidChart's legend (not served): one coloured square and label per data
// set, laid out as the chart's callers ask. Own code, written from the callers.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendOrientation { HORIZONTAL }

    LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    /**
     * The alignment and orientation setters only store their values, and the chart never reads
     * them; the legend is always centred under the plot, while in the library these values place
     * the legend.
     */
    LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    boolean drawInside;
    /**
     * Wrapping is on by default in this stub, unlike the library's legend, which wraps only after
     * setWordWrapEnabled(true).
     */
    boolean wordWrap = true;
    float textSize = 10f;

    /** Whether the legend is drawn over the plot instead of beside it. */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Whether entries that don't fit one line continue on the next. */
    public void setWordWrapEnabled(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    /** Label size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
