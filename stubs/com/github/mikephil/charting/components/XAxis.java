// Replacement for MPAndroidChart's X axis (not served): labels along the bottom of the plot,
// optionally rotated. Own code, written from the callers.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    /**
     * The position is only stored and labels are always drawn under the plot, unlike the library's
     * X axis, which starts at the top and is moved by setPosition.
     */
    XAxisPosition position = XAxisPosition.BOTTOM;
    float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Turns each label by the angle in degrees. */
    public void setLabelRotationAngle(float angle) {
        this.labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
