/*
 * Shows a header and a posts grid for either a hashtag or a subject, chosen from the intent extras
 * in onCreate. onCreate binds the views, registers eventListener with UiEvents and starts
 * loadHashtag or loadSubject, which check connectivity and send a GET whose response goes to a
 * handler object given this activity. showHeader and updateFollowButton read hashtagInfo or
 * subjectInfo, which stay null until set after loading, so both branch on pageType first. Tapping
 * follow checks login and loaded data, disables the button and calls follow or unfollow with the
 * chat id of the loaded item.
 */
package com.taldedor.player.activity;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import common.util.text.format.TextFormatter;
import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.post.PostsGridFragment;
import com.taldedor.player.data_access.structure.Hashtag;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.SubjectInfo;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.taldedor.player.event.UiEvents;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HashTagActivity extends AvaaActivity implements View.OnClickListener {

    /**
     * Header data for a hashtag page; null until set after the response, so every reader checks
     * pageType and nullness first.
     */
    Hashtag hashtagInfo;
    SubjectInfo subjectInfo;
    /**
     * Text from the "hashtag" extra, used both as the displayed name and as the id in the request
     * query.
     */
    String hashtag;
    private int subjectId;
    private String subjectTitle;
    /**
     * Set in onCreate; stays null when neither extra is present, and then no load starts and the
     * header methods change no texts.
     */
    PageType pageType;

    TextView followerCountView, postCountView;

    ImageView profileImage;
    TextView nameView;

    LinearLayout waitingLayout;
    private LinearLayout connectionLayout;
    CoordinatorLayout coordinatorLayout;
    LinearLayout emptyLayout;
    private RelativeLayout profileView;
    private ImageView homeButton;
    private ImageView backButton;
    private TextView titleView;
    TextView emptyView;

    TextView followButton;
    private Button retryButton;

    /**
     * The same instance is added to UiEvents in onCreate and removed in onDestroy, so it must not
     * be replaced in between.
     */
    EventListener eventListener = new HashTagFollowListener(this);

    public HashTagActivity() {
        new ArrayList<>();
    }

    /**
     * Refreshes the follower count and the follow button from the loaded info: a follow state of 0
     * shows the follow label on the stroke background, and any other value shows the unfollow
     * label in white on the green background. Returns without changes while the info for the
     * current page type is null. For subjects the not-followed text colour is color_text_lite
     * instead of color_text_normal.
     */
    final void updateFollowButton() {
        if (pageType == PageType.hashTagPage) {
            if (this.hashtagInfo == null)
                return;
            // For example a follower count of 12 becomes "12", localized if needed, then a space
            // and the follower label.
            this.followerCountView.setText(PersianTextUtils.localizeIfNeeded(
                    String.valueOf(this.hashtagInfo.getFollowerCount())) + " " +
                    getResources().getString(
                            R.string.hashtag_followe_lbl));

            if (this.hashtagInfo.getFollowState() == 0) {
                TextFormatter.setText(this,
                        R.string.follow_lbl, this.followButton);
                this.followButton.setTextColor(getBaseContext().getResources()
                        .getColor(R.color.color_text_normal));
                this.followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
            } else {
                TextFormatter.setText(this,
                        R.string.unfollow_lbl, this.followButton);
                this.followButton.setTextColor(getBaseContext().getResources()
                        .getColor(R.color.White));
                this.followButton.setBackgroundResource(R.drawable.selector_btn_follow_strock_green);
            }
        } else if (pageType == PageType.subjects) {
            if (this.subjectInfo == null)
                return;
            this.followerCountView.setText(PersianTextUtils.localizeIfNeeded(
                    String.valueOf(this.subjectInfo.getFollowerCount())) + " " +
                    getResources().getString(
                            R.string.hashtag_followe_lbl));

            if (this.subjectInfo.getFollowState() == 0) {
                TextFormatter.setText(this,
                        R.string.follow_lbl, this.followButton);
                this.followButton.setTextColor(getBaseContext().getResources()
                        .getColor(R.color.color_text_lite));
                this.followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
            } else {
                TextFormatter.setText(this,
                        R.string.unfollow_lbl, this.followButton);
                this.followButton.setTextColor(getBaseContext().getResources()
                        .getColor(R.color.White));
                this.followButton.setBackgroundResource(R.drawable.selector_btn_follow_strock_green);
            }
        }
    }

    // Shows the loaded hashtag or subject in the header views.
    void showHeader() {
        // Makes the main layout visible and hides the empty layout before filling the texts;
        // hashtagInfo or subjectInfo is read without a null check here, so it must already be set.
        this.coordinatorLayout.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        updateFollowButton();
        if (pageType == PageType.hashTagPage) {
            this.postCountView.setText(PersianTextUtils.localizeIfNeeded(
                    String.valueOf(this.hashtagInfo.getPostCount())) + " " +
                    getResources().getString(R.string.post_lbl));
            this.nameView.setText(this.hashtag);
            this.followerCountView.setText(PersianTextUtils.localizeIfNeeded(
                    String.valueOf(this.hashtagInfo.getFollowerCount())) + " " +
                    getResources().getString(R.string.hashtag_followe_lbl));
            // One vector placeholder serves as both the loading and the error image, and the
            // avatar is cropped to a circle; subject pages load no avatar.
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(getResources(), R.drawable.ic_avatar_unknown, getTheme());
            Glide.with(this).load(this.hashtagInfo.getAvatarUrl())
                    .transform(new BitmapTransformation[]{new CircleCropTransform(this)})
                    .placeholder(placeholder).error(placeholder).into(this.profileImage);
        } else if (pageType == PageType.subjects) {
            this.postCountView.setText(PersianTextUtils.localizeIfNeeded(
                    String.valueOf(this.subjectInfo.getPostCount())) + " " +
                    getResources().getString(R.string.post_lbl));
            this.nameView.setText(this.subjectInfo.getTitle());
            this.followerCountView.setText(PersianTextUtils.localizeIfNeeded(
                    String.valueOf(this.subjectInfo.getFollowerCount())) + " " +
                    getResources().getString(R.string.hashtag_followe_lbl));
        }
    }

    /**
     * Logged-out users are sent to LoginActivity instead of making a request; otherwise the button
     * is disabled and HashTagFollowCallback receives this activity and the chat id to handle the
     * result.
     */
    private void follow(String chatId) {
        if (UserSession.isLoggedOut()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            this.followButton.setEnabled(false);
            ApiUtils.followSocialChat(
                    null, chatId, new HashTagFollowCallback(this, chatId));
        }
    }

    /**
     * Same flow as follow, using the unfollow call and HashTagUnfollowCallback.
     */
    private void unfollow(String chatId) {
        if (UserSession.isLoggedOut()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            this.followButton.setEnabled(false);
            ApiUtils.unfollowSocialChat(null, chatId,
                    new HashTagUnfollowCallback(this, chatId));
        }
    }

    /**
     * Without a network connection only the connection layout, which holds the retry button, is
     * shown and no request is made; otherwise that layout is hidden and the profile view shown
     * before the request starts.
     */
    public void loadHashtag() {
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
        } else {
            connectionLayout.setVisibility(View.GONE);
            profileView.setVisibility(View.VISIBLE);
            ProgressIndicator indicator = createLoadingCallback();
            // The request path is built from the segments "social", "1" and "hashtag?id=" plus the
            // hashtag text; for the hashtag music the last segment is hashtag?id=music.
            List list = TextFormatter.listOf("social", "1");
            list.add("hashtag?id=" + hashtag);
            try {
                ServerApi.get(indicator, list,
                        null, new HashTagResponseHandler(this));
            } catch (RuntimeException e) {
                TextFormatter.logError(e);
            }
        }
    }

    /**
     * Same connectivity check and request flow as loadHashtag, but it also sets the title from the
     * subject_title extra and adds the posts fragment as soon as the request has been started,
     * even if starting it failed.
     */
    private void loadSubject() {
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
        } else {
            connectionLayout.setVisibility(View.GONE);
            titleView.setText(subjectTitle);
            profileView.setVisibility(View.VISIBLE);
            ProgressIndicator indicator = createLoadingCallback();
            List list = TextFormatter.listOf("social", "1");
            // For subject id 7 the last segment is subject?id=7.
            list.add("subject?id=" + subjectId);
            try {
                ServerApi.get(indicator,
                        list,
                        null, new HashTagLoadCallback(this));
            } catch (RuntimeException e) {
                TextFormatter.logError(e);
            }
            showPage();
        }
    }

    /**
     * Adds the posts fragment for the current page type.
     */
    final void showPage(){

        // replace removes whatever fragment pager_view already holds, so repeated calls such as a
        // retry leave a single grid rather than a stack.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // A hashtag page passes the hashtag text and a subject page passes the subject id and
        // title, with the other arguments zero or null; with no page type the transaction commits
        // with no changes.
        if(this.pageType == PageType.hashTagPage){
            transaction.replace(
                    R.id.pager_view,
                    PostsGridFragment.newInstance(0L,null,0,hashtag,0,null,0L,pageType),null);
        }else if(this.pageType == PageType.subjects){
            transaction.replace(
                    R.id.pager_view,
                    PostsGridFragment.newInstance(0L,null,0,null,subjectId,subjectTitle,0L,pageType),null);
        }
        // commit throws once the activity state has been saved, so this must run while the
        // activity is active.
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle extras) {

        super.onCreate(extras);
        setContentView(R.layout.act_hashtag);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // The hashtag extra is checked first and subject_id second, so when both are present the
        // page becomes a subject page.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("hashtag"))) {
            this.hashtag = getIntent().getStringExtra("hashtag");
            this.pageType = PageType.hashTagPage;
        }
        if (getIntent().hasExtra("subject_id")) {
            // The -1 default is returned only if the extra exists but does not hold an int.
            this.subjectId = getIntent().getIntExtra("subject_id", -1);
            this.subjectTitle = getIntent().getStringExtra("subject_title");
            this.pageType = PageType.subjects;
        }


        this.backButton = (ImageView) findViewById(R.id.btnBack);
        this.profileView = (RelativeLayout) findViewById(R.id.parent_profile_view);
        this.homeButton = (ImageView) findViewById(R.id.btnHome);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.layout_main);
        this.waitingLayout = (LinearLayout) findViewById(R.id.lytWaiting);
        this.followerCountView = (TextView) findViewById(R.id.txtHashtagFollowerCount);
        this.profileImage = (ImageView) findViewById(R.id.image_profile_base_view);
        this.nameView = (TextView) findViewById(R.id.txtHashtagName);
        TabLayout tabViewLayout = (TabLayout) findViewById(R.id.tab_view);
        FrameLayout pagerViewLayout = (FrameLayout) findViewById(R.id.pager_view);
        this.connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        this.followButton = (TextView) findViewById(R.id.btnFollow);
        this.retryButton = (Button) findViewById(R.id.btnRetry);
        this.postCountView = (TextView) findViewById(R.id.txtPostCount);
        this.titleView = (TextView) findViewById(R.id.text_title);
        this.emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        this.emptyView = (TextView) findViewById(R.id.txtEmpty);




        // Clicks on these buttons are dispatched in onClick by view id.
        this.homeButton.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);

        emptyLayout.setVisibility(View.GONE);

        // Listens for UiEvents ids 4 and 5; the registration is undone in onDestroy.
        UiEvents.getInstance().addListener(
                this.eventListener,
                Integer.valueOf(4), Integer.valueOf(5));

        // Loading starts only after every view is bound, because both loaders use connectionLayout
        // and profileView.
        if (pageType == PageType.hashTagPage) {
             loadHashtag();
        } else if (pageType == PageType.subjects){
            loadSubject();
        }

        // In left-to-right layouts the back arrow is turned 180 degrees so it points the other
        // way.
        if (!AppSettings.getInstance().isRtl()) {
            this.backButton.setRotation(180);
       }
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Each call creates a new HashTagLoadingIndicator for a single request.
     */
    ProgressIndicator createLoadingCallback() {
        return new HashTagLoadingIndicator(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        } else if (view.getId() == R.id.lytFollowing) {
            // no action
        } else if (view.getId() == R.id.btnHome) {
            // If a HomeActivity is already in the task, CLEAR_TOP brings it forward and closes the
            // activities above it, this one included.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (view.getId() == R.id.btnRetry) {
            // Retry repeats the load for the current page type, which re-checks connectivity.
            if (pageType == PageType.hashTagPage) {
                loadHashtag();
            } else if (pageType == PageType.subjects){
                loadSubject();
            }
        } else if (view.getId() == R.id.lytFollowers) {
            // no action
        } else if (view.getId() == R.id.btnFollow) {

            // Taps from logged-in users are ignored until the header data has loaded: before the
            // response arrives, hashtagInfo and subjectInfo are null.
            if(UserSession.isLoggedOut()) {
                startActivity(new Intent(this,
                        LoginActivity.class));
            }else if((this.pageType == PageType.hashTagPage && this.hashtagInfo != null)
                    || (this.pageType == PageType.subjects && this.subjectInfo != null)) {
                this.followButton.setEnabled(false);
                if(this.pageType == PageType.hashTagPage){
                    // A follow state of 0 means not followed, so the tap follows; any other value
                    // unfollows, in both cases with the chat id of the loaded hashtag or subject.
                    if(this.hashtagInfo.getFollowState() == 0){
                        follow(this.hashtagInfo.getChatId());
                    }else{
                        unfollow(this.hashtagInfo.getChatId());
                    }
                }else if(this.pageType == PageType.subjects){
                    if(this.subjectInfo.getFollowState() == 0){
                        follow(this.subjectInfo.getChatId());
                    }else{
                        unfollow(this.subjectInfo.getChatId());
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that UiEvents stops delivering events to the destroyed activity.
        UiEvents.getInstance().removeListener(this.eventListener);
    }
}
