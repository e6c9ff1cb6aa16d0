package com.taldedor.player.social;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.activity.SocialSearchActivity;

import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 9: social search (SocialSearchActivity) over the stored users, hashtags and posts. */
public class SearchTest extends SocialTest {

    @Test
    public void typingSearchesAndATabNarrowsToPosts() {
        Users.User author = account("09120000081", "Seagull");
        String id = social.publish(author, "the sea at night #seaside", 0);
        social.publish(author, "mountains", 0);
        SocialSearchActivity screen = start(SocialSearchActivity.class, intent(SocialSearchActivity.class));
        RecyclerView results = screen.findViewById(R.id.rcyMainSearch);

        ((TextView) screen.findViewById(R.id.edtSearch)).setText("sea");
        after(800);
        waitFor("the results", () -> results.getChildCount() == 3);

        screen.findViewById(R.id.btnPosts).performClick();
        waitFor("the posts", () -> count(results) == 1 && results.getChildCount() == 1);
        assertEquals("the sea at night #seaside", ((TextView) results.getChildAt(0).findViewById(R.id.txtName)).getText().toString());

        results.getChildAt(0).findViewById(R.id.lytMain).performClick();
        Intent open = nextStarted();
        assertEquals(OnePostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("post_id"));
        assertEquals("sea", open.getStringExtra("title_word"));
    }
}
