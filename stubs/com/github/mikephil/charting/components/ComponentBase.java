// Replacement for part of MPAndroidChart (not served): what the chart's legend, axes and
// description share, whether they are drawn and their typeface. Own code, written from the callers.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    boolean enabled = true;
    Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
