/*
 * Gathers the attribute-id arrays that the custom widgets read their XML attributes through. A
 * widget reads a value by its position in the array, so reordering or inserting an entry shifts
 * what every later index reads. Three arrays come from generated styleable resources. The two
 * FlowLayout arrays are written out by hand and mix framework ids with the app's own, so the app's
 * orientation is the one at index 7, not the framework's at 1.
 */
package resources.attrs.styleable;

import ir.mehr.app.R;

/**
 * The attribute arrays the widgets pass to obtainStyledAttributes, in the order of the indices
 * they read (res/values/attrs.xml).
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    /** ArcProgressBar: background colour, arc width, direction, sweep angle, progress colour, start angle. */
    public static final int[] ARC_PROGRESS_BAR = R.styleable.ArcProgressBar;

    /** CircleProgressBar: max, start offset, progress, stroke width, colour. */
    public static final int[] circleProgressBar = R.styleable.CircleProgressBar;

    /** ColorButtonLayout: pressed background, normal background. */
    public static final int[] colorButtonLayout = R.styleable.ColorButtonLayout;

    /**
     * FlowLayout, as its styleable merges with apmem's and material's and is ordered by name:
     * debug draw at 2, horizontal spacing at 3, orientation at 7, vertical spacing at 8.
     */
    public static final int[] flowLayout = {
            android.R.attr.gravity, android.R.attr.orientation, R.attr.debugDraw,
            R.attr.horizontalSpacing, R.attr.itemSpacing, R.attr.layoutDirection,
            R.attr.lineSpacing, R.attr.orientation, R.attr.verticalSpacing, R.attr.weightDefault
    };

    /** FlowLayout.LayoutParams: horizontal gap at 1, line break before at 2, vertical gap at 3. */
    public static final int[] flowLayoutParams = {
            android.R.attr.layout_gravity, R.attr.layout_horizontalSpacing, R.attr.layout_newLine,
            R.attr.layout_verticalSpacing, R.attr.layout_weight
    };
}
