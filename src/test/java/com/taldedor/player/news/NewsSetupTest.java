/*
 * Covers the news setup screen reached from the news tab's filter button, and the feed that
 * reloads after it. The first test publishes posts at several places and subjects, plus one not
 * yet checked, then logs a user in and grants location. It delivers a GPS fix through the pending
 * callback, picks the third subject and the province range, and submits. It checks the backend's
 * stored preferences and AppSettings, then checks that the feed shows exactly the two matching
 * posts. The second test picks a subject with no place set and checks that the subject id is still
 * saved locally. Screen, login and wait helpers come from SocialTest.
 */
package com.taldedor.player.news;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.NewsSubjectsFilterActivity;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.social.SocialTest;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.LocationListener;

import backend.NewsArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the news setup (place, range, subjects) saved, and the news feed that follows it. */
public class NewsSetupTest extends SocialTest {

    /**
     * Where Google's location service would answer: the one-shot listener the app left with
     * AppUtils.requestLocation (the pending GPS callback its dialogs also answer).
     */
    static void deliverLocation(double lat, double lng) throws Exception {
        // The private static field holds the listener that AppUtils.requestLocation left; reading
        // it by reflection and calling it answers the request with a fix.
        Field pending = AppUtils.class.getDeclaredField("gpsCallback");
        pending.setAccessible(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        ((LocationListener) pending.get(null)).onLocation(fix);
    }

    @Test
    public void setupSavesPlaceRangeAndSubjectsAndTheFeedFollowsThem() throws Exception {
        NewsArea news = backend.area(NewsArea.class);
        Users.User reporter = account("09120000061", "Reza");
        // Three posts of subject 3 at different places and one of subject 1; only the two
        // subject-3 posts near Tehran are expected in the feed at the end.
        news.publish(reporter, "derby tonight in Tehran", 35.70, 51.40, 3);
        news.publish(reporter, "Shahriar club wins", 35.66, 51.06, 3);
        news.publish(reporter, "Isfahan match postponed", 32.65, 51.67, 3);
        news.publish(reporter, "council meets in Tehran", 35.69, 51.39, 1);
        // Sent but not published, so it must never appear in the feed.
        news.send(reporter, "still waiting for its check", 35.70, 51.40, 3);
        Users.User me = login(account("09120000062", "Sara"));
        // Granted permissions and an enabled GPS provider let the location request go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // the news tab has no place yet: its filter button opens the setup
        PostsFragment feed = host(PostsFragment.newInstance(0, null, null, 0, null, null, 0, null, PageType.homeNewsPage));
        RecyclerView posts = feed.getView().findViewById(R.id.rcyPosts);
        // With no place saved yet, the feed starts empty.
        assertEquals(0, count(posts));
        feed.getView().findViewById(R.id.fabFilter).performClick();
        Intent filter = nextStarted();
        NewsSubjectsFilterActivity setup = start(NewsSubjectsFilterActivity.class, filter);

        setup.findViewById(R.id.btnGetLocation).performClick();
        deliverLocation(35.70, 51.40);
        // The place is saved as non-empty JSON once the fix has been resolved; after(800) then
        // lets the screen show it.
        waitFor("the place", () -> !AppSettings.getInstance().getLocationJson().isEmpty());
        after(800);
        // Province and city, joined by an Arabic comma, are resolved from the delivered
        // coordinates.
        assertTrue(texts(setup.findViewById(R.id.lytLocation)).contains("Tehran\u060c Tehran"));

        setup.findViewById(R.id.btnNextPage).performClick();
        RecyclerView subjects = setup.findViewById(R.id.rcyGridSubjects);
        waitFor("the subjects", () -> subjects.getVisibility() == View.VISIBLE);
        after(200);
        // All eight subjects must be counted and more than two cells laid out before position 2
        // can be looked up.
        waitFor("the subject cells", () -> count(subjects) == 8 && subjects.getChildCount() > 2);
        // Position 2, the third cell, is Sport; its subject id 3 is what later appears among the
        // saved ids.
        View sport = subjects.getLayoutManager().findViewByPosition(2);
        assertEquals("Sport", texts(sport).get(0));
        sport.findViewById(R.id.lytRoot).performClick();
        // Chooses the province range; the saved range then reads 50.
        setup.findViewById(R.id.txtProvince).performClick();
        setup.findViewById(R.id.btnSubmit).performClick();
        // The backend's stored preference string must match exactly and include subject 3, and the
        // screen must be finishing.
        waitFor("the saved preferences", () -> "1/8/801 [3]".equals(news.preferencesOf(me)) && setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(50, AppSettings.getInstance().getLocationRange());
        assertEquals("3", AppSettings.getInstance().getSubjectIds());

        // back on the news tab: the sport news of the province
        shadowOf(feed.getActivity()).receiveResult(filter, Activity.RESULT_OK, null);
        waitFor("the news", () -> shown(posts).contains("Shahriar club wins") && shown(posts).contains("derby tonight in Tehran"));
        // Exactly two rows: the Isfahan post, the subject-1 post and the unpublished post are all
        // left out.
        assertEquals(2, posts.getChildCount());
    }

    @Test
    public void subjectsChosenWithoutAPlaceAreKept() {
        login(account("09120000063", "Sara"));
        NewsSubjectsFilterActivity setup = start(NewsSubjectsFilterActivity.class, intent(NewsSubjectsFilterActivity.class));

        setup.findViewById(R.id.btnNextPage).performClick();
        RecyclerView subjects = setup.findViewById(R.id.rcyGridSubjects);
        waitFor("the subjects", () -> subjects.getVisibility() == View.VISIBLE);
        after(200);
        waitFor("the subject cells", () -> count(subjects) == 8 && subjects.getChildCount() > 2);
        subjects.getLayoutManager().findViewByPosition(2).findViewById(R.id.lytRoot).performClick();
        setup.findViewById(R.id.btnSubmit).performClick();
        // Checked right after the click, with no wait: the subject ids are saved even though no
        // place is set.
        assertEquals("3", AppSettings.getInstance().getSubjectIds());
    }

    /**
     * Texts of all laid-out rows, flattened into one list.
     */
    private static List<String> shown(RecyclerView posts) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < posts.getChildCount(); i++)
            out.addAll(texts(posts.getChildAt(i)));
        return out;
    }
}
