// Replacement for MPAndroidChart's Y axis (not served): value labels beside the plot, on the left
// or the right. Own code, written from the callers.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The axis whose scale a data set is drawn against. */
    public enum AxisDependency { LEFT }

    final boolean right;

    public YAxis(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }
}
