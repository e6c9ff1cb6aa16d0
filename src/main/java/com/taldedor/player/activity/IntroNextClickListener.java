/*
 * Each click moves the intro's ViewPager forward one page; on the last page ViewPager clamps the
 * index, so nothing changes.
 */
package com.taldedor.player.activity;

import android.view.View;

class IntroNextClickListener implements View.OnClickListener {
    final ActivityIntro intro;

    IntroNextClickListener(ActivityIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(View view) {
        intro.viewPager.setCurrentItem(intro.viewPager.getCurrentItem() + 1);
    }
}
