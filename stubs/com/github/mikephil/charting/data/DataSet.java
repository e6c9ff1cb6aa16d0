// Replacement for part of MPAndroidChart (not served): what a chart's data sets share, their
// entries, label, colours, value labels and the axis they are scaled by. Own code, written from
// the callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    final List<T> entries;
    final String label;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    int[] colors = {Color.rgb(140, 234, 255)};
    boolean drawValues = true;
    float valueTextSize = 9f;

    DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** The colour of entry i: the colours are used in turn. */
    public int getColor(int i) {
        return colors[i % colors.length];
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Size in dp of the value drawn at each entry. */
    public float getValueTextSize() {
        return valueTextSize;
    }
}
