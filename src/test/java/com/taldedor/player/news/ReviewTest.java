/*
 * Helpers shared by the review tests, built on SocialTest. openQueue starts the review posts
 * screen while holding the backend's monitor for 150 ms, so the screen's first requests are
 * answered only after its delayed tab selection. shownIn gathers everything a list's rows display,
 * switcher captions included, for assertions that match on text.
 */
package com.taldedor.player.news;

import android.content.Intent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.ReviewPostsActivity;
import com.taldedor.player.social.SocialTest;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

/** The review tests' common ground. */
abstract class ReviewTest extends SocialTest {

    /**
     * Opens a review queue. On a right-to-left screen the queue selects its waiting tab 100 ms
     * after it opens, and it expects the reply about the reviewer's taken post after that, as over a
     * real network: the backend answers nothing until then.
     */
    ReviewPostsActivity openQueue(Intent intent) {
        // The backend's monitor is held until the block ends, so any reply that needs it waits
        // until after the pause.
        synchronized (backend) {
            ReviewPostsActivity queue = start(ReviewPostsActivity.class, intent);
            // 150 ms leaves a margin beyond the 100 ms tab selection before the lock is released.
            after(150);
            return queue;
        }
    }

    /**
     * The texts shown in a list's rows, with each post's caption. The caption is read from both
     * views of its switcher: Robolectric's switcher keeps its own displayed child across the
     * removeAllViews a rebound row does, so after a rebind it may show the empty one.
     */
    static List<String> shownIn(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A null list, or one with no rows, yields an empty list rather than an error.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.addAll(texts(list.getChildAt(i)));
            TextSwitcher caption = list.getChildAt(i).findViewById(R.id.txtPostCaption);
            // Both switcher children are added, so the result can also hold the empty text of the
            // child that is not displayed.
            for (int c = 0; caption != null && c < caption.getChildCount(); c++)
                out.add(((TextView) caption.getChildAt(c)).getText().toString());
        }
        return out;
    }
}
