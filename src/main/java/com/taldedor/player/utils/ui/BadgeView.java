/*
 * Shows a short text badge: bold white text on a rounded background, placed by gravity and margins
 * in a corner or the centre of a FrameLayout. The constructor sets defaults. With a target view,
 * it wraps that target in a new FrameLayout and adds the badge above it; otherwise it calls show
 * directly. show applies the background and layout params and marks the badge visible, which
 * isShown then reports.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import androidx.appcompat.widget.AppCompatTextView;

public class BadgeView extends AppCompatTextView {

    /**
     * Truncates the float from applyDimension to whole pixels.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private ShapeDrawable backgroundDrawable;

    /**
     * Static, so the fade animations are shared by all badges, and each new badge replaces them.
     */
    private static Animation fadeInAnimation;

    private static Animation fadeOutAnimation;

    /**
     * ARGB colour with alpha CC, a translucent red, assigned to badgeColor in the constructor.
     */
    private static final int defaultColor = Color.parseColor("#CCFF0000");

    private Context context;
    private boolean visible;
    private int badgePosition;
    private int horizontalMargin;
    private int verticalMargin;

    private int targetTabIndex;
    private View target;

    private int badgeColor;

    public BadgeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Init context
        this.context = context;

        // Load the default settings
        target = null;
        targetTabIndex = 0;
        // Defaults to the top-right corner with 5 dp margins on both axes.
        badgePosition = TOP_RIGHT;
        horizontalMargin = dpToPx(5);
        verticalMargin = horizontalMargin;
        badgeColor = defaultColor;

        // Apply default layout parameters
        setTypeface(Typeface.DEFAULT_BOLD);
        final int paddingPixels = dpToPx(5);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);

        // Initialize the fade in/out animations
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(200);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(200);

        // Set up the view to be hidden
        visible = false;

        // Set the target to the specified View instance
        if (target != null) {
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            final ViewParent parent = target.getParent();
            final FrameLayout container = new FrameLayout(this.context);

            // For a TabWidget, the badge goes into a container added inside the tab view at
            // targetTabIndex, instead of replacing the widget.
            if (target instanceof TabWidget) {
                target = ((TabWidget) target).getChildTabViewAt(targetTabIndex);
                ((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setVisibility(View.GONE);
                container.addView(this);
            } else {
                // Other targets are swapped out of their parent: the container takes the target's
                // index and layout params. It then holds the target at full size, with the badge
                // added after it so the badge draws on top.
                final ViewGroup group = (ViewGroup) parent;
                final int index = group.indexOfChild(target);

                group.removeView(target);
                group.addView(container, index, lp);

                container.addView(target, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // Hidden until show is called.
                setVisibility(View.GONE);
                container.addView(this);

                group.invalidate();
            }
        } else
            // Show badge
            show();
    }

    public void show() {

        // A background already set on the view is kept; the rounded shape is built once and reused
        // on later calls.
        if (getBackground() == null) {
            if (backgroundDrawable == null) {
                final int DEFAULT_BORDER_DP_SIZE = 8;
                final int r = dpToPx(DEFAULT_BORDER_DP_SIZE);
                // Eight values, because RoundRectShape takes an x and a y radius for each of the
                // four corners.
                final float[] outerR = {r, r, r, r, r, r, r, r};

                final RoundRectShape rr = new RoundRectShape(outerR, null, null);
                backgroundDrawable = new ShapeDrawable(rr);
                backgroundDrawable.getPaint().setColor(badgeColor);
            }
            setBackgroundDrawable(backgroundDrawable);
        }

        // FrameLayout params, so the gravity and margins position the badge inside a FrameLayout
        // parent, such as the container built in the constructor.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A badgePosition outside these five constants keeps the params' default gravity and no
        // margins.
        switch (badgePosition) {
            case TOP_RIGHT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;

            case TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;

            case BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;

            case BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;

            case CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
        }

        setLayoutParams(lp);

        setVisibility(View.VISIBLE);
        visible = true;

    }

    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_LEFT = 3;
    private static final int BOTTOM_RIGHT = 4;
    private static final int CENTER = 5;

    /**
     * Reports the flag set by show, rather than the view hierarchy's visibility check.
     */
    @Override
    public boolean isShown() {
        return visible;
    }

}
