/*
 * Builds an owner's event feed from two other accounts' actions, then reads it as the owner. One
 * account comments on the owner's post through ApiUtils.sendComment. The owner's profile is then
 * made private, so a third account's follow becomes a request. The owner opens EventActivity and
 * expects four rows; tapping the comment row starts OnePostActivity for that post, and tapping the
 * top row starts FollowRequestActivity.
 */
package com.taldedor.player.social;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.EventActivity;
import com.taldedor.player.activity.FollowRequestActivity;
import com.taldedor.player.activity.OnePostActivity;

import app.util.ApiUtils;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: the events feed (EventActivity, EventListFragment) with its follow-request entry. */
public class EventsTest extends SocialTest {

    @Test
    public void commentsAndRequestsReachTheOwnersFeed() {
        Users.User mina = account("09120000071", "Mina");
        String id = social.publish(mina, "my garden", 0);
        login(account("09120000072", "Ali"));
        HomeTabTest.Reply commented = new HomeTabTest.Reply();
        // HomeTabTest.Reply sets done on success and throws an AssertionError on an error reply,
        // so the wait below needs a real success.
        ApiUtils.sendComment(null, social.chatOf(mina), id, "lovely", null, commented);
        waitFor("the comment", () -> commented.done);
        // Privacy is switched on after the comment, so only the later follow turns into a pending
        // request.
        social.setPrivate(mina, true);
        login(account("09120000073", "Sam"));
        HomeTabTest.Reply asked = new HomeTabTest.Reply();
        ApiUtils.followSocialChat(null, social.chatOf(mina), asked);
        waitFor("the request", () -> asked.done);

        login(mina);
        EventActivity screen = start(EventActivity.class, intent(EventActivity.class));
        RecyclerView feed = screen.findViewById(R.id.rcyEvent);
        // The checks below depend on row positions: the request entry with its count on top, the
        // request itself third and the comment last.
        waitFor("the feed", () -> feed.getChildCount() == 4);
        assertEquals("1", ((TextView) feed.getChildAt(0).findViewById(R.id.txtCount)).getText().toString());
        assertEquals("Sam asked to follow you", ((TextView) feed.getChildAt(2).findViewById(R.id.txtTitle)).getText().toString());
        View comment = feed.getChildAt(3);
        assertTrue(((TextView) comment.findViewById(R.id.txtTitle)).getText().toString().startsWith("Ali commented on your post"));

        comment.findViewById(R.id.lytTitle).performClick();
        // nextStarted gives the intent of the activity the tap just started.
        Intent post = nextStarted();
        assertEquals(OnePostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(id, post.getStringExtra("post_id"));

        feed.getChildAt(0).findViewById(R.id.lytMain).performClick();
        assertEquals(FollowRequestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
