// Replacement for MPAndroidChart's bar data (not served): the bar data sets of a chart and the
// width of a bar in x units. Own code, written from the callers.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
