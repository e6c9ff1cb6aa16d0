// Replacement for MPAndroidChart's combined data (not served): the bars and the points one chart
// draws together. Own code, written from the callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData {
    private BarData barData;
    private ScatterData scatterData;

    public void setData(BarData data) {
        this.barData = data;
    }

    public void setData(ScatterData data) {
        this.scatterData = data;
    }

    public BarData getBarData() {
        return barData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    /** Every data set, bars first. */
    public List<DataSet<? extends Entry>> getDataSets() {
        List<DataSet<? extends Entry>> sets = new ArrayList<>();
        if (barData != null) {
            sets.addAll(barData.getDataSets());
        }
        if (scatterData != null) {
            sets.addAll(scatterData.getDataSets());
        }
        return sets;
    }

    /** The largest x of all entries; 0 with none. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getX());
            }
        }
        // With no entries this gives 0, while the library's data keeps -Float.MAX_VALUE as the
        // maximum (and Float.MAX_VALUE as the minimum).
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** The smallest x of all entries; 0 with none. */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getX());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }
}
