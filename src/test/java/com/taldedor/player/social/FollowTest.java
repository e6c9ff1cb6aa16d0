/*
 * Sets up follow relations through ApiUtils before any screen opens. One account follows two
 * others, one of those two is then made private, and a fourth account's follow to it becomes a
 * pending request. A fifth account then follows from the first account's following list: the
 * public profile is followed at once, while the private one only gets a request. The private
 * account accepts one request and rejects the other in FollowRequestActivity, and its followers
 * list is checked last.
 */
package com.taldedor.player.social;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.FollowRequestActivity;
import com.taldedor.player.activity.UsersListActivity;

import app.util.ApiUtils;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: follow and unfollow users from the following and followers lists (UsersListActivity,
 * FollowListAdapter), and follow requests to a private profile accepted or rejected
 * (FollowRequestActivity).
 */
public class FollowTest extends SocialTest {

    /**
     * Logs in as the follower first, because the follow is made for whoever is logged in; that
     * login stays in place afterwards.
     */
    private void follow(Users.User who, Users.User whom) {
        login(who);
        HomeTabTest.Reply done = new HomeTabTest.Reply();
        ApiUtils.followSocialChat(null, social.chatOf(whom), done);
        waitFor("the follow", () -> done.done);
    }

    /**
     * Rows are found by a name they contain rather than by position, so the test does not depend
     * on list order; an AssertionError is thrown when no row matches.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name))
                return list.getChildAt(i);
        throw new AssertionError("no row of " + name);
    }

    @Test
    public void followFromAListAndAnswerRequests() {
        Users.User sara = account("09120000061", "Sara"), mina = account("09120000062", "Mina");
        Users.User reza = account("09120000063", "Reza"), sam = account("09120000064", "Sam");
        Users.User ali = account("09120000065", "Ali");
        follow(reza, sara);
        // This follow happens before the profile turns private, so it is accepted at once and
        // shows up later among the followers.
        follow(reza, mina);
        social.setPrivate(mina, true);
        follow(sam, mina);

        login(ali);
        // In these tests status 3 opens the following list of the given user id and status 2 the
        // followers list.
        RecyclerView following = start(UsersListActivity.class, intent(UsersListActivity.class).putExtra("status", 3)
                .putExtra("user_id", reza.id).putExtra("page_title", "Following")).findViewById(R.id.rcyLikedUser);
        waitFor("Reza's following", () -> following.getChildCount() == 2);
        row(following, "Sara").findViewById(R.id.btnFollow).performClick();
        // The row is looked up again on each poll, because rows may be rebound after the reply.
        waitFor("the follow", () -> ((TextView) row(following, "Sara").findViewById(R.id.btnFollow)).getText().toString()
                .equals(following.getContext().getString(R.string.unfollow_lbl)));
        assertTrue(social.follows(ali, sara.chatId));
        row(following, "Mina").findViewById(R.id.btnFollow).performClick();
        // For the private profile the button shows the request label, and no follow is recorded
        // yet.
        waitFor("the request", () -> ((TextView) row(following, "Mina").findViewById(R.id.btnFollow)).getText().toString()
                .equals(following.getContext().getString(R.string.follow_request_lbl)));
        assertFalse(social.follows(ali, mina.chatId));

        login(mina);
        RecyclerView requests = start(FollowRequestActivity.class, intent(FollowRequestActivity.class)).findViewById(R.id.rcyFollowRequest);
        // Two requests are pending: one from the fifth account and one made earlier by the fourth.
        waitFor("the requests", () -> requests.getChildCount() == 2);
        row(requests, "Ali").findViewById(R.id.btnAccept).performClick();
        // count reads the adapter's items, so it drops to one once the accepted request is
        // removed.
        waitFor("the acceptance", () -> social.follows(ali, mina.chatId) && count(requests) == 1);
        row(requests, "Sam").findViewById(R.id.btnReject).performClick();
        waitFor("the rejection", () -> count(requests) == 0);
        assertFalse(social.follows(sam, mina.chatId));

        RecyclerView followers = start(UsersListActivity.class, intent(UsersListActivity.class).putExtra("status", 2)
                .putExtra("user_id", mina.id)).findViewById(R.id.rcyLikedUser);
        // The followers are the accepted requester and the account that followed before the
        // profile turned private.
        waitFor("Mina's followers", () -> followers.getChildCount() == 2);
        assertEquals(View.VISIBLE, row(followers, "Ali").getVisibility());
        // row throws when the name is missing, so this call alone checks that the row is there.
        row(followers, "Reza");
    }
}
