/*
 * Shows one festival's profile screen. onCreate binds the views and calls fetchFestival, which
 * requests the festival from the server with a waiting callback and a data callback. bindFestival
 * renders whatever the festival field holds: the header, the sponsor row, the organizer or public
 * panel, and the tab pager. Every click goes through onClick, which starts follow and unfollow
 * requests, opens the membership, post, winners and review screens, or shows the avatar and more
 * menus. Changing the avatar takes three trips through onActivityResult: a chooser (1560), a crop
 * screen (1260), then hashing and upload. The event listener added in onCreate is removed in
 * onDestroy.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.dialog.LoginDialog;
import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.adapter.TabsPagerAdapter3;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.data_access.structure.FestivalChat;
import com.taldedor.player.data_access.structure.MoreDialogItem;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.data_access.structure.TabInfo;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.taldedor.player.utils.ui.CustomViewPager;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.droid4you.util.cropimage.CropImage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.gotev.uploadservice.UploadFile;

import org.json.JSONException;
import org.json.JSONObject;

public class FestivalProfileActivity extends AvaaActivity implements View.OnClickListener{
    /**
     * Each tab index is chained from the one before it, so TAB_RESULTS is 0, TAB_NEWS 1,
     * TAB_FOLLOWERS 2 and TAB_CONTENT 3. They are public and not final, so the chain is computed
     * once, when the class is initialized.
     */
    public static int TAB_RESULTS = 0;
    public static int TAB_NEWS = TAB_RESULTS + 1;
    public static int TAB_FOLLOWERS = TAB_NEWS + 1;
    public static int TAB_CONTENT = TAB_FOLLOWERS + 1;

    /**
     * Where camera apps are told to write their photo. pickAvatarImage sets it, and
     * onActivityResult reads it back when it judges the result to come from the camera.
     */
    private Uri captureUri;
    /**
     * The image that was finally chosen, from either the camera or the gallery. It is sent to the
     * crop screen, and later supplies the upload's display name and MIME type.
     */
    private Uri imageUri;
    /**
     * In-memory copy of the cropped image, so that it can be rewound between measuring, hashing
     * and uploading. It is null when the crop result could not be read.
     */
    InputStream uploadStream;

    LinearLayout lytFollow;
    ImageView btnMore;
    private ImageView imgFollow;
    TextView txtFollow;
    LinearLayout lytSponsors;
    LinearLayout lytSponsorsWrapper;
    ImageView lytCover;
    private ImageView btnBack;
    TextView txtTitle;
    private Button btnRetry;
    ImageView imgAvatar;
    ImageView imgFestivalState;
    LinearLayout lytFestivalState;
    TextView txtFestivalState;
    AnimationDrawable animDrawable;
    LinearLayout waitingLayout;
    ImageView loadingIcon;
    private LinearLayout lytConnection;
    private RelativeLayout lytAvatar;
    TextView txtFollowerCount;
    TextView txtPostCount;
    TextView txtReviewCount;
    LinearLayout lytFollowing;
    LinearLayout lytContent;
    LinearLayout lytReview;
    LinearLayout lytPublicFestival;
    LinearLayout lytPrivateFestival;
    LinearLayout lytFestivalInfo;
    TextView txtNickName;
    LinearLayout lytFestivalAction;
    ImageView imgFestivalAction;
    TextView txtFestivalAction;

    /**
     * Rebuilt on every bindFestival call. The order of this list is the order of the pager's tabs.
     */
    List<TabInfo> tabs = new ArrayList<>();
    CustomViewPager pager;
    TabLayout tabLayout;
    TabsPagerAdapter3 pagerAdapter;
    private String festivalId;
    /**
     * Null until loaded. bindFestival, removeAvatar, shareFestival, updateFollowButton and several
     * click branches do nothing while it is null.
     */
    Festival festival;

    /**
     * Milliseconds from now until the upload finish date. bindFestival sets it only while building
     * the content tab at state 3 or lower, and passes it to the pager adapter. It goes negative
     * once that date has passed, and it keeps its previous value if the date fails to parse.
     */
    long remainingMillis;
    /**
     * Used by bindFestival and onClick to choose what the action button does. This class never
     * assigns them, so they start as false.
     */
    boolean isMember;
    boolean isAdmin;
    String pendingNote;
    String pendingTitle;
    String pendingSubtitle;

    /**
     * Added in onCreate with event ids 4 and 5, and removed in onDestroy, so the registration
     * lasts only as long as this activity.
     */
    EventListener festivalListener = new FestivalStatusListener(this);

    public FestivalProfileActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is set. It must stay paired with removeListener in
        // onDestroy.
        UiEvents.getInstance().addListener(festivalListener, 4, 5);

        setContentView(R.layout.act_festival_profile);

        // The login dialog shows for a logged-out user unless both the show_dialog preference and
        // HomeActivity.isActive are already true. Showing it sets both flags, so it is not shown
        // again while they stay set.
        if (UserSession.isLoggedOut() && !(UserSession.getPrefs().getBoolean("show_dialog",false) && HomeActivity.isActive)) {
            (new LoginDialog(this)).show();
            HomeActivity.isActive = true;
            UserSession.setShowDialog(true);
        }

        Intent intent = getIntent();
        // festivalId comes only from this extra, and fetchFestival puts it unchanged into the
        // query string.
        if (intent.hasExtra("festival_id"))
        {
            festivalId = getIntent().getStringExtra("festival_id");
        }

        waitingLayout = (LinearLayout)findViewById(R.id.lytWaiting);
        loadingIcon = (ImageView)findViewById(R.id.imgLoading);
        txtTitle = (TextView) this.findViewById(R.id.text_title);

        lytReview = (LinearLayout) findViewById(R.id.lytReview);
        btnMore = (ImageView) findViewById(R.id.btnMoreOption);
        txtPostCount = (TextView) findViewById(R.id.txtContentCount);
        txtReviewCount = (TextView) findViewById(R.id.txtReviewsCount);
        lytFollowing = (LinearLayout) findViewById(R.id.lytFollowing);
        imgFestivalAction = (ImageView)findViewById(R.id.imgFestivalAction);
        txtFollowerCount = (TextView) findViewById(R.id.txtFollowingCount);
        lytContent = (LinearLayout) findViewById(R.id.lytReceivedContent);
        txtFestivalAction = (TextView) findViewById(R.id.txtFestivalAction);
        lytFestivalAction = (LinearLayout)findViewById(R.id.lytFestivalAction);
        lytAvatar = (RelativeLayout) findViewById(R.id.lytFestivalAvatar);
        lytCover = (ImageView) findViewById(R.id.container_image_loading);
        imgAvatar = (ImageView) findViewById(R.id.imgFestival);
        imgFestivalState = (ImageView) findViewById(R.id.image_profile_child_view);
        txtTitle = (TextView) findViewById(R.id.txtFestivalName);
        TextSwitcher txtDesc = (TextSwitcher) findViewById(R.id.txtDescription);
        tabLayout = findViewById(R.id.tab_view);
        pager = findViewById(R.id.pager_view);
        LinearLayout lytError = findViewById(R.id.error_view);
        lytFollow = findViewById(R.id.lytFollow);
        ImageView pickAvatarButton = (ImageView)findViewById(R.id.btnProfileRefresh);
        FloatingActionButton btnRegister = (FloatingActionButton)findViewById(R.id.btnRegister);
        lytSponsors = (LinearLayout)findViewById(R.id.lytSponsors);
        lytSponsorsWrapper = (LinearLayout)findViewById(R.id.lytSponsorsWrapper);
        txtFestivalState = (TextView)findViewById(R.id.txtFestivalState);

        AnimationUtils.loadAnimation(this,R.anim.fade_out);
        AnimationUtils.loadAnimation(this,R.anim.fade_in);

        btnBack = (ImageView)this.findViewById(R.id.btnBack);

        this.findViewById(R.id.btnHome);

        txtFollow = (TextView)this.findViewById(R.id.txtFollow);
        imgFollow = (ImageView)this.findViewById(R.id.imgFollow);

        txtNickName = (TextView) findViewById(R.id.txtNickName);
        btnRetry = (Button)this.findViewById(R.id.btnRetry);

        lytConnection = (LinearLayout)this.findViewById(R.id.lytConnection);
        lytPublicFestival = (LinearLayout)this.findViewById(R.id.lytPublicFestival);
        lytPrivateFestival = (LinearLayout)this.findViewById(R.id.lytPrivateFestival);
        lytFestivalInfo = (LinearLayout)this.findViewById(R.id.lytFestivalInfo);
        lytFestivalState = (LinearLayout)this.findViewById(R.id.lytFestivalState);

        // The back arrow drawable is rotated 180 degrees in left-to-right layouts, so it points
        // the right way in either direction.
        if(!AppSettings.getInstance().isRtl()){
            btnBack.setRotation(180);
        }

        // Only these four views get click listeners here. The panel views are wired in
        // bindFestival, once the data decides which panel is visible.
        btnMore.setOnClickListener(this);

        btnRetry.setOnClickListener(this);
        lytReview.setOnClickListener(this);
        lytAvatar.setOnClickListener(this);

        // Loading starts only after every view is bound, because fetchFestival shows or hides
        // lytConnection, and bindFestival writes to the other views.
        fetchFestival();

        // Sets the regular font across this activity's views. bindFestival applies it again to the
        // tab strip, because the tabs are created later.
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Shows the no-connection banner when offline but sends the request anyway. Called from
     * onCreate, from the retry button, and after a successful return from membership or login.
     */
    final void fetchFestival() {
        if(!AppUtils.isNetworkConnected())
            lytConnection.setVisibility(View.VISIBLE);
        else
            lytConnection.setVisibility(View.GONE);

        final FestivalWaitingCallback loadingCallback = new FestivalWaitingCallback(this);
        String id = festivalId;
        FestivalProfileDataCallback callback = new FestivalProfileDataCallback(this);
        // The path is the segments festival and 1, plus a last segment that holds the endpoint
        // name and the whole query: the id plus include flags for avatar, public chat, private
        // chats, stats and sponsors.
        List lastPath = TextFormatter.joinPath("festival", "1");
        lastPath.add("festival" + "?id=" + id + "&include_avatar=true&include_public_chat=true&include_private_chats=true&include_stat=true&include_sponsors=true");
        ServerApi.getCached(loadingCallback, lastPath, null, callback);
    }

    /**
     * Posts festival_id and the first private chat id to festival/1/rank. It needs a loaded
     * festival with at least one private chat id, because get(0) throws on an empty list. A
     * JSONException is only logged, and then no request is sent.
     */
    final void submitRank() {
        FestivalLoadingCallback loadingCallback = new FestivalLoadingCallback(this);
        String festivalId = this.festival.getFestivalId();
        String privateChatId = this.festival.getPrivateChatIds().get(0);
        FestivalProfileCallback callback = new FestivalProfileCallback(this);
        ArrayList path = TextFormatter.joinPath("festival", "1", "rank");
        try {
            JSONObject json = new JSONObject();
            json.put("festival_id", festivalId);
            json.put("chat_id", privateChatId);
            ServerApi.postToServer(loadingCallback, path, json, null, callback);
        } catch (JSONException e) {
            TextFormatter.logError(e);
        }
    }

    /**
     * Sends a PUT to festival/1/festival with the festival id, the first private chat id, and
     * three flags set to true: start public view, confirm date and confirm unchecked posts. It has
     * the same preconditions as submitRank, and the same logging-only handling of JSON errors.
     */
    final void publishFestival() {
        FestivalLoadingCallback loadingCallback = new FestivalLoadingCallback(this);
        String festivalId = this.festival.getFestivalId();
        String privateChatId = this.festival.getPrivateChatIds().get(0);
        FestivalPublishCallback callback = new FestivalPublishCallback(this);
        ArrayList path = TextFormatter.joinPath("festival", "1", "festival");
        try {
            JSONObject json = new JSONObject();
            json.put("id", festivalId);
            json.put("private_chat_id", privateChatId);
            json.put("start_public_view", true);
            json.put("confirm_date", true);
            json.put("confirm_not_checked_posts", true);

            ServerApi.putToServer(loadingCallback, path, json, null, callback);
        } catch (JSONException e) {
            TextFormatter.logError(e);
        }
    }

    /**
     * Takes the activity as a parameter. It deletes the public chat's avatar resource only when a
     * festival is loaded and that resource id is not empty. The reply goes to
     * FestivalProfileCallback2.
     */
    static void removeAvatar(FestivalProfileActivity activity) {
        Festival festival = activity.festival;
        if (festival != null && !StringUtils.isEmpty(festival.getPublicChat().getAvatar().avatarResurceId)) {
            ApiUtils.deleteResource(new FestivalLoadingCallback(activity), activity.festival.getPublicChat().getAvatar().avatarResurceId, new FestivalProfileCallback2(activity));
        }
    }

    /**
     * Takes the activity as a parameter and does nothing while festival is null. It reads index 0
     * of both getPrivateChats and getPrivateChatIds, so each list must hold at least one element.
     * It clears the sponsor rows and the tab list before refilling them, so a second call rebuilds
     * them instead of adding to them.
     */
    static void bindFestival(FestivalProfileActivity activity) {
        Festival festival = activity.festival;
        if (festival != null) {
            if (!StringUtils.isEmpty(festival.getStateTitle())) {
                activity.txtFestivalState.setText(activity.festival.getStateTitle());
            } else {
                activity.lytFestivalState.setVisibility(View.GONE);
            }

            // Inflates one row per sponsor. Each avatar is loaded as a circle, with the
            // unknown-avatar vector as both placeholder and error image, and the row's image gets
            // a click listener bound to that sponsor. An empty or null list hides the whole
            // sponsor section.
            if (activity.festival.getSponsors() != null && activity.festival.getSponsors().size() > 0) {
                activity.lytSponsors.setVisibility(View.VISIBLE);
                ArrayList<PostUser> sponsors = activity.festival.getSponsors();
                activity.lytSponsorsWrapper.removeAllViews();
                for (PostUser user : sponsors) {
                    View row = LayoutInflater.from(activity).inflate(R.layout.row_sponser, null, false);
                    ImageView imgUserAvatar = (ImageView) row.findViewById(R.id.imgUserAvatar);
                    VectorDrawableCompat placeholder = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_avatar_unknown, activity.getTheme());
                    Glide.with(activity)
                            .load(user.avatar.url)
                            .asBitmap()
                            .transform(new CircleCropTransform(activity))
                            .placeholder(placeholder)
                            .error(placeholder)
                            .into(imgUserAvatar);
                    imgUserAvatar.setOnClickListener(new FestivalUserClickListener(activity, user));
                    activity.lytSponsorsWrapper.addView(row);
                }
            } else {
                activity.lytSponsors.setVisibility(View.GONE);
            }

            // Role 1 on the private chat is the organizer, who gets the private view of the festival
            if (activity.festival.getPrivateChats().get(0).getRole() == 1L) {
                activity.lytPrivateFestival.setVisibility(View.VISIBLE);
                activity.lytPublicFestival.setVisibility(View.GONE);
                // The review count is always shown as 0. The follower count comes from the public
                // stats' member count, and the post count from the private stats, each converted
                // to Persian digits.
                activity.txtReviewCount.setText(PersianTextUtils.toPersianDigits(String.valueOf(0)));
                activity.txtFollowerCount.setText(PersianTextUtils.toPersianDigits(String.valueOf(activity.festival.getStat().getPublicStat().getMember())));
                activity.lytFollowing.setOnClickListener(activity);
                activity.lytContent.setOnClickListener(activity);
                activity.txtPostCount.setText(PersianTextUtils.toPersianDigits(String.valueOf(activity.festival.getStat().getPrivateStat().getPostCount())));
                // One bit of the private chat's permissions decides whether the review panel
                // becomes clickable or is hidden entirely.
                if ((activity.festival.getPrivateChats().get(0).getPermissions() & 0x10000000000L) > 0L) {
                    activity.lytReview.setOnClickListener(activity);
                } else {
                    activity.lytReview.setVisibility(View.GONE);
                }
            } else {
                activity.lytPublicFestival.setVisibility(View.VISIBLE);
                activity.lytPrivateFestival.setVisibility(View.GONE);
                activity.updateFollowButton();
                activity.lytFestivalInfo.setOnClickListener(activity);
                activity.lytFollow.setOnClickListener(activity);
                // A user who is neither member nor admin gets the membership action. Otherwise
                // state 1 or 2 shows send-content, and state 3 or higher shows watch-winners. At
                // state 0 or below, the text and icon keep their layout defaults.
                if (!activity.isMember && !activity.isAdmin) {
                    TextFormatter.setTextRes(activity, R.string.member_ship_lbl, activity.txtFestivalAction);
                    activity.imgFestivalAction.setImageResource(R.drawable.ic_festival_member);
                } else if (activity.festival.getState() == 1 || activity.festival.getState() == 2 && activity.festival.getState() < 3) {
                    TextFormatter.setTextRes(activity, R.string.festival_send_content_lbl, activity.txtFestivalAction);
                    activity.imgFestivalAction.setImageResource(R.drawable.ic_mail);
                } else if (activity.festival.getState() >= 3) {
                    TextFormatter.setTextRes(activity, R.string.winners_announced_watch_lbl, activity.txtFestivalAction);
                    activity.imgFestivalAction.setImageResource(R.drawable.ic_festival_stars_white);
                }
                activity.lytFestivalAction.setOnClickListener(activity);
            }

            activity.txtTitle.setText(activity.festival.getTitle());
            activity.loadCover(activity.festival.getPublicChat().getAvatar().url);
            if (!StringUtils.isEmpty(activity.festival.getFestivalName())) {
                activity.txtNickName.setVisibility(View.VISIBLE);
                activity.txtNickName.setText(activity.festival.getFestivalName());
            } else {
                activity.txtNickName.setVisibility(View.GONE);
            }

            // The same public-chat bit that makes the avatar editable in onClick chooses the
            // camera badge. Without it, a check mark is shown.
            if ((0x800000000L & activity.festival.getPublicChat().getPermissions()) > 0L) {
                activity.imgFestivalState.setImageResource(R.drawable.ic_photo_camera);
            } else {
                activity.imgFestivalState.setImageResource(R.drawable.ic_correct);
            }

            activity.btnMore.setOnClickListener(activity);
            activity.pager.setSwipeEnabled(false);
            activity.tabLayout.setSelectedTabIndicatorColor(activity.getResources().getColor(R.color.festival_color));
            // The 2dp indicator height is converted to pixels using the display density. For
            // example, density 3.0 gives 6 pixels.
            activity.tabLayout.setSelectedTabIndicatorHeight((int) (activity.getResources().getDisplayMetrics().density * 2.0F));
            activity.tabLayout.setTabTextColors(activity.getResources().getColor(R.color.color_text_lite),
                    activity.getResources().getColor(R.color.festival_color));
            activity.tabLayout.setupWithViewPager(activity.pager);
            activity.tabs.clear();

            TabInfo newsTab = new TabInfo();
            newsTab.setTitle(activity.getResources().getString(R.string.festival_news_lbl));
            newsTab.setTabIndex(TAB_NEWS);
            // The content tab is added only when bit 0x80 of the private chat's permissions is
            // set, and it is added before the news tab. At state 3 or below it points to
            // TAB_CONTENT and sets remainingMillis from the yyyy-MM-dd finish date, read as
            // midnight in the default time zone. For example, if that midnight is 36 hours away,
            // the value is 129,600,000. Above state 3 it points to TAB_RESULTS.
            if ((activity.festival.getPrivateChats().get(0).getPermissions() & 0x80L) > 0L) {
                List<TabInfo> contentTabs = activity.tabs;
                TabInfo contentTab = new TabInfo();
                contentTab.setTitle(activity.getResources().getString(R.string.content_label));
                if (activity.festival.getState() <= 3) {
                    contentTab.setTabIndex(TAB_CONTENT);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date endDate = format.parse(activity.festival.getUploadFinishDate());
                        Date now = Calendar.getInstance().getTime();
                        activity.remainingMillis = endDate.getTime() - now.getTime();
                    } catch (ParseException e) {
                        Log.v("Exception", e.getLocalizedMessage());
                    }
                } else if ((0x80L & activity.festival.getPrivateChats().get(0).getPermissions()) > 0L) {
                    contentTab.setTabIndex(FestivalProfileActivity.TAB_RESULTS);
                }
                contentTabs.add(contentTab);
            }
            activity.tabs.add(newsTab);

            List<TabInfo> tabs = activity.tabs;
            // The news tab has just been added, so this list always holds at least one tab at this
            // point. The adapter also gets the chat ids, both permission sets, the state,
            // remainingMillis and a tab marker.
            if (tabs != null && tabs.size() > 0) {
                activity.pagerAdapter = new TabsPagerAdapter3(activity.getSupportFragmentManager(), activity, activity.tabs, activity.festival.getPublicChatId(),
                        activity.festival.getPrivateChatIds().get(0), activity.festival.getPrivateChats().get(0).getPermissions(),
                        activity.festival.getPublicChat().getPermissions(), activity.festival.getState(), activity.remainingMillis, new FestivalProfileTabMarker(activity));
                activity.pager.setAdapter(activity.pagerAdapter);
                // In right-to-left layouts the pager opens on the last tab, and otherwise on the
                // first. With both content and news tabs present, that opens news in RTL and
                // content in LTR.
                if (AppSettings.getInstance().isRtl()) {
                    activity.pager.setCurrentItem(activity.tabs.size() - 1);
                } else {
                    activity.pager.setCurrentItem(0);
                }
                PlayerApp.hideKeyboard(activity);
            }
            PersianTextUtils.applyFontRecursive(activity.tabLayout, "IRANYekanMobileRegular.ttf");
        }
    }

    /**
     * Shares the festival's share URL as plain text through a system chooser, under a fixed
     * subject string. It does nothing while festival is null.
     */
    static void shareFestival(FestivalProfileActivity activity) {
        if (activity.festival != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", "Subject Here");
            intent.putExtra("android.intent.extra.TEXT", activity.festival.getShareUrl());
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isCamera = false;

        // Cancelled results skip all handling but still reach super.
        if (resultCode == Activity.RESULT_OK) {
            // 1560 is the chooser opened by pickAvatarImage. The result counts as a camera capture
            // when there is no data Intent, when its action is IMAGE_CAPTURE, or when it has
            // neither an action nor a data URI. Camera photos are read from captureUri, and
            // gallery picks from the returned URI.
            if (requestCode == 1560) {
                if (data != null) {
                    String action = data.getAction();
                    isCamera = action != null ? action.equals("android.media.action.IMAGE_CAPTURE") : data.getData() == null;
                } else {
                    isCamera = true;
                }

                this.imageUri = isCamera ? this.captureUri : data.getData();
                // Sends the chosen image to the crop screen, asking for 450 by 450 output returned
                // with the result. The result comes back under request 1260.
                Intent intent = new Intent(this, CropImage.class);
                intent.setData(this.imageUri);
                intent.putExtra("return-data", true);
                intent.putExtra("outputX", 450);
                intent.putExtra("outputY", 450);
                this.startActivityForResult(intent, 1260);
            } else if (requestCode == 1260) {
                // The crop screen returns an UploadFile under the extra named data. Its reported
                // length sizes the buffer, and readFully must fill the buffer completely or it
                // throws.
                UploadFile resultData = (UploadFile) data.getParcelableExtra("data");
                // uploadservice 3.3's UploadFile gives a file stream, which can't be rewound, so its
                // bytes are read into one that can. A file that can't be read leaves no stream.
                byte[] bytes = new byte[(int) resultData.length(this)];
                try (DataInputStream in = new DataInputStream(resultData.getStream(this))) {
                    in.readFully(bytes);
                    this.uploadStream = new ByteArrayInputStream(bytes);
                } catch (IOException e) {
                    this.uploadStream = null;
                }
                // Starts the animation drawn in lytCover and makes that view visible while the
                // upload is prepared.
                if (this.uploadStream != null && this.imageUri != null) {
                    this.lytCover.setVisibility(View.VISIBLE);
                    this.animDrawable = (AnimationDrawable) this.lytCover.getDrawable();
                    this.animDrawable.start();

                    // If measuring or hashing throws, uploadResource still runs, receiving size 0
                    // or an empty sha1.
                    String sha1 = "";
                    int size = 0;

                    try {
                        try {
                            // reset moves back to the start, so available then returns the full
                            // byte count. For example, a 40,000-byte crop gives 40,000. Hashing
                            // reads the stream to its end, so a second reset rewinds it for the
                            // next reader.
                            this.uploadStream.reset();
                            size = this.uploadStream.available();

                            try {
                                sha1 = FileUtils.getStreamSha1(this.uploadStream, new FestivalWaitingCallback(this));
                                this.uploadStream.reset();
                            } catch (IOException e) {
                            }
                        } catch (IOException e) {
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    // The display name and MIME type come from imageUri, the image picked before
                    // cropping, not from the cropped data.
                    String mAvatarFileName = FileUtils.getDisplayName(this, this.imageUri);

                    String mAvatarMime = FileUtils.getMimeType(this, this.imageUri);
                    ApiUtils.uploadResource(new FestivalWaitingCallback(this), mAvatarMime, mAvatarFileName, size, sha1, true, new FestivalProfileCallback4(this, mAvatarFileName));
                }
            } else if (requestCode == 8635) {
                // 8635 is the post creation started from the festival action button, and success
                // shows a fixed toast.
                PlayerApp.showShortToast("ارسال اثر با موفقیت انجام شد");
            } else if (requestCode == 23851 || requestCode == 8888) {
                // Returning successfully from membership (23851) or login (8888) reloads the
                // festival, so membership and follow state are refreshed.
                fetchFestival();
            }
        }

        // Reached for every request and result code, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A follow state of 0 means the user is not following. Following also needs the public
        // chat's permission bit, but unfollowing does not check any bit. lytFollow is disabled
        // before either request is sent, to block repeated taps.
        if (view.getId() == R.id.lytFollow) {
            if (this.festival != null) {
                if (this.festival.getFollowState() == 0) {
                    // The public chat must allow following
                    if ((0x200000000L & this.festival.getPublicChat().getPermissions()) > 0L) {
                        if (UserSession.isLoggedOut()) {
                            this.openLogin2();
                        } else {
                            this.lytFollow.setEnabled(false);
                            ApiUtils.followFestival(null, festival.getPublicChatId(), new FestivalFollowCallback(this));
                        }
                    } else {
                        PlayerApp.showShortToast(this.getResources().getString(R.string.follow_denied_msg));
                    }
                } else if (UserSession.isLoggedOut()) {
                    this.openLogin2();
                } else {
                    this.lytFollow.setEnabled(false);
                    ApiUtils.unfollowFestival(null, festival.getPublicChatId(), new FestivalProfileCallback5(this));
                }
            }
        } else if (view.getId() == R.id.lytFestivalAvatar && this.festival != null) {
            // An editable avatar opens the avatar options, otherwise the image viewer
            if ((0x800000000L & this.festival.getPublicChat().getPermissions()) > 0L) {
                this.showAvatarMenu();
            } else if (!StringUtils.isEmpty(this.festival.getPublicChat().getAvatar().previewUrl)) {
                // Opens the image viewer with a shared-element transition from imgAvatar, named
                // postImage. It passes the preview URL, the preview and the full URL of the public
                // chat's avatar.
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.imgAvatar, "postImage");
                Intent intent = new Intent(this.getBaseContext(), ImageViewerActivity.class);
                intent.putExtra("preview_url", this.festival.getPublicChat().getAvatar().previewUrl);
                intent.putExtra("preview", this.festival.getPublicChat().getAvatar().preview);
                intent.putExtra("url", this.festival.getPublicChat().getAvatar().url);
                this.startActivity(intent, transitionActivityOptions.toBundle());
            }
        } else if (view.getId() == R.id.btnMoreOption && this.festival != null) {
            this.showMoreMenu();
        } else if (view.getId() == R.id.lytFestivalAction) {
            // This branch reads festival without a null check, and logged-out users are sent to
            // login (8888).
            if(UserSession.isLoggedOut())
                openLogin2();
            else{
                FestivalChat fc = this.festival.getPrivateChats().get(0);

                long permission = fc.getPermissions();

                // && binds tighter than ||, so the test is: not a member, or state 2 without being
                // admin. For example, a member who is not admin at state 2 goes to membership,
                // while a member who is admin at state 2 gets post creation. Membership returns as
                // 23851 and triggers a reload.
                if (!this.isMember || festival.getState() == 2 && !isAdmin) {
                    Intent membershipIntent = new Intent(this, FestivalMemberShipActivity.class);
                    membershipIntent.putExtra("festival", this.festival);
                    this.startActivityForResult(membershipIntent, 23851);
                } else {
                    if(this.festival.getState() == 1)
                        PlayerApp.showShortToast("هنوز زمان ارسال اثر فرا نرسیده");
                    else if (this.festival.getState() == 2){
                        // The post is created in the first private chat, with that chat's
                        // permissions and the Festival module type. Success returns as 8635.
                        Intent intent = new Intent(this, CreatePostActivity.class);
                        intent.putExtra("extrachatid", this.festival.getPrivateChatIds().get(0));
                        intent.putExtra("permission", permission);
                        intent.putExtra("module_type", ModuleType.Festival);

                        this.startActivityForResult(intent, 8635);
                    }else if(this.festival.getState() >= 3){
                        // Sends the state, the result-show date and the festival id. The first
                        // private chat id is added only when one exists.
                        Intent intent = new Intent(this, FestivalWinnersAnnounceActivity.class);
                        intent.putExtra("festival_state", festival.getState());
                        intent.putExtra("show_result_date", festival.getResultShowDate());
                        intent.putExtra("festival_id", festival.getFestivalId());
                        if (!festival.getPrivateChatIds().isEmpty())
                            intent.putExtra("festival_private_chat_id", festival.getPrivateChatIds().get(0));
                        startActivity(intent);
                    }
                }
            }
        } else if (view.getId() == R.id.btnRetry) {
            this.fetchFestival();
        } else if (view.getId() == R.id.lytFollowing) {
        } else if (view.getId() == R.id.lytFestivalInfo) {
        } else if (view.getId() == R.id.lytReview && this.festival != null) {
            // Opens the post review list for this festival, using its title as the page title.
            Intent intent = new Intent(this, ReviewPostsActivity.class);
            intent.putExtra("module_type", ModuleType.Festival);
            intent.putExtra("festival_id", this.festival.getFestivalId());
            intent.putExtra("page_title", this.festival.getTitle());
            this.startActivity(intent);
        }
    }

    /**
     * Starts the login screen as request 8888, so a successful login reloads the festival in
     * onActivityResult.
     */
    private void openLogin2() {
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivityForResult(intent, 8888);
    }

    /**
     * A notice dialog with confirm and cancel buttons, where each button's listener is built with
     * this activity and the dialog itself.
     */
    final void showResultNotice() {
        final AlertDialog2 dialog = new AlertDialog2(this, this.getResources().getString(R.string.public_lbl_notice), this.getResources().getString(R.string.festival_noyify_result_message), true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getString(R.string.public_lbl_confirm), new FestivalNoticeConfirmListener(this, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(R.string.public_lbl_cancel), new FestivalProfileDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Same structure as showResultNotice, with the publish message and its own pair of listeners.
     */
    final void showPublishNotice() {
        final AlertDialog2 dialog = new AlertDialog2(this, this.getResources().getString(R.string.public_lbl_notice), this.getResources().getString(R.string.festival_publish_message), true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getString(R.string.public_lbl_confirm), new ProfileDialogClickListener(this, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(R.string.public_lbl_cancel), new DismissDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Creates a timestamped temporary JPEG in the app cache for camera apps to write into. If the
     * file cannot be created, the IOException is rethrown unchecked.
     */
    final void pickAvatarImage() {
        File tmpFile = null;

        try {
            tmpFile = File.createTempFile("JPEG_" + (new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US)).format(new Date()) + "_", ".jpg", PlayerApp.getCacheDirectory());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            String packageUrl = this.getPackageName();
            this.captureUri = FileProvider.getUriForFile(this, packageUrl + ".provider", tmpFile);
        } else {
            this.captureUri = Uri.fromFile(tmpFile);
        }

        List allIntents = new ArrayList();
        String packageUrl1 = "android.media.action.IMAGE_CAPTURE";
        Intent intent = new Intent(packageUrl1);
        List listCam = this.getPackageManager().queryIntentActivities(intent, 0);
        Iterator iterator = listCam.iterator();

        // Builds one explicit IMAGE_CAPTURE intent for each camera activity that can handle it,
        // each carrying captureUri as its output.
        while(iterator.hasNext()) {
            ResolveInfo res = (ResolveInfo)iterator.next();
            String packageName= res.activityInfo.packageName;
            Intent intentb = new Intent(intent);
            intentb.setComponent(new ComponentName(packageName, res.activityInfo.name));
            intentb.setPackage(packageName);
            intentb.putExtra("output", this.captureUri);
            allIntents.add(intentb);
        }

        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction("android.intent.action.GET_CONTENT");
        // The camera intents are offered as initial choices alongside the GET_CONTENT image
        // picker. Whichever the user picks comes back as request 1560.
        intent = Intent.createChooser(pickIntent, this.getString(R.string.public_lbl_choose_image));
        intent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) allIntents.toArray(new Parcelable[allIntents.size()]));
        this.startActivityForResult(intent, 1560);
    }

    /**
     * Does nothing until festival is loaded. Follow state 0 shows the follow label with a plus
     * icon and the big rectangle background. Any other value shows the unfollow label with a check
     * icon.
     */
    final void updateFollowButton() {
        if(festival!=null) {
            if (festival.getFollowState() == 0) {
                TextFormatter.setTextRes(this, R.string.follow_festival_lbl, this.txtFollow);
                TextFormatter.setTextColorRes(this, R.color.gray_dark, this.txtFollow);
                lytFollow.setBackgroundResource(R.drawable.shape_btn_big_rectangle);
                imgFollow.setImageResource(R.drawable.ic_plus_gray);
            } else {
                TextFormatter.setTextRes(this, R.string.unfollow_lbl, this.txtFollow);
                TextFormatter.setTextColorRes(this, R.color.gray_dark, this.txtFollow);
                imgFollow.setImageResource(R.drawable.ic_checked_dark_gray);
            }
        }
    }
    /**
     * Offers view-image only when a preview URL exists. With no avatar resource it offers just
     * add, and with one it offers add then remove. For example, an avatar that has both a preview
     * and a resource gives three items.
     */
    public void showAvatarMenu() {
        ArrayList<MoreDialogItem> data = new ArrayList<>();
        final MoreDialog dialog = new MoreDialog(this, data);
        if (!StringUtils.isEmpty(festival.getPublicChat().getAvatar().previewUrl)) {
            data.add(new MoreDialogItem(this.getResources().getString(R.string.view_profile_image), new FestivalImageClickListener(this, dialog)));
        }

        MoreDialogItem item;
        if (StringUtils.isEmpty(festival.getPublicChat().getAvatar().avatarResurceId)) {
            item = new MoreDialogItem(this.getResources().getString(R.string.add_avatar_lbl), new FestivalProfileConfirmListener(this, dialog));
        } else {
            data.add(new MoreDialogItem(this.getResources().getString(R.string.add_avatar_lbl), new FestivalProfileConfirmListener(this, dialog)));
            item = new MoreDialogItem(this.getResources().getString(R.string.remove_avatar_lbl), new FestivalProfileCancelListener(this, dialog));
        }

        data.add(item);
        dialog.show();
    }

    /**
     * Share and rules are always present. An organizer (role 1 on the private chat) also gets
     * watch-winners, announce-winners unless the state is 6, and public view while the state is
     * below 4.
     */
    public void showMoreMenu() {
        ArrayList<MoreDialogItem> data = new ArrayList<>();
        final MoreDialog dialog = new MoreDialog(this, data);
        data.add(new MoreDialogItem(getResources().getString(R.string.share_festival_profile_lbl), new FestivalProfileDismissListener2(this, dialog)));
        data.add(new MoreDialogItem(getResources().getString(R.string.public_lbl_rules), new FestivalAboutClickListener(this, dialog)));

        // Reached from onClick only when festival is loaded, and it needs at least one private
        // chat. For example, an organizer at state 6 sees share, rules and watch-winners, while at
        // state 3 they see all five items.
        FestivalChat fc = this.festival.getPrivateChats().get(0);

        if (fc.getRole() == 1L) {
            data.add(new MoreDialogItem(getResources().getString(R.string.winners_announced_watch_lbl), new FestivalWinnersClickListener(this, dialog)));

            if(festival.getState() != 6)
                data.add(new MoreDialogItem(getResources().getString(R.string.winners_announced_lbl), new FestivalProfileResetListener(this, dialog)));

            if(festival.getState() < 4)
                data.add(new MoreDialogItem(getResources().getString(R.string.festival_public_view_lbl), new FestivalProfileClearListener(this, dialog)));
        }

        dialog.show();
    }

    /**
     * Loads the given URL into imgAvatar as a circle. The bundled festival cover, also cropped to
     * a circle, is shown as the thumbnail until the URL's image arrives.
     */
    public void loadCover(String previewUrl) {
        DrawableRequestBuilder<Integer> thumbnailRequest = Glide
                .with(this)
                .load(R.drawable.festival_cover)
                .bitmapTransform(new CircleCropTransform(this));
        Glide.with(this)
                .load(previewUrl)
                .bitmapTransform(new CircleCropTransform(this))
                .thumbnail(thumbnailRequest)
                .into(this.imgAvatar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so UiEvents no longer delivers events to a
        // destroyed activity.
        UiEvents.getInstance().removeListener(festivalListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
