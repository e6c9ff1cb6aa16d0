// Replacement for MPAndroidChart's chart description (not served): a line of text in the chart's
// corner, drawn while enabled and when it has text. Own code, written from the callers.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * This stub has no setter, so the text stays empty and the chart never draws a description,
     * unlike the library's, which starts with a default label and has setText.
     */
    String text = "";

    public String getText() {
        return text;
    }
}
