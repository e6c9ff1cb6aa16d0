// Replacement for MPAndroidChart's scatter data (not served): the scatter data sets of a chart.
// Own code, written from the callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ScatterData {
    private final List<ScatterDataSet> dataSets = new ArrayList<>();

    public void addDataSet(ScatterDataSet dataSet) {
        // The library skips null and tracks min/max.
        dataSets.add(dataSet);
    }

    public List<ScatterDataSet> getDataSets() {
        return dataSets;
    }
}
