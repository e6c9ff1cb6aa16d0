/*
 * Tests HashTagActivity in its two modes. One test opens a hashtag page backed by two posts and
 * waits for its header. It then toggles follow twice, checking the label and the backend's record
 * of following the hashtag's chat after each reply. The other test seeds subject 7 with one post,
 * opens the page by subject id and title, and waits for the title and a one-cell grid.
 */
package com.taldedor.player.social;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.HashTagActivity;

import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: hashtag and subject pages (HashTagActivity) with follow and unfollow. */
public class HashTagTest extends SocialTest {

    @Test
    public void followAndUnfollowAHashtag() {
        Users.User author = account("09120000051", "Mina");
        // Two posts carry the tag, so the page has posts to count.
        social.publish(author, "rain again #weather", 0);
        social.publish(author, "sun at last #weather", 0);
        Users.User me = login(account("09120000052", "Ali"));
        HashTagActivity page = start(HashTagActivity.class, intent(HashTagActivity.class).putExtra("hashtag", "weather"));
        TextView follow = page.findViewById(R.id.btnFollow);
        TextView posts = page.findViewById(R.id.txtPostCount);
        // The header is loaded once the post-count text ends with the post label.
        waitFor("the header", () -> posts.getText().toString().endsWith(page.getString(R.string.post_lbl)));
        assertEquals(page.getString(R.string.follow_lbl), follow.getText().toString());

        follow.performClick();
        // Requiring the button to be enabled as well as relabelled keeps the next click from
        // landing before this reply is handled.
        waitFor("the follow", () -> follow.isEnabled() && follow.getText().toString().equals(page.getString(R.string.unfollow_lbl)));
        // The follow is recorded against the chat behind the hashtag, which chatOfHashtag looks
        // up.
        String chat = social.chatOfHashtag("weather");
        assertTrue(social.follows(me, chat));

        follow.performClick();
        waitFor("the unfollow", () -> follow.isEnabled() && follow.getText().toString().equals(page.getString(R.string.follow_lbl)));
        assertFalse(social.follows(me, chat));
    }

    @Test
    public void subjectPageShowsItsTitleAndPosts() {
        social.subject(7, "Poetry");
        Users.User author = account("09120000053", "Mina");
        // The last argument places the post under subject 7, seeded just above.
        social.publish(author, "a short poem", 0, 7);
        HashTagActivity page = start(HashTagActivity.class, intent(HashTagActivity.class)
                .putExtra("subject_id", 7).putExtra("subject_title", "Poetry"));
        waitFor("the subject", () -> ((TextView) page.findViewById(R.id.txtHashtagName)).getText().toString().equals("Poetry"));
        RecyclerView grid = page.findViewById(R.id.rcyGridPosts);
        waitFor("the grid", () -> {
            // Each poll first calls after(50), giving the grid's load time before its children are
            // counted.
            after(50);
            return grid.getChildCount() == 1;
        });
    }
}
