/*
 * On each global layout pass, sets the slide ViewPager's height to the height of its current page.
 * The page is found by a tag built from "view" and the current item index.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import common.util.text.format.TextFormatter;

class ShopContentHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ShopContentDetailActivity activity;

    ShopContentHeightListener(ShopContentDetailActivity shopContentDetailActivity) {
        this.activity = shopContentDetailActivity;
    }

    @Override
    public void onGlobalLayout() {
        View findViewWithTag = this.activity.slideViewPager.findViewWithTag(TextFormatter.newBuilder("view").append(this.activity.slideViewPager.getCurrentItem()).toString());
        // The lookup finds nothing when no page carries that tag, and then the height is left as
        // it is.
        if (findViewWithTag != null) {
            int height = findViewWithTag.getHeight();
            // requestLayout runs only when the height differs, so the layout pass it causes does
            // not trigger endless resizing.
            if (this.activity.slideViewPager.getLayoutParams().height != height) {
                this.activity.slideViewPager.getLayoutParams().height = height;
                this.activity.slideViewPager.requestLayout();
            }
        }
    }
}
