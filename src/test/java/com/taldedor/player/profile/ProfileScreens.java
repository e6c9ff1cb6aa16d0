/*
 * Steps shared by the profile tests, built on SocialTest. profile starts ProfileActivity with the
 * caller's extras and waits until its fragment has a user and a tab adapter, which text, tab and
 * hasTab rely on. choose finds and taps an entry by its exact text anywhere in the latest dialog's
 * view tree. tab looks up a pager page by title, shows it and waits for its view.
 */
package com.taldedor.player.profile;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.activity.post.OwnerFragment;
import com.taldedor.player.social.SocialTest;

import android.content.Intent;

import backend.ProfileArea;

import ir.mehr.app.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile tests' common steps: a profile screen opened and loaded, its texts, its dialogs' entries and tabs. */
abstract class ProfileScreens extends SocialTest {
    /**
     * Set before each test by the profiles method, so tests can use it directly.
     */
    ProfileArea profiles;

    @Before
    public void profiles() {
        profiles = backend.area(ProfileArea.class);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** ProfileActivity started with the intent's extras, once its fragment has the user and the tabs. */
    static OwnerFragment profile(Intent intent) {
        // setClass targets ProfileActivity, while the caller's extras are kept as they are.
        ProfileActivity screen = start(ProfileActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        OwnerFragment[] shown = new OwnerFragment[1];
        // The wait needs the fragment, its loaded user and the pager's adapter; tab and hasTab
        // would fail on a null adapter.
        waitFor("the profile", () -> (shown[0] = (OwnerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frameLayotut)) != null
                && shown[0].user != null && shown[0].viewPager.getAdapter() != null);
        return shown[0];
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the entry with this text in the dialog shown last. */
    static void choose(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] found = new View[1];
        // The entry is polled because a dialog's list can be filled after it is shown; the search
        // covers the whole decor view.
        waitFor("the entry " + entry, () -> (found[0] = find(dialog.getWindow().getDecorView(), entry)) != null);
        found[0].performClick();
    }

    private static View find(View v, String text) {
        // Only an exact match on the full text counts, and the first match in depth-first order is
        // returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Shows the profile's tab with this title and returns its page, once made. */
    static <F extends Fragment> F tab(OwnerFragment profile, String title, Class<F> page) {
        PagerAdapter tabs = profile.viewPager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++)
            if (title.contentEquals(tabs.getPageTitle(i))) {
                // The switch to the page is immediate, so no scroll animation has to finish first.
                profile.viewPager.setCurrentItem(i, false);
                // instantiateItem hands back the page's fragment, so the test holds the same
                // instance the pager shows.
                Fragment shown = (Fragment) tabs.instantiateItem(profile.viewPager, i);
                waitFor("the tab " + title, () -> shown.getView() != null);
                return page.cast(shown);
            }
        // A missing title fails the test with the title named in the message.
        throw new AssertionError("no tab " + title);
    }

    /**
     * Uses the same title match as tab, but does not show or create the page.
     */
    static boolean hasTab(OwnerFragment profile, String title) {
        PagerAdapter tabs = profile.viewPager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++)
            if (title.contentEquals(tabs.getPageTitle(i)))
                return true;
        return false;
    }
}
