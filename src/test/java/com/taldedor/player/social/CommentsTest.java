/*
 * Walks one post's comments screen through its life against the social backend. One account
 * publishes a post; a second logs in and opens PostCommentsActivity with the post id, chat id,
 * caption and author name as extras. A blank comment is refused and nothing is stored. A real
 * comment then appears as the only row under the commenter's name, is liked once, and is deleted
 * through its more menu until both the server and the adapter are empty.
 */
package com.taldedor.player.social;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.PostCommentsActivity;
import com.taldedor.player.utils.PersianTextUtils;

import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: comments of a post (PostCommentsActivity, CommentAdapter): list, add, like, delete. */
public class CommentsTest extends SocialTest {

    @Test
    public void addLikeAndDeleteACommentButNotAnEmptyOne() {
        Users.User author = account("09120000031", "Mina");
        String id = social.publish(author, "what do you think?", 0);
        login(account("09120000032", "Ali"));
        PostCommentsActivity screen = start(PostCommentsActivity.class, intent(PostCommentsActivity.class)
                .putExtra("post_id", id).putExtra("chat_id", social.chatOf(author))
                .putExtra("user_caption", "what do you think?").putExtra("user_name", "Mina"));
        RecyclerView list = screen.findViewById(R.id.rcyComment);
        TextView send = screen.findViewById(R.id.txtSendComment);
        TextView box = screen.findViewById(R.id.edtComment);

        // With the box still empty the send control is hidden; performClick below still fires its
        // listener whatever the visibility.
        assertEquals(View.GONE, send.getVisibility());
        // The box holds only spaces, so the text is empty only after trimming.
        box.setText("   ");
        send.performClick();
        // The wait ends once the send control is enabled again, after the refusal has been
        // handled.
        waitFor("the refusal", () -> send.isEnabled());
        assertEquals("The comment is empty", lastToast());
        assertEquals(Collections.emptyList(), social.commentTexts(id));

        box.setText("Looks great");
        send.performClick();
        waitFor("the comment", () -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Looks great"), social.commentTexts(id));
        View row = list.getChildAt(0);
        // The new row names the account that wrote the comment, not the post's author.
        assertTrue(texts(row).contains("Ali"));

        row.findViewById(R.id.lytLike).performClick();
        waitFor("the vote", () -> row.findViewById(R.id.lytLike).isEnabled());
        // The count is compared through localizeIfNeeded, so the expected digit matches whatever
        // digits the app shows.
        assertEquals(PersianTextUtils.localizeIfNeeded("1"), ((TextView) list.getChildAt(0).findViewById(R.id.txtLikeCount)).getText().toString());

        list.getChildAt(0).findViewById(R.id.imgMoreInfoComment).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.rcyMore);
        // The menu of a comment by the logged-in account is expected to hold one entry, and
        // clicking it deletes the comment.
        waitFor("the menu", () -> items.getChildCount() == 1);
        items.getChildAt(0).findViewById(R.id.txtTitle).performClick();
        // Both the server's comment list and the adapter must be empty.
        waitFor("the delete", () -> social.commentTexts(id).isEmpty() && list.getAdapter().getItemCount() == 0);
    }
}
