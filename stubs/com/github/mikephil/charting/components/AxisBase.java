// Replacement for part of MPAndroidChart (not served): what the chart's X and Y axes share, their
// range, label steps, grid lines and label formatter. Own code, written from the callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    boolean drawGridLines = true;
    boolean customMinimum;
    boolean customMaximum;
    float minimum;
    float maximum;
    float granularity = 1f;
    boolean granularityEnabled;
    ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Fixes the lowest value of the axis instead of taking it from the data. */
    public void setAxisMinimum(float minimum) {
        this.customMinimum = true;
        this.minimum = minimum;
    }

    /** Fixes the highest value of the axis instead of taking it from the data. */
    public void setAxisMaximum(float maximum) {
        this.customMaximum = true;
        this.maximum = maximum;
    }

    /** The smallest step between two labels, used while granularity is enabled. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter();
        }
        return valueFormatter;
    }

    /** The axis range: the fixed ends where set, else the given ends from the data. */
    public float[] range(float dataMin, float dataMax) {
        float min = customMinimum ? minimum : dataMin;
        float max = customMaximum ? maximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /** Label positions between min and max, at a round step of about the given count. */
    public float[] labelValues(float min, float max, int count) {
        double raw = (max - min) / Math.max(1, count);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = magnitude;
        for (double m : new double[]{1, 2, 5, 10}) {
            step = m * magnitude;
            if (step >= raw) {
                break;
            }
        }
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        double first = Math.ceil(min / step) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) {
            n++;
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }
}
