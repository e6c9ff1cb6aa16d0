/*
 * Sets up four news posts from one reporter and follows a reviewer through the review queue: one
 * post returned with a reason, one accepted, one taken and still undecided, and one left in the
 * queue. After login, the queue shows the taken post's banner and the waiting post, whose take
 * button is disabled. The banner opens MyReviewPostActivity with the taken post and its submit
 * button. The queue's tabs then list the returned post with its reason and rule text, and the
 * accepted post on its own. The account, login, queue and waiting helpers come from ReviewTest.
 */
package com.taldedor.player.news;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.taldedor.player.activity.MyReviewPostActivity;
import com.taldedor.player.activity.ReviewPostsActivity;
import com.taldedor.player.data_access.ModuleType;

import backend.NewsArea;
import backend.ReviewArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: a news reviewer's own posts: the one taken now, and those returned and accepted. */
public class MyReviewedPostsTest extends ReviewTest {

    /**
     * Selects every tab whose text equals the title string; the loop does not stop at a match, so
     * with duplicate titles the last one ends up selected.
     */
    private static void tab(ReviewPostsActivity queue, int title) {
        TabLayout tabs = queue.findViewById(R.id.reviewTab);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (queue.getString(title).equals(tabs.getTabAt(i).getText().toString()))
                tabs.getTabAt(i).select();
    }

    /** The texts of the queue's current list. */
    private static List<String> shownIn(ReviewPostsActivity queue) {
        // Hands the queue's list to ReviewTest's RecyclerView overload.
        return shownIn((RecyclerView) queue.findViewById(R.id.rcyPosts));
    }

    @Test
    public void theTakenReturnedAndAcceptedNewsOfTheReviewer() {
        NewsArea news = backend.area(NewsArea.class);
        ReviewArea review = backend.area(ReviewArea.class);
        Users.User reporter = account("09120000101", "Reza");
        Users.User reviewer = account("09120000102", "Omid");
        // Registers the reviewer for the NEWS module, so the news queue is theirs to work.
        review.reviewer(reviewer, ReviewArea.NEWS);
        String returned = news.send(reporter, "blurry crash photo", 35.70, 51.40, 6);
        review.take(reviewer, returned);
        // Not accepted, with a reason; the returned tab later shows that reason next to a rule's
        // text.
        review.decide(returned, false, 2, "too violent");
        String accepted = news.send(reporter, "snow in Karaj", 35.84, 50.94, 7);
        review.take(reviewer, accepted);
        review.decide(accepted, true, 0, null);
        // Taken but never decided: the post the reviewer holds now.
        String taken = news.send(reporter, "market opens in Shiraz", 29.59, 52.58, 8);
        review.take(reviewer, taken);
        // Only this post stays untaken, so it is the waiting list's single row.
        news.send(reporter, "still in the queue", 36.26, 59.62, 8);

        login(reviewer);
        ReviewPostsActivity queue = openQueue(intent(ReviewPostsActivity.class)
                .putExtra("module_type", ModuleType.News).putExtra("page_title", "Citizen news"));
        RecyclerView waiting = queue.findViewById(R.id.rcyPosts);
        // Waits both for the taken post's "my review" banner and for the waiting post in the list.
        waitFor("the taken post's row", () -> queue.findViewById(R.id.lytMyReview).isShown() && shownIn(queue).contains("still in the queue"));
        assertEquals(1, waiting.getChildCount());
        // while one is taken, no other can be
        waitFor("the take button off", () -> !waiting.getChildAt(0).findViewById(R.id.btnTakePost).isEnabled());

        queue.findViewById(R.id.lytMyReview).performClick();
        // The banner's click starts the reviewer's own-post screen, which is then opened from that
        // intent.
        MyReviewPostActivity mine = start(MyReviewPostActivity.class, nextStarted());
        RecyclerView list = mine.findViewById(R.id.rcyPosts);
        waitFor("the taken news", () -> list.getChildCount() == 1 && shownIn(list).contains("market opens in Shiraz"));
        // The place line is derived from the post's coordinates: province, Arabic comma, city.
        assertTrue(texts(list.getChildAt(0)).toString(), texts(list.getChildAt(0)).contains("Fars\u060c Shiraz"));
        assertTrue(list.getChildAt(0).findViewById(R.id.btnSubmit).isShown());

        tab(queue, R.string.publish_upload_status_cancel_lbl);
        waitFor("the returned news", () -> shownIn(queue).contains("blurry crash photo"));
        // The returned row carries both the decision's reason and the rule text shown alongside
        // it.
        assertTrue(shownIn(queue).toString(), shownIn(queue).contains("too violent")
                && shownIn(queue).toString().contains("No offensive or violent content"));

        tab(queue, R.string.publish_upload_status_accepted_lbl);
        waitFor("the accepted news", () -> shownIn(queue).contains("snow in Karaj"));
        // The accepted tab must not keep rows from the returned tab.
        assertFalse(shownIn(queue).contains("blurry crash photo"));
    }
}
