package com.taldedor.player.news;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.MyReviewPostActivity;
import com.taldedor.player.activity.PostsListActivity;
import com.taldedor.player.activity.ReviewPostsActivity;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.PageType;

import backend.ReviewArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: a reviewer takes a post, then accepts it, returns it with the failed items, or releases it. */
public class ReviewerActionsTest extends ReviewTest {

    private ReviewArea review;
    private Users.User author, reviewer;

    private String waitingPost(boolean publishAfterAccept) {
        review = backend.area(ReviewArea.class);
        author = account("09120000081", "Mina");
        reviewer = account("09120000082", "Omid");
        review.reviewer(reviewer, ReviewArea.SOCIAL);
        return review.waiting(author, "a post to check", 0, publishAfterAccept);
    }

    /** The reviewer's taken post, on the screen the take button opens. */
    private RecyclerView takenPost() {
        MyReviewPostActivity mine = start(MyReviewPostActivity.class, intent(MyReviewPostActivity.class).putExtra("page_type", PageType.myReviewsPage));
        RecyclerView list = mine.findViewById(R.id.rcyPosts);
        waitFor("the taken post", () -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void takeThenAcceptPublishesThePostAndNamesItsReviewer() {
        String id = waitingPost(true);
        login(reviewer);
        ReviewPostsActivity queue = openQueue(intent(ReviewPostsActivity.class)
                .putExtra("module_type", ModuleType.Social).putExtra("page_title", "Social posts"));
        RecyclerView posts = queue.findViewById(R.id.rcyPosts);
        waitFor("the waiting post", () -> posts.getChildCount() == 1);
        posts.getChildAt(0).findViewById(R.id.btnTakePost).performClick();
        Intent[] opened = new Intent[1];
        waitFor("the taken post's screen", () -> (opened[0] = nextStarted()) != null);
        assertEquals(4, social.state(id));

        MyReviewPostActivity mine = start(MyReviewPostActivity.class, opened[0]);
        RecyclerView taken = mine.findViewById(R.id.rcyPosts);
        waitFor("the taken post", () -> taken.getChildCount() == 1);
        taken.getChildAt(0).findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor("the acceptance", () -> social.state(id) == 100 && mine.isFinishing());

        // the author's post menu names who reviewed it
        login(author);
        PostsListActivity own = start(PostsListActivity.class, intent(PostsListActivity.class)
                .putExtra("page_type", PageType.mineProfile).putExtra("extrauserid", author.id).putExtra("user_chat_id", author.chatId));
        RecyclerView list = own.findViewById(R.id.rcyPosts);
        waitFor("the author's post", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btnMore).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rcyMore);
        waitFor("the menu", () -> menu.getChildCount() > 0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = menu.getChildAt(i).findViewById(R.id.txtTitle);
            if (item.getText().toString().equals(own.getString(R.string.review_detail)))
                item.performClick();
        }
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView name = detail.findViewById(R.id.txtReviewerName);
        assertTrue(name != null);
        waitFor("the reviewer", () -> "Omid".equals(name.getText().toString()));
    }

    @Test
    public void returnNeedsAFailedItemAndSendsTheTickedOnes() {
        String id = waitingPost(false);
        review.take(reviewer, id);
        login(reviewer);
        RecyclerView taken = takenPost();
        taken.getChildAt(0).findViewById(R.id.btnReject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = dialog.findViewById(R.id.lytcheckBox);
        waitFor("the check list", () -> items.getChildCount() == 4);

        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(dialog.getContext().getString(R.string.reject_reson), lastToast());
        assertEquals(4, social.state(id));

        // An item ticked, unticked and ticked again is sent once.
        CheckBox first = (CheckBox) items.getChildAt(0);
        first.setChecked(true);
        first.setChecked(false);
        first.setChecked(true);
        ((CheckBox) items.getChildAt(2)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edtAbuseDesc)).setText("please credit the photographer");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor("the return", () -> social.state(id) == -1);
        assertEquals(Arrays.asList("The text is clear and polite", "No advertising", "please credit the photographer"), review.failures(id));
    }

    @Test
    public void cancelReleasesThePostToTheQueue() {
        String id = waitingPost(false);
        review.take(reviewer, id);
        login(reviewer);
        RecyclerView taken = takenPost();
        View row = taken.getChildAt(0);
        row.findViewById(R.id.btnCancel).performClick();
        waitFor("the release", () -> social.state(id) == 3);
    }
}
