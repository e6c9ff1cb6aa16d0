/*
 * Changes the intro screen's bottom controls as the ViewPager page changes: page index 3 hides
 * skip and turns the next button into a start button, and any other page restores the normal next
 * behaviour.
 */
package com.taldedor.player.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

class IntroPageListener implements ViewPager.OnPageChangeListener {
    final ActivityIntro activity;

    IntroPageListener(ActivityIntro activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 3 is compared directly, so the fourth page is the one that gets the start button.
        if (position == 3) {
            activity.skipButton.setVisibility(View.GONE);
            activity.nextButtonText.setText("ورود به برنامه");
            // IntroStartClickListener receives this listener rather than the activity.
            activity.nextButton.setOnClickListener(new IntroStartClickListener(this));
        } else {
            // Other pages restore skip, the next label and the next listener that page 3 replaced.
            activity.skipButton.setVisibility(View.VISIBLE);
            TextFormatter.setTextResource(activity, R.string.next_lbl, activity.nextButtonText);
            activity.nextButton.setOnClickListener(new IntroNextClickListener(activity));
        }
    }
}
