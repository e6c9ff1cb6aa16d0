/*
 * Shows one live channel: it fetches the channel record from the server, builds an ExoPlayer for
 * the channel's stream URL and lets the video move between the inline frame and a fullscreen
 * dialog. onCreate binds the views and calls loadChannel. showChannel takes the empty view when
 * channel is null; otherwise it calls initPlayer, createFullscreenDialog and
 * bindFullscreenControls in that order. The player is rebuilt on every onResume and released in
 * onPause, onDestroy and releasePlayer. A separate path fills the program list through
 * loadPrograms and showPrograms, and timeOffset shifts the device clock for currentTime.
 */
package com.taldedor.player.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.ChannelProgramAdapter;
import com.taldedor.player.data_access.structure.Channel;
import com.taldedor.player.data_access.structure.ChannelProgram;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.util.ApiUtils;
import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ChannelDetailActivity extends AvaaActivity implements View.OnClickListener {

    /**
     * Built anew by each initPlayer call; onDestroy and releasePlayer stop it only while playing,
     * then release it and null it out.
     */
    SimpleExoPlayer player;
    TextView playingLabel;
    PlayerView playerView;
    TextView nextProgramTimeText;
    TextView noProgramText;
    LinearLayout noProgramLayout;
    TextView detailPlayingButton;
    LinearLayout programDetailLayout;
    TextView startTimeText;
    TextView lengthTimeText;
    /**
     * Set by enterFullscreen and exitFullscreen; onResume reads it to put the player view back
     * into the dialog after a pause.
     */
    boolean fullscreen = false;
    Channel channel;
    private String channelId;
    NestedScrollView mainScroll;
    /**
     * Reset to false whenever initPlayer prepares a source, because playback starts paused; the
     * stop calls on release check it.
     */
    boolean playing = false;
    /**
     * Forwarded unchanged as the "date" extra when the play list screen is opened.
     */
    String date;
    LinearLayout waitingLayout;
    Handler handler = new Handler();
    public Runnable refreshTask = new ChannelProgramTicker(this);
    /**
     * loadPrograms replaces it with a fresh empty list; showPrograms treats null and empty alike
     * as no programs.
     */
    ArrayList<ChannelProgram> programs;
    private RecyclerView playListView;
    ChannelProgramAdapter adapter;
    private ImageView playListButton;
    private Button retryButton;
    private LinearLayout connectionLayout;
    private ImageView emptyImage;
    LinearLayout emptyLayout;
    TextView playingContentName;
    TextView titleText;
    ImageView fullscreenIcon;
    private FrameLayout fullscreenButton;
    Dialog fullscreenDialog;
    int position = 0;
    Animation fadeOutAnimation;

    /**
     * Shared by the channel request and the program request, so both report progress through the
     * same indicator.
     */
    ProgressIndicator loader = new ChannelLoadingIndicator(this);
    /**
     * Milliseconds that currentTime adds to the device clock; it stays 0 until applyServerTime
     * runs, so until then currentTime returns plain device time.
     */
    long timeOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channelId = getIntent().getStringExtra("channel_id");

        setContentView(R.layout.act_channel);
        playerView = (PlayerView) findViewById(R.id.playerView);
        detailPlayingButton = (TextView) findViewById(R.id.btnDetailPlayingContent);
        lengthTimeText = (TextView) findViewById(R.id.txtLengthTime);
        startTimeText = (TextView) findViewById(R.id.txtStartTime);
        playListButton = (ImageView) findViewById(R.id.btnPlayList);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        retryButton = (Button) findViewById(R.id.btnRetry);
        mainScroll = (NestedScrollView) findViewById(R.id.mainScroll);
        emptyImage = (ImageView) findViewById(R.id.imgEmpty);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        TextView emptyText = (TextView) findViewById(R.id.txtEmpty);
        playingContentName = (TextView) findViewById(R.id.txtPlayingContentName);
        playListView = (RecyclerView) findViewById(R.id.rcyPlayList);
        waitingLayout = (LinearLayout) findViewById(R.id.lytWaiting);
        programDetailLayout = (LinearLayout) findViewById(R.id.lytPlayingProgramDetail);
        titleText = (TextView) findViewById(R.id.txtTitle);
        playingLabel = (TextView) findViewById(R.id.txtPlyingLabel);
        noProgramLayout = (LinearLayout) findViewById(R.id.lytNoProgram);
        noProgramText = (TextView) findViewById(R.id.txtNoProgram);
        nextProgramTimeText = (TextView) findViewById(R.id.txtNextProgramTime);

        playListButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        playerView.setOnTouchListener(new ChannelDetailTouchListener(this));

        // Starts the request before the font pass; the reply arrives asynchronously, after
        // onCreate has returned.
        loadChannel();

        // In right-to-left layouts the back arrow is turned 180 degrees so it points the other
        // way.
        if (AppSettings.getInstance().isRtl()) {
            findViewById(R.id.btnBack).setRotation(180);
        }

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    private void loadChannel() {
        // When offline, the content is hidden and the connection layout is shown; its retry button
        // calls loadChannel again.
        if (!AppUtils.isNetworkConnected()) {
            mainScroll.setVisibility(View.GONE);
            connectionLayout.setVisibility(View.VISIBLE);

            return;
        }

        connectionLayout.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);
        loader.start();

        // Builds the request path pieces, for example channelId "42" gives "media", "1",
        // "channel?id=42&include_avatar=true"; a missing extra makes the id the text "null".
        List params = TextFormatter.listOf("media", "1");
        params.add("channel?id=" + channelId + "&include_avatar=true");
        // A RuntimeException thrown while the request is issued is only logged; the screen keeps
        // whatever it was showing.
        try {
            ServerApi.getCached(loader, params, null, new ChannelDetailChannelCallback(this));
        } catch (RuntimeException e) {
            TextFormatter.logError(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            if (playing) {
                player.stop();
            }
            player.release();
            player = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the player view and re-creates the dialog and its controls when the view
        // reference is missing.
        if (playerView == null) {
            playerView = (PlayerView) findViewById(R.id.playerView);
            createFullscreenDialog();
            bindFullscreenControls();
        }

        // Returns at once when the channel has not arrived yet, so a resume before the server
        // reply builds no player.
        initPlayer();

        // onPause dismissed the dialog, so when fullscreen is still set the view is moved back
        // into it and the dialog is shown again with the minimize icon.
        if (fullscreen) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.selector_minimize));
            fullscreenDialog.show();
        }
    }

    final void initPlayer() {
        if (channel == null) return;

        // Adaptive track selection lets the player switch between the stream's quality tracks.
        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        int currentOrientation = getResources().getConfiguration().orientation;
        // Passes resize mode 1 in portrait and 2 in any other orientation.
        playerView.setResizeMode(currentOrientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Network reads use a user agent built from the app's public name and are measured by the
        // bandwidth meter.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getResources().getString(R.string.public_app_name)),
                bandwidthMeter);

        Uri videoUri = Uri.parse(channel.getStreamUrl());

        MediaSource mediaSource;


        // The source type is inferred from the stream URI: Smooth Streaming, DASH and HLS each get
        // their own factory, and anything else is read progressively.
        switch (Util.inferContentType(videoUri)) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(
                        dataSourceFactory).createMediaSource(videoUri);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(
                        dataSourceFactory).createMediaSource(videoUri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(
                        dataSourceFactory).createMediaSource(videoUri);
                break;
            case C.TYPE_OTHER:
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                // The MP3 extractor flag is set only when the URL is non-empty and the device is
                // online.
                if (!StringUtils.isEmpty(channel.getStreamUrl()) && AppUtils.isNetworkConnected()) {
                    extractorsFactory.setMp3ExtractorFlags(2);
                }

                mediaSource = new ProgressiveMediaSource.Factory(
                        dataSourceFactory).setExtractorsFactory(extractorsFactory)
                        .createMediaSource(videoUri);

                break;
            // Any other inferred type throws, so a channel with such a URL makes initPlayer fail.
            default: {
                throw new IllegalStateException(TextFormatter.formatMessage("Unsupported type: ", Util.inferContentType(videoUri)));
            }
        }

        // The source is prepared but play-when-ready is false, so nothing plays until the user
        // starts it.
        player.prepare(mediaSource);

        playerView.setPlayer(player);
        player.setPlayWhenReady(false);
        playing = false;

        player.addListener(new ChannelPlayerStateListener(this));

        // The outline provider combined with clipToOutline clips the video surface to the shape
        // that provider gives.
        playerView.setOutlineProvider(new ChannelOutlineProvider(this));
        playerView.setClipToOutline(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is released and the dialog is dismissed while paused; onResume builds a new
        // player and shows the dialog again if fullscreen is still set.
        if (playerView != null) {
            if (player != null) {
                player.release();
            }
        }

        if (fullscreenDialog != null)
            fullscreenDialog.dismiss();
    }

    /**
     * Starts a new empty list, then asks for the channel's posts using the same loader.
     */
    final void loadPrograms() {
        programs = new ArrayList<>();
        ApiUtils.loadChannelPosts(loader, null, channelId, new ChannelDetailProgramCallback(this));
    }

    final void showPrograms() {
        // With no programs, the grid is hidden and the empty layout shows the channel cover.
        if (programs == null || programs.size() <= 0) {
            playListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            showCover();
            return;
        }

        playListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (adapter == null) {
            // Column count is the screen width divided by 180 dp in pixels, rounded; for example,
            // 1080 px wide at density 3 gives 1080 / 540 = 2 columns.
            int grid = Math.round(ApiUtils.getScreenWidth() / ApiUtils.appDpToPixels(180));
            final RecyclerView.LayoutManager flm = new ChannelDetailLayoutManager(this, PlayerApp.getAppContext(), grid);
            playListView.setNestedScrollingEnabled(false);
            playListView.setHasFixedSize(true);
            playListView.setLayoutManager(flm);

            // The adapter holds the same programs list, so later changes appear through
            // notifyDataSetChanged without a new adapter.
            adapter = new ChannelProgramAdapter(this, grid, programs);
            // The adapter is attached after a 100 ms delay on the view's queue rather than at
            // once.
            playListView.postDelayed(() -> playListView.setAdapter(adapter), 100);
        } else
            adapter.notifyDataSetChanged();
    }

    /**
     * A circle-cropped bundled cover is always prepared; when a channel exists, its avatar preview
     * URL is loaded with that cover as the thumbnail shown until the avatar arrives.
     */
    final void showCover() {
        // Load Cover and Image //
        final DrawableRequestBuilder<Integer> thumRequestBuilder = Glide.with(ChannelDetailActivity.this)
                .load(R.drawable.cover).bitmapTransform(new CircleCropTransform(this));
        if (channel == null) {
            // No channel loaded: only the cover placeholder can be shown
            thumRequestBuilder.into(emptyImage);
            return;
        }
        Glide.with(this)
                .load(channel.getChannelAvatar().previewUrl)
                .bitmapTransform(new CircleCropTransform(this))
                .thumbnail(thumRequestBuilder)
                .into(emptyImage);
    }

    /**
     * Parses the server time with the app's shared date format and stores its distance from device
     * time; a ParseException goes up to applyServerTime's caller.
     */
    private void updateTimeOffset(String now) throws ParseException {
        Date serverDate = PlayerApp.dateFormat.parse(now);
        Date localTime = new Date();
        timeOffset = ApiUtils.millisBetween(localTime, serverDate);
    }


    /**
     * For example, with timeOffset 5000 the result is five seconds after the device clock.
     */
    final Date currentTime() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(new Date().getTime() + timeOffset);
        return calendar.getTime();
    }

    /**
     * The icon and button are looked up inside the player view's controller, so this must run
     * after the player view exists and again whenever it is re-bound.
     */
    final void bindFullscreenControls() {
        fullscreenIcon = playerView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener(new ChannelDetailClickListener(this));
    }

    /**
     * The dialog uses the platform's black, title-less fullscreen theme; the activity is passed in
     * twice.
     */
    final void createFullscreenDialog() {
        fullscreenDialog = new ChannelDetailBackDialog(this, this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first, then retry reloads the channel, and the play list opens
        // only once a channel is loaded, using the loaded channel's id.
        super.onClick(v);

        if (v == retryButton) {
            loadChannel();
        } else if (v == playListButton && channel != null) {
            Intent intent = new Intent(this, ChannelPlayListActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("channel_id", channel.getChannelId());
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dropping the adapter makes showPrograms recompute the column count for the new screen
        // width and install a new layout manager.
        adapter = null;
        showPrograms();
    }

    /**
     * Static form of the release in onDestroy: stop only if playing, then release and clear the
     * field.
     */
    static void releasePlayer(ChannelDetailActivity activity) {
        SimpleExoPlayer player = activity.player;
        if (player != null) {
            if (activity.playing) {
                player.stop();
            }
            activity.player.release();
            activity.player = null;
        }
    }

    /**
     * Shows the empty view with the cover when no channel was loaded; otherwise it sets the title
     * and builds the player before the dialog and controls that depend on it.
     */
    static void showChannel(ChannelDetailActivity activity) {
        if (activity.channel == null) {
            activity.mainScroll.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.showCover();
        } else {
            activity.emptyLayout.setVisibility(View.GONE);
            activity.mainScroll.setVisibility(View.VISIBLE);
            activity.titleText.setText(activity.channel.getChannelName());
            activity.initPlayer();
            activity.createFullscreenDialog();
            activity.bindFullscreenControls();
        }
    }

    /**
     * Forces portrait, moves the player view from the dialog back into the main media frame,
     * dismisses the dialog and restores the fullscreen icon.
     */
    static void exitFullscreen(ChannelDetailActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) activity.playerView.getParent()).removeView(activity.playerView);
        ((FrameLayout) activity.findViewById(R.id.main_media_frame)).addView(activity.playerView);
        activity.fullscreen = false;
        activity.fullscreenDialog.dismiss();
        activity.fullscreenIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_full_screen));
    }

    /**
     * Forces landscape and moves the player view into the dialog; a view has only one parent, so
     * it must be removed from its current one first.
     */
    static void enterFullscreen(ChannelDetailActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((ViewGroup) activity.playerView.getParent()).removeView(activity.playerView);
        activity.fullscreenDialog.addContentView(activity.playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.fullscreenIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_minimize));
        activity.fullscreen = true;
        activity.fullscreenDialog.show();
    }

    /**
     * Static entry point that updates timeOffset from a server time string.
     */
    static void applyServerTime(ChannelDetailActivity activity, String now) throws ParseException {
        activity.updateTimeOffset(now);
    }

}
