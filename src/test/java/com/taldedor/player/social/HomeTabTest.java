/*
 * Tests the social home tab, which the inherited host helper attaches. Logged out, the tab shows
 * the login panel with the tab strip hidden, and search still opens SocialSearchActivity. With no
 * active network, a newly hosted fragment shows the connection panel. Logged in and following an
 * account with twelve posts, the following tab's PostsFragment loads ten posts, then two more
 * after a scroll. Reply is the ResponseCallback that other tests use to wait for ApiUtils calls.
 */
package com.taldedor.player.social;

import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.SocialSearchActivity;
import com.taldedor.player.activity.post.HomeFragment;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.callback.ResponseCallback;

import app.util.ApiUtils;
import backend.Users;

import ir.mehr.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the social home tab (HomeFragment and its PostsFragment tabs). */
public class HomeTabTest extends SocialTest {

    @Test
    public void loggedOutShowsLoginPanelOfflineTheRetryPanel() {
        HomeFragment home = host(new HomeFragment());
        View root = home.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lytLoginProfile).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tabCharsoogh).getVisibility());

        root.findViewById(R.id.btnSearch).performClick();
        assertEquals(SocialSearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; a second fragment is hosted because
        // only fragments created after this point see it.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeFragment offline = host(new HomeFragment());
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.lytConnection).getVisibility());
    }

    @Test
    public void followingTabListsFollowedPostsPageByPage() {
        Users.User friend = account("09120000001", "Sara");
        // Twelve posts give a first page of ten and a second page of two, as the waits below
        // expect.
        for (int i = 1; i <= 12; i++)
            social.publish(friend, "view number " + i, 0);
        login(account("09120000002", "Reza"));
        Reply followed = new Reply();
        ApiUtils.followSocialChat(null, social.chatOf(friend), followed);
        waitFor("the follow", () -> followed.done);

        HomeFragment home = host(new HomeFragment());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.tabCharsoogh).getVisibility());
        PostsFragment following = null;
        // The following tab is picked by its "pageType" argument among the child fragments; if
        // none matches, following stays null and the next lookup throws.
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f instanceof PostsFragment && f.getArguments().getSerializable("pageType") == PageType.homeFollowingPage)
                following = (PostsFragment) f;
        RecyclerView list = following.getView().findViewById(R.id.rcyPosts);
        waitFor("the first page", () -> count(list) == 10);
        // The last post published must be among the first ten shown.
        assertTrue(texts(list).contains("view number 12"));

        // Position 9 is the last item of the first page, and scrolling to it must load the
        // remaining two.
        list.scrollToPosition(9);
        waitFor("the second page", () -> count(list) == 12);
    }

    /**
     * done turns true on a successful reply; onError throws an AssertionError with the code and
     * message instead of recording anything.
     */
    static class Reply implements ResponseCallback {
        boolean done;

        @Override
        public void onSuccess(JSONObject response) {
            done = true;
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(code + " " + message);
        }
    }
}
