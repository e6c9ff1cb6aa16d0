/*
 * Drives the caption edit end to end. The test publishes a post with a photo to the test backend,
 * opens the user's own posts list and picks the edit entry from that post's menu. It then starts
 * the editor from the intent the list asked for, changes the caption and checks both the backend
 * text and a freshly loaded list. The order matters: the editor's result goes back to the list
 * before the list is opened again.
 */
package com.taldedor.player.composer;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.EditPostActivity;
import com.taldedor.player.activity.PostsListActivity;
import com.taldedor.player.data_access.structure.PageType;

import backend.ResourceArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: edit a post's caption from its menu in my posts (EditPostActivity, the edit PUT). */
public class EditPostTest extends ComposerTest {

    /**
     * Opens the posts list in own-profile mode for the given user, passing both the user id and
     * the chat id; the test calls it before and after the edit.
     */
    private static PostsListActivity myPosts(Users.User me) {
        return start(PostsListActivity.class, intent(PostsListActivity.class)
                .putExtra("page_type", PageType.mineProfile).putExtra("extrauserid", me.id).putExtra("user_chat_id", me.chatId));
    }

    @Test
    public void captionEditedFromMyPostsIsSavedAndShown() throws Exception {
        Users.User me = login(account("09120000131", "Laleh"));
        String id = social.publish(me, "first words", 9);
        // The stored photo makes this an image post, which is why the editor below is expected to
        // hide its image chooser.
        social.attach(id, backend.area(ResourceArea.class).store(me, "photo.jpg", "image/jpeg", photo(64, 48)));
        PostsListActivity list = myPosts(me);
        RecyclerView mine = list.findViewById(R.id.rcyPosts);
        // The list binds its rows asynchronously, so the test polls until the one published post
        // is shown.
        waitFor("my posts", () -> mine.getChildCount() == 1);

        mine.getChildAt(0).findViewById(R.id.btnMore).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.rcyMore);
        waitFor("the menu", () -> items.getChildCount() > 0);
        // Menu entries are matched by their label rather than by position, so the click follows
        // the edit entry wherever the menu places it.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(R.id.txtTitle);
            if (item.getText().toString().equals(list.getString(R.string.edit_post_lbl)))
                item.performClick();
        }
        // The list starts the editor for a result, and Robolectric only records that request; the
        // test builds the editor itself from the recorded intent.
        ShadowActivity.IntentForResult edit = asked(list);
        EditPostActivity editor = start(EditPostActivity.class, edit.intent);
        TextView caption = editor.findViewById(R.id.edtCaption);
        assertEquals("first words", caption.getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.lytSelectImage).getVisibility());

        caption.setText("better words");
        editor.findViewById(R.id.btnSharePost).performClick();
        // The editor finishing marks the end of the edit request, so the backend text is checked
        // only after it.
        waitFor("the edit", editor::isFinishing);
        assertEquals("better words", social.text(id));
        // Handing the editor's result and code back to the list follows the real return path
        // before a new list load is checked.
        answer(list, edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        RecyclerView again = myPosts(me).findViewById(R.id.rcyPosts);
        waitFor("my posts again", () -> again.getChildCount() == 1 && texts(again.getChildAt(0)).contains("better words"));
    }
}
