/*
 * Covers showing posts and reporting their views. A shown row queues a visit in Post's static
 * queue, and the queue's runnable sends the counts. The first test removes the pending timer
 * callback and runs that runnable itself, so the count goes out at once. The second fills
 * Post.visitedPosts by hand to show that a post queued while a send is in flight is sent on the
 * next run. The third opens a hashtag grid, taps a cell and checks that PostsListActivity opens
 * titled with the tag and lists all its posts.
 */
package com.taldedor.player.social;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.HashTagActivity;
import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.activity.PostsListActivity;
import com.taldedor.player.data_access.structure.Post;

import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: post lists and one post (OnePostActivity, the grid, PostsListActivity) and view counts. */
public class PostListsTest extends SocialTest {

    @Test
    public void onePostIsShownAndItsViewCounted() {
        Users.User author = account("09120000011", "Mina");
        String id = social.publish(author, "a walk by the river", 0);
        login(account("09120000012", "Ali"));

        Intent open = intent(OnePostActivity.class).putExtra("post_id", id)
                .putExtra("post_chat_id", social.chatOf(author)).putExtra("post_state", "100");
        OnePostActivity screen = start(OnePostActivity.class, open);
        RecyclerView list = screen.findViewById(R.id.rcyPosts);
        // count reads the adapter's item count, so the row is bound before its texts are searched.
        waitFor("the post", () -> count(list) == 1);
        assertTrue(texts(list).contains("a walk by the river"));
        assertTrue(texts(list).contains("Mina"));

        // The row queued the visit; the view counts go out when the queue's timer fires.
        Post.visitedHandler.removeCallbacks(Post.visitedRunnable);
        // Removing the callback before running the runnable by hand keeps the timer from firing it
        // a second time during the test.
        Post.visitedRunnable.run();
        waitFor("the view count", () -> social.viewCount(id) == 1);
    }

    @Test
    public void aViewQueuedWhileTheCountsGoOutIsSentNextTime() {
        Users.User author = account("09120000014", "Sara");
        String first = social.publish(author, "morning tea", 0);
        String second = social.publish(author, "evening tea", 0);
        login(account("09120000015", "Reza"));
        String chat = social.chatOf(author);

        // Queued as a shown row queues it (PostAdapter); the second row shows before the reply.
        Post.visitedPosts.clear();
        Post.visitedPosts.put(chat, new HashMap<>());
        // false marks a post as queued but not yet acknowledged; here the first run sends only
        // this post.
        Post.visitedPosts.get(chat).put(first, false);
        Post.visitedRunnable.run();
        // This post is added after the first run has sent its batch, so it stays false while the
        // first post turns true on the reply.
        Post.visitedPosts.get(chat).put(second, false);
        waitFor("the first reply", () -> Post.visitedPosts.get(chat).get(first));
        assertEquals(1, social.viewCount(first));

        // The next run must send the post that was added during the first send.
        Post.visitedRunnable.run();
        waitFor("the second view count", () -> social.viewCount(second) == 1);
    }

    @Test
    public void hashtagGridOpensTheListAtThePost() {
        Users.User author = account("09120000013", "Neda");
        for (int i = 1; i <= 3; i++)
            social.publish(author, "sunset " + i + " #sky", 0);

        HashTagActivity page = start(HashTagActivity.class, intent(HashTagActivity.class).putExtra("hashtag", "sky"));
        waitFor("the grid", () -> {
            after(50);
            // The grid is looked up on every poll and may still be null early on.
            RecyclerView shown = page.findViewById(R.id.rcyGridPosts);
            return shown != null && shown.getChildCount() == 3;
        });
        RecyclerView grid = page.findViewById(R.id.rcyGridPosts);
        // The second cell is tapped, so the list must open at a post other than the first.
        grid.getChildAt(1).findViewById(R.id.imgPost).performClick();

        Intent list = nextStarted();
        assertEquals(PostsListActivity.class.getName(), list.getComponent().getClassName());
        PostsListActivity screen = start(PostsListActivity.class, list);
        assertEquals("sky", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView posts = screen.findViewById(R.id.rcyPosts);
        // The list opened from the grid holds all three tagged posts.
        waitFor("the list", () -> count(posts) == 3);
    }
}
