// Replacement for MPAndroidChart's value formatter (the library is not served): turns a value on
// an axis or above a bar into its label. Own code, written from the app's callers.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("0.##");

    /** The label for a value; by default the number with at most two decimals. */
    public String getFormattedValue(float value) {
        // The library returns String.valueOf(value): 2.0, not 2.
        return format.format(value);
    }
}
