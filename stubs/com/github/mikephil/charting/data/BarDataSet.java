// Replacement for MPAndroidChart's bar data set (not served): bars of one colour with their values
// above them. Own code, written from the callers.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }
}
