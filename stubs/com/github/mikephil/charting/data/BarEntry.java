// Replacement for MPAndroidChart's bar entry (not served): one bar at x, as high as y. Own code,
// written from the callers.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
