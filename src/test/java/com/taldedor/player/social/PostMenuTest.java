/*
 * Exercises the reshare flow and the post menu against the social backend. myPosts opens
 * PostsListActivity as the logged-in user's own post list. menu opens a row's more dialog, waits
 * for its entries and clicks the one whose text matches a string resource. confirm presses the
 * positive button of the newest dialog, so it must follow the action that opened that dialog. One
 * test reshares another account's post with a caption and then deletes the reshare, which leaves
 * the original. The other unpublishes, republishes, shares and deletes the user's own post.
 */
package com.taldedor.player.social;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.activity.PostsListActivity;
import com.taldedor.player.activity.ResharePostActivity;
import com.taldedor.player.data_access.structure.PageType;

import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: reshare a post (ResharePostActivity), and the post menu: unpublish, publish, share, delete. */
public class PostMenuTest extends SocialTest {

    private RecyclerView myPosts(Users.User me) {
        // The page type together with the user id and chat id selects that user's own post list.
        PostsListActivity screen = start(PostsListActivity.class, intent(PostsListActivity.class)
                .putExtra("page_type", PageType.mineProfile).putExtra("extrauserid", me.id).putExtra("user_chat_id", me.chatId));
        return screen.findViewById(R.id.rcyPosts);
    }

    /** Clicks the entry with this label in the post's more menu. */
    private static void menu(View row, int label) {
        row.findViewById(R.id.btnMore).performClick();
        // getLatestDialog returns the dialog the click just opened; its entries load later, hence
        // the wait.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.rcyMore);
        waitFor("the menu", () -> items.getChildCount() > 0);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(R.id.txtTitle);
            // Entries are matched by their visible text, resolved through the row's context so the
            // labels match what is shown.
            if (item.getText().toString().equals(row.getContext().getString(label))) {
                item.performClick();
                return;
            }
        }
        // Thrown when no entry has the wanted label; the message names that label.
        throw new AssertionError("no menu entry " + row.getContext().getString(label));
    }

    private static void confirm() {
        // Must follow an action that shows a confirmation dialog; otherwise it presses whichever
        // older dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void reshareWithACaptionThenDeleteIt() {
        Users.User author = account("09120000041", "Mina");
        String id = social.publish(author, "worth sharing", 0);
        Users.User me = login(account("09120000042", "Ali"));
        RecyclerView post = start(OnePostActivity.class, intent(OnePostActivity.class).putExtra("post_id", id)
                .putExtra("post_chat_id", social.chatOf(author)).putExtra("post_state", "100")).findViewById(R.id.rcyPosts);
        waitFor("the post", () -> post.getChildCount() == 1);
        post.getChildAt(0).findViewById(R.id.imgReShare).performClick();

        // The reshare screen is started from the intent that the reshare icon launched.
        ResharePostActivity reshare = start(ResharePostActivity.class, nextStarted());
        assertEquals("Mina", ((TextView) reshare.findViewById(R.id.txtPostUserName)).getText().toString());
        ((TextView) reshare.findViewById(R.id.edtReShareCaption)).setText("see this");
        reshare.findViewById(R.id.btnReShare).performClick();
        waitFor("the reshare", () -> reshare.isFinishing());
        // The backend records each reshare as the resharer's id, a colon and the caption.
        assertEquals(Arrays.asList(me.id + ": see this"), social.reshares(id));

        RecyclerView mine = myPosts(me);
        waitFor("my posts", () -> mine.getChildCount() == 1);
        assertTrue(texts(mine.getChildAt(0)).contains("worth sharing"));
        // In the resharer's own list the reshare row shows the original text, and deleting it
        // removes only the reshare.
        menu(mine.getChildAt(0), R.string.delet_post_lbl);
        confirm();
        waitFor("the delete", () -> social.reshares(id).isEmpty() && count(mine) == 0);
        // The original post still exists after its reshare is deleted.
        assertTrue(social.exists(id));
    }

    @Test
    public void unpublishPublishShareAndDeleteOwnPost() {
        Users.User me = login(account("09120000043", "Mina"));
        String id = social.publish(me, "my own words", 0);
        RecyclerView mine = myPosts(me);
        waitFor("my posts", () -> mine.getChildCount() == 1);

        // On a published post this button unpublishes after confirmation, taking the server state
        // from 100 to 50.
        mine.getChildAt(0).findViewById(R.id.btnPublish).performClick();
        confirm();
        waitFor("the unpublish", () -> social.state(id) == 50);
        // After the unpublish the same button offers to publish again.
        waitFor("the publish button", () -> ((TextView) mine.getChildAt(0).findViewById(R.id.btnPublish)).getText()
                .toString().equals(mine.getContext().getString(R.string.publish_lbl)));

        mine.getChildAt(0).findViewById(R.id.btnPublish).performClick();
        confirm();
        // Republishing brings the state back to 100, keeps the single row and turns the label back
        // to cancel-publish.
        waitFor("the publish", () -> social.state(id) == 100 && mine.getChildCount() == 1 && ((TextView) mine.getChildAt(0)
                .findViewById(R.id.btnPublish)).getText().toString().equals(mine.getContext().getString(R.string.publish_cancell_lbl)));
        menu(mine.getChildAt(0), R.string.share);
        // Sharing starts a chooser whose wrapped intent carries a text ending in "/post/" and the
        // post id.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/post/" + id));

        menu(mine.getChildAt(0), R.string.delet_post_lbl);
        confirm();
        // Deleting an own post removes it on the server, unlike deleting a reshare.
        waitFor("the delete", () -> !social.exists(id) && count(mine) == 0);
        assertFalse(social.exists(id));
    }
}
