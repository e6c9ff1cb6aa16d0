/*
 * Opens one post in OnePostActivity as a second account and exercises its like control. openPost
 * also waits for the single row to appear. A like is counted on the server and reveals the
 * like-count text, and tapping the like area starts UsersListActivity listing the liker. A second
 * tap unlikes and hides the count again. If the post is deleted on the server after it is opened,
 * a like tap is taken back in the row and a toast reports the post as not available.
 */
package com.taldedor.player.social;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.activity.UsersListActivity;

import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: like and unlike a post (PostAdapter) and the users who liked it (UsersListActivity). */
public class LikeTest extends SocialTest {

    /**
     * Each test sets this before calling openPost, which reads it for the chat id extra.
     */
    private Users.User author;

    private OnePostActivity openPost(String id) {
        OnePostActivity screen = start(OnePostActivity.class, intent(OnePostActivity.class).putExtra("post_id", id)
                .putExtra("post_chat_id", social.chatOf(author)).putExtra("post_state", "100"));
        RecyclerView list = screen.findViewById(R.id.rcyPosts);
        waitFor("the post", () -> list.getChildCount() == 1);
        return screen;
    }

    @Test
    public void likeShowsTheLikerThenUnlike() {
        author = account("09120000021", "Mina");
        String id = social.publish(author, "first light", 0);
        login(account("09120000022", "Ali"));
        RecyclerView list = openPost(id).findViewById(R.id.rcyPosts);

        list.getChildAt(0).findViewById(R.id.imgLike).performClick();
        // Waiting for the icon to be enabled again, as well as for the server count, means the row
        // has finished handling the reply.
        waitFor("the like", () -> social.likeCount(id) == 1 && list.getChildAt(0).findViewById(R.id.imgLike).isEnabled());
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtLikeConut).getVisibility());

        row.findViewById(R.id.lytLike).performClick();
        Intent likers = nextStarted();
        assertEquals(UsersListActivity.class.getName(), likers.getComponent().getClassName());
        // The intent the tap started is used to open the likers list itself.
        RecyclerView users = start(UsersListActivity.class, likers).findViewById(R.id.rcyLikedUser);
        waitFor("the likers", () -> users.getChildCount() == 1);
        assertEquals("Ali", ((TextView) users.getChildAt(0).findViewById(R.id.txtUserName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.imgLike).performClick();
        waitFor("the unlike", () -> social.likeCount(id) == 0 && list.getChildAt(0).findViewById(R.id.imgLike).isEnabled());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txtLikeConut).getVisibility());
    }

    @Test
    public void likeRefusedByTheServerIsTakenBack() {
        author = account("09120000023", "Mina");
        String id = social.publish(author, "gone soon", 0);
        login(account("09120000024", "Ali"));
        RecyclerView list = openPost(id).findViewById(R.id.rcyPosts);
        // The post is deleted only after its row is shown, so the screen still offers a like that
        // the server then refuses.
        social.delete(id);

        list.getChildAt(0).findViewById(R.id.imgLike).performClick();
        waitFor("the refusal", () -> list.getChildAt(0).findViewById(R.id.imgLike).isEnabled());
        // The count stays hidden, so the like is not left on screen after the refusal.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txtLikeConut).getVisibility());
        assertTrue(lastToast().contains("not available"));
    }
}
