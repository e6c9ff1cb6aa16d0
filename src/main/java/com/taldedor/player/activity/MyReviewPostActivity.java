/*
 * Shows a PostsFragment in a frame container for the page type and festival id read from the
 * launching intent. Right-to-left layouts rotate the back button, and the festival review page
 * type colors the page indicator with the festival color.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class MyReviewPostActivity extends AvaaActivity {
    private PageType pageType;
    private View pageIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = (PageType) getIntent().getSerializableExtra("page_type");
        String festivalId = getIntent().getStringExtra("festival_id");
        setContentView(R.layout.act_my_review);
        pageIndicatorView = findViewById(R.id.pageIndicator);
        if (AppSettings.getInstance().isRtl()) {
            findViewById(R.id.btnBack).setRotation(180f);
        }
        if (pageType == PageType.myReviewFestivalPage)
            pageIndicatorView.setBackgroundColor(getResources().getColor(R.color.festival_color));

        FrameLayout frameContainer = (FrameLayout) findViewById(R.id.frameContainer);
        FragmentTransaction transaction = MyReviewPostActivity.this.getSupportFragmentManager().beginTransaction();
        // Only the festival id and page type are passed; the other arguments are zero or null.
        PostsFragment postsFragment = PostsFragment.newInstance(0, null, null, 0, null, null, 0, festivalId, pageType);
        transaction.replace(R.id.frameContainer, postsFragment, null);
        transaction.commit();
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
