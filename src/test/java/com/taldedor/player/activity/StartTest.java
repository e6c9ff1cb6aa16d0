package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, the intro on the first run only, then home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShellScreens {

    @Test
    public void firstRunShowsIntroThenHomeLaterRunsGoStraightHome() {
        SplashActivity splash = open(SplashActivity.class);
        Intent next = nextScreen();
        assertEquals(ActivityIntro.class.getName(), next.getComponent().getClassName());
        await("the splash to close", splash::isFinishing);

        ActivityIntro intro = open(next, ActivityIntro.class);
        assertEquals(4, intro.viewPager.getAdapter().getCount());
        intro.nextButton.performClick();
        assertEquals(1, intro.viewPager.getCurrentItem());
        intro.viewPager.setCurrentItem(3);
        assertEquals(View.GONE, intro.skipButton.getVisibility());
        intro.nextButton.performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        open(SplashActivity.class);
        Intent later = nextScreen();
        assertEquals(HomeActivity.class.getName(), later.getComponent().getClassName());
        assertTrue((later.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void introNextAdvancesAgainAfterBackFromLastPage() {
        ActivityIntro intro = open(ActivityIntro.class);
        intro.viewPager.setCurrentItem(3);
        intro.viewPager.setCurrentItem(1);
        intro.nextButton.performClick();
        assertEquals(2, intro.viewPager.getCurrentItem());
        assertNull(shadowOf(intro.getApplication()).getNextStartedActivity());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void introSkipGoesHome() {
        ActivityIntro intro = open(ActivityIntro.class);
        intro.skipButton.performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
