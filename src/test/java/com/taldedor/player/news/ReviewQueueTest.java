/*
 * Tests who is given a review queue and what that queue holds. It seeds two waiting posts by
 * another author, a draft, a news item and a post by the reviewer, then makes the reviewer a
 * reviewer of social posts. It checks that a user who reviews nothing is shown the inaccessibility
 * message. It checks that the reviewer sees a single social queue counting two posts, and that the
 * queue opens onto exactly those two posts, each of which can be taken. The queue screen is opened
 * through ReviewTest.openQueue, which holds back the backend's replies while the screen opens.
 */
package com.taldedor.player.news;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.ReviewChatsActivity;
import com.taldedor.player.activity.ReviewPostsActivity;

import backend.NewsArea;
import backend.ReviewArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the review queues a reviewer is given, and the waiting posts of one. */
public class ReviewQueueTest extends ReviewTest {

    @Test
    public void aReviewerSeesTheWaitingPostsOfOthersInTheQueue() {
        ReviewArea review = backend.area(ReviewArea.class);
        Users.User author = account("09120000071", "Mina");
        // Only these two waiting posts by another author are expected to reach the queue; the
        // draft, the news item and the reviewer's own waiting post are there to be left out, which
        // the counts of two below confirm.
        review.waiting(author, "first for review", 0, true);
        review.waiting(author, "second for review", 0, false);
        review.draft(author, "only a draft", 0);
        backend.area(NewsArea.class).send(author, "news for the other queue", 35.70, 51.40);
        Users.User reviewer = account("09120000072", "Omid");
        review.reviewer(reviewer, ReviewArea.SOCIAL);
        review.waiting(reviewer, "the reviewer's own", 0, true);

        // someone who reviews nothing is told so
        login(author);
        ReviewChatsActivity none = start(ReviewChatsActivity.class, intent(ReviewChatsActivity.class));
        waitFor("the empty queues", () -> none.findViewById(R.id.lytEmptyNew).isShown());
        assertEquals(none.getString(R.string.public_Inaccessibility_review_message),
                ((TextView) none.findViewById(R.id.txtEmptyNew)).getText().toString());

        login(reviewer);
        ReviewChatsActivity queues = start(ReviewChatsActivity.class, intent(ReviewChatsActivity.class));
        RecyclerView chats = queues.findViewById(R.id.rcyReviewChat);
        // One row means the reviewer is shown only the social queue they were given, with no queue
        // for the news item.
        waitFor("the queues", () -> chats.getChildCount() == 1);
        assertTrue(texts(chats.getChildAt(0)).toString(), texts(chats.getChildAt(0)).contains("Social posts"));
        // The row's second text holds the queue's count, so the reviewer's own waiting post must
        // not be counted.
        assertTrue(texts(chats.getChildAt(0)).toString(), texts(chats.getChildAt(0)).get(1).contains("\u06f2")); // 2, in Persian digits
        chats.getChildAt(0).findViewById(R.id.lytMain).performClick();

        // The click only records a started intent; openQueue starts the posts screen from it under
        // the backend lock.
        ReviewPostsActivity queue = openQueue(nextStarted());
        RecyclerView posts = queue.findViewById(R.id.rcyPosts);
        waitFor("the waiting posts", () -> posts.getChildCount() == 2);
        // The texts are awaited separately from the row count because the rows can exist before
        // they are bound to their posts.
        waitFor("the waiting posts' texts", () -> shownIn(posts).contains("first for review") && shownIn(posts).contains("second for review"));
        // Neither post has been taken yet, so every row's take button must be enabled.
        for (int i = 0; i < 2; i++)
            assertTrue(posts.getChildAt(i).findViewById(R.id.btnTakePost).isEnabled());
        waitFor("the queue's title", () -> ((TextView) queue.findViewById(R.id.txtTitle)).getText().toString().endsWith("Social posts"));
    }
}
