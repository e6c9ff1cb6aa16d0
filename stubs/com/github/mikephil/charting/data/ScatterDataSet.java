// Replacement for MPAndroidChart's scatter data set (not served): square points of a given size.
// Own code, written from the callers.
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {
    float shapeSize = 15f;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    /** Side of each point's square, in dp. */
    public void setScatterShapeSize(float size) {
        this.shapeSize = size;
    }

    public float getScatterShapeSize() {
        return shapeSize;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueTextSize(float size) {
        // Kept in dp here; the library converts it to pixels.
        this.valueTextSize = size;
    }
}
