/*
 * Tests the author's side of a review. A draft's request button opens the review condition screen,
 * which shows a price and a check list. The request is refused while the author's credit is short,
 * and goes through once the credit suffices. The condition screen's result is then handed back to
 * the posts list, where the same button withdraws the request. Credit and post state are read from
 * the backend after each step.
 */
package com.taldedor.player.news;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.PostsListActivity;
import com.taldedor.player.activity.ReviewConditionActivity;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.social.SocialTest;

import backend.ReviewArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a draft sent for review, after its price and check list are shown; then taken back. */
public class SendForReviewTest extends SocialTest {

    @Test
    public void aDraftIsSentForItsPriceAndTakenBack() {
        Users.User me = login(account("09120000091", "Mina"));
        // The credit is set below the 5000 price shown on the condition screen, so the first
        // submit must be refused.
        me.credit = 4000;
        String id = backend.area(ReviewArea.class).draft(me, "my new song", 8);
        PostsListActivity mine = start(PostsListActivity.class, intent(PostsListActivity.class)
                .putExtra("page_type", PageType.mineProfile).putExtra("extrauserid", me.id).putExtra("user_chat_id", me.chatId));
        RecyclerView posts = mine.findViewById(R.id.rcyPosts);
        waitFor("my draft", () -> posts.getChildCount() == 1);
        TextView request = posts.getChildAt(0).findViewById(R.id.btnCheckRequest);
        assertEquals(mine.getString(R.string.check_request_lbl), request.getText().toString());
        request.performClick();

        // The intent is kept so that it can later be matched as the request whose result the list
        // receives.
        Intent asked = nextStarted();
        ReviewConditionActivity condition = start(ReviewConditionActivity.class, asked);
        TextView cost = condition.findViewById(R.id.txtCost);
        waitFor("the price", () -> cost.getText().length() > 0);
        assertEquals("\u06f5\u06f0\u06f0\u06f0", cost.getText().toString()); // 5000 for a song, in Persian digits
        assertTrue(((TextView) condition.findViewById(R.id.txtCheckList)).getText().toString().contains("No advertising"));

        // short of credit: refused, the post stays a draft
        condition.findViewById(R.id.btnSubmit).performClick();
        waitFor("the refusal", () -> "Your credit is not enough for this review".equals(lastToast()));
        // State 0 is the draft state this test also expects again after the withdrawal.
        assertEquals(0, social.state(id));

        me.credit = 6000;
        condition.findViewById(R.id.btnSubmit).performClick();
        waitFor("the request", () -> condition.isFinishing());
        assertEquals(3, social.state(id));
        // Traced: 6000 minus the 5000 price leaves 1000.
        assertEquals(1000, me.credit);
        assertEquals(Activity.RESULT_OK, shadowOf(condition).getResultCode());

        // the list shows the returned post, now waiting: its button takes the request back
        shadowOf(mine).receiveResult(asked, Activity.RESULT_OK, shadowOf(condition).getResultIntent());
        waitFor("the waiting post", () -> posts.getChildCount() == 1 && ((TextView) posts.getChildAt(0).findViewById(R.id.btnCheckRequest))
                .getText().toString().equals(mine.getString(R.string.cancell_check_request)));
        // Tapping the state area explains the waiting state in a dialog.
        posts.getChildAt(0).findViewById(R.id.lytState).performClick();
        assertEquals(mine.getString(R.string.post_waiting_for_cheker_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDesc)).getText().toString());
        posts.getChildAt(0).findViewById(R.id.btnCheckRequest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor("the withdrawal", () -> social.state(id) == 0);
        // The withdrawal refunds the full 5000, bringing the credit back to 6000.
        assertEquals(6000, me.credit);
    }
}
