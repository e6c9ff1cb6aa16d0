/*
 * Shows a single post by hosting a PostsFragment of page type onePost for the post id, chat id and
 * state taken from the intent. The title text and indicator colour depend on how the screen was
 * opened. When it was opened from a notification or a URL, back leads to HomeActivity rather than
 * simply closing.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

public class OnePostActivity extends AvaaActivity {


    private String postId, postChatId, title;
    private boolean isNotification, festivalRankPost, fromUrl;
    private int postState;
    private TextView titleView;
    private View indecatorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_one_post);

        postId = getIntent().getStringExtra("post_id");
        postChatId = getIntent().getStringExtra("post_chat_id");
        isNotification = getIntent().getBooleanExtra("is_notification", false);
        // post_state must be present as a string holding an integer; it is parsed here and handed
        // to the fragment.
        postState = Integer.valueOf(getIntent().getStringExtra("post_state"));
        title = getIntent().getStringExtra("title_word");
        festivalRankPost = getIntent().getBooleanExtra("festival_rank_post", false);
        fromUrl = getIntent().getBooleanExtra("from_url", false);

        FrameLayout frameContainer = (FrameLayout) findViewById(R.id.frameContainer);
        titleView = (TextView) findViewById(R.id.txtTitle);
        indecatorView = findViewById(R.id.indecator);

        // The branches are checked in order, so a notification launch wins over the festival rank
        // and URL flags. If none apply and the title is empty, the title keeps the text set in the
        // layout.
        if (isNotification) {

            titleView.setText(getResources().getString(R.string.search_post_notification_lbl));
        } else if (festivalRankPost) {

            indecatorView.setBackgroundColor(getResources().getColor(R.color.festival_color));
            titleView.setText(title);

        } else if (fromUrl) {

            indecatorView.setBackgroundColor(getResources().getColor(R.color.app_color));
            titleView.setText(title);

        } else if (!StringUtils.isEmpty(title)) {

            // Example: a title of "abc" is shown as the search post label followed by "(abc)".
            titleView.setText(getResources().getString(R.string.search_post_lbl) + "(" +
                    title + ")");

        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the chat id, post id, state and page type are set; the other arguments are zero or
        // null.
        transaction.replace(R.id.frameContainer,
                PostsFragment.newInstance(0L, null,
                        null, 0, postChatId, postId
                        , postState, null, PageType.onePost), null);
        transaction.commit();

        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180.0F);

        titleView.requestFocus();
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started with CLEAR_TOP and NEW_TASK before the default back handling
        // finishes this activity. Back from these launches therefore lands on the home screen
        // instead of whatever was underneath.
        if (isNotification || fromUrl) {
            Intent parentIntent = new Intent(this, HomeActivity.class);
            parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(parentIntent);
        }
        super.onBackPressed();
    }
}
