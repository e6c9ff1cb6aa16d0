/*
 * Shows a list of posts in one fragment container. It picks which PostsFragment to build from the
 * "page_type" and "new_post" intent extras, then sets a matching title. onCreate first reads the
 * extras into fields. It then chooses the fragment arguments in one if-chain and the title in a
 * second, separate chain, so a new page type has to be added to both. A page type that neither
 * chain matches gets an empty container and keeps the layout's title.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

public class PostsListActivity extends AvaaActivity {
    /**
     * Stays null when no branch of the fragment chain matches; the replace guard below relies on
     * that.
     */
    private PostsFragment contentFragment;
    long userId;
    String userChatId;
    String hashtagString = null;
    int subjectId;
    String subjectTitle;
    PageType pageType;
    TextView titleView;
    private boolean newPost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list_hashtag);

        titleView = findViewById(R.id.txtTitle);

        FrameLayout lytContainer = findViewById(R.id.lytContainer);
        subjectTitle = this.getIntent().getStringExtra("subject_title");
        hashtagString = this.getIntent().getStringExtra("hashtag_string");
        this.getIntent().getIntExtra("hashtag_focoused_pos", 0);
        subjectId = this.getIntent().getIntExtra("subject_id", 0);
        userId = getIntent().getLongExtra("extrauserid", 0);
        userChatId = getIntent().getStringExtra("user_chat_id");
        this.getIntent().getStringExtra("next_page_token");
        this.getIntent().getBooleanExtra("loading_finish", false);
        // pageType is null when the extra is absent; every == test then fails and only newPost can
        // still pick a fragment.
        pageType = (PageType) getIntent().getSerializableExtra("page_type");
        newPost = getIntent().getBooleanExtra("new_post", false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pageType == PageType.hashTagPage) {
            contentFragment = PostsFragment.newInstance(0, null, hashtagString, 0,
                    null, null, 0, null, pageType);
        } else if (pageType == PageType.subjects) {
            contentFragment = PostsFragment.newInstance(0, null, null, subjectId,
                    null, null, 0, null, pageType);
        } else if (pageType == PageType.profile || pageType == PageType.mineProfile) {
            contentFragment = PostsFragment.newInstance(userId, userChatId, null, 0,
                    null, null, 0, null, pageType);
        } else if (newPost) {
            contentFragment = PostsFragment.newInstance(Long.valueOf(UserSession.getUserId()), UserSession.getChatId(), null, 0,
                    null, null, 0, null, PageType.mineProfile);
        } else if (pageType == PageType.newsPostsFestival || pageType == PageType.postsFestival) {
            contentFragment = PostsFragment.newInstance(0, null, null, 0,
                    userChatId, null, 0, null, pageType);
        } else if (pageType == PageType.myProfileNewsPage ||
                pageType == PageType.profileNewsPage) {
            // The own news page passes no chat id, while another user's news page passes
            // userChatId.
            contentFragment = PostsFragment.newInstance(0, pageType == PageType.myProfileNewsPage ? null : userChatId, null, 0,
                    null, null, 0, null, pageType);
        }

        // other page types get no fragment
        if (contentFragment != null)
            transaction.replace(R.id.lytContainer, contentFragment, null);
        // The transaction is committed even when no fragment replaced the container.
        transaction.commit();

        // In right-to-left layouts the back button is turned 180 degrees so its arrow faces the
        // other way.
        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);

        if (pageType == PageType.subjects) {
            titleView.setText(subjectTitle);
        } else if (pageType == PageType.hashTagPage) {
            titleView.setText(hashtagString);

        } else if (newPost) {
            titleView.setText(getResources().getString(R.string.my_post_lbl));
        } else if (pageType == PageType.mineProfile || pageType == PageType.profile || pageType == PageType.newsPostsFestival) {

            titleView.setText(getResources().getString(R.string.posts_tab_lbl));
        } else if (pageType == PageType.postsFestival) {
            titleView.setText(getResources().getString(R.string.content_label));

        } else if (pageType == (PageType.myProfileNewsPage)) {
            titleView.setText(getResources().getString(R.string.my_news));
        } else if (pageType == PageType.profileNewsPage) {
            titleView.setText(getResources().getString(R.string.player_lbl_menu_news));
        } else {
            // Unmatched page types leave the title as laid out; this branch and the normal path
            // both end by applying the same font face to the activity.
            PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
            return;
        }

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

    }

}
