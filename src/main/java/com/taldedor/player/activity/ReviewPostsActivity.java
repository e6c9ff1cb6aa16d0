/*
 * Screen listing review posts for a festival, the news module or the public feed, chosen by the
 * module_type extra. onCreate builds the three status tabs and calls loadReviews, whose reply
 * comes back to this activity's onSuccess. That method decides from the data array whether any
 * posts exist, and refreshLayout then recolours the page for festivals and shows or hides the
 * my-review bar. Tapping that bar opens MyReviewPostActivity for result with request code 9875,
 * and its return triggers a fresh loadReviews.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.utils.PersianTextUtils;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewPostsActivity extends AvaaActivity implements View.OnClickListener, ResponseCallback {
    ModuleType moduleType;
    String festivalId;
    private TextView titleView, continueButton;
    private View pageIndicator;
    TabLayout tabLayout;
    private boolean hasPosts;
    private String pageTitle;
    PostsFragment reviewList;
    FrameLayout frameContainer;
    LinearLayout myReviewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three extras are read before setContentView. A missing module_type leaves moduleType
        // null, which every branch below treats as the public case.
        moduleType = (ModuleType) getIntent().getSerializableExtra("module_type");
        festivalId = getIntent().getStringExtra("festival_id");
        pageTitle = getIntent().getStringExtra("page_title");
        setContentView(R.layout.act_review);

        frameContainer = findViewById(R.id.frameContainer);
        pageIndicator = findViewById(R.id.pageIndicator);
        TabLayout createPostTab = findViewById(R.id.createPostTabLayout);
        titleView = findViewById(R.id.txtTitle);
        myReviewLayout = findViewById(R.id.lytMyReview);
        continueButton = findViewById(R.id.btnReviewContinue);
        tabLayout = findViewById(R.id.reviewTab);

        myReviewLayout.setOnClickListener(this);
        // The indicator height is 2dp converted to pixels; at a density of 3.0 this gives 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_text_lite), getResources().getColor(R.color.app_color));

        // The request goes out before the tabs are built; its reply is handled by onSuccess, which
        // calls refreshLayout.
        loadReviews();

        String[] reviewPostsTitles = {
                PlayerApp.getAppContext().getResources().getString(R.string.waiting_review),
                PlayerApp.getAppContext().getResources().getString(R.string.publish_upload_status_cancel_lbl),
                PlayerApp.getAppContext().getResources().getString(R.string.publish_upload_status_accepted_lbl)
       };

        TabLayout.Tab tab;
        // In RTL the titles are added in reverse. With three titles, i = 0 adds index 2, i = 1
        // adds index 1 and i = 2 adds index 0.
        for (int i = 0; i < reviewPostsTitles.length; i++) {
            int tabNum;
            if (AppSettings.getInstance().isRtl())
                tabNum = reviewPostsTitles.length - 1 - i;
            else
                tabNum = i;
            tab = tabLayout.newTab();
            tab.setText(reviewPostsTitles[tabNum]);
            tab.setTag(reviewPostsTitles[tabNum]);
            tabLayout.addTab(tab);
            // The font is reapplied after every addTab so that each newly created tab view gets
            // it.
            PersianTextUtils.applyFontRecursive(tabLayout, "IRANYekanMobileRegular.ttf");
        }

        tabLayout.addOnTabSelectedListener(new ReviewTabSelectedListener(this));
        // In RTL the tab strip is scrolled to its width and selection is left to
        // ReviewTabSelector, posted 100 ms later; in LTR the first tab is selected at once.
        if (AppSettings.getInstance().isRtl()) {
            tabLayout.setScrollX(tabLayout.getWidth());
            new Handler().postDelayed(new ReviewTabSelector(this), 100);
        } else {
            tabLayout.getTabAt(0).select();
        }

        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180F);
        PersianTextUtils.applyActivityFontFace(ReviewPostsActivity.this, "IRANYekanMobileRegular.ttf");
    }

    private void refreshLayout() {
        // Only the festival module gets its own colour set. In other modules the indicator and tab
        // text colours set in onCreate stay, and only the page indicator and the button background
        // change.
        if (moduleType == ModuleType.Festival) {
            pageIndicator.setBackgroundColor(getResources().getColor(R.color.festival_color));
            continueButton.setBackgroundResource(R.drawable.selector_btn_festival);
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.festival_color));
            tabLayout.setTabTextColors(getResources().getColor(R.color.color_text_lite), getResources().getColor(R.color.festival_color));
            PersianTextUtils.applyFontRecursive(tabLayout, "IRANYekanMobileRegular.ttf");
        } else {
            pageIndicator.setBackgroundColor(getResources().getColor(R.color.app_color));
            continueButton.setBackgroundResource(R.drawable.selector_btn_primery);
        }
        // The title is the verification label, a space, then the page_title extra, so a missing
        // extra appends the text null.
        titleView.setText(getResources().getString(R.string.verification_lbl) + " " + pageTitle);
        // hasPosts starts false and is set only by onSuccess, so the bar stays hidden until a
        // reply with posts arrives.
        if (hasPosts)
            showMyReviewButton();
        else
            hideMyReviewButton();
    }

    public void loadReviews() {
       // Each module has its own endpoint and PageType. The same PageType choice is repeated in
       // onClick for MyReviewPostActivity, so the two must be changed together.
       if (moduleType == ModuleType.Festival) {
            ApiUtils.loadFestivalReviewPosts(null, festivalId, PageType.myReviewFestivalPage, null, this);
        } else if (moduleType == ModuleType.News) {
            ApiUtils.loadReviewPosts(null, PageType.myNewsReviewPage, null, this);
        } else {
            ApiUtils.loadPublicReviewPosts(null, PageType.myReviewsPage, null, this);
        }
    }

    public void hideMyReviewButton() {
        myReviewLayout.setVisibility(View.GONE);
        // Hiding the bar uses a 50dp top padding, against 105dp when it is shown, and marks the
        // list as not expanded.
        frameContainer.setPadding(0, ApiUtils.appDpToPixels(50), 0, 0);
        reviewList.setExpanded(false);
    }

    public void showMyReviewButton() {
        myReviewLayout.setVisibility(View.VISIBLE);
        frameContainer.setPadding(0, ApiUtils.appDpToPixels(105), 0, 0);
        reviewList.setExpanded(true);
    }

    @Override
    public void onError(int enmReturnStatus, String statusText) {
        PlayerApp.showShortToast(statusText);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // An empty data array counts as no posts. A reply without a data array throws
            // JSONException, which is only printed, so refreshLayout is skipped and the layout
            // keeps its previous state.
            if (jsonObject.getJSONArray("data").length() == 0)
                hasPosts = false;
            else
                hasPosts = true;

            refreshLayout();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9875 is the request code onClick uses for MyReviewPostActivity. Reviews are reloaded
        // whatever the result code.
        if (requestCode == 9875)
            loadReviews();
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; only the my-review bar is handled here.
        super.onClick(view);
        if (view.getId() == R.id.lytMyReview) {
            Intent intent = new Intent(PlayerApp.getAppContext(), MyReviewPostActivity.class);
            intent.putExtra("page_type", moduleType == ModuleType.Festival ? PageType.myReviewFestivalPage :
                    moduleType == ModuleType.News ? PageType.myNewsReviewPage : PageType.myReviewsPage);
            intent.putExtra("festival_id", festivalId);
            startActivityForResult(intent, 9875);
            overridePendingTransition(R.anim.slide_in_down, R.anim.hide_popup_anim);
        }
    }


}
