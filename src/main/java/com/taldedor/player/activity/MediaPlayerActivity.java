/*
 * Plays one audio or video product of the library in a full-screen ExoPlayer screen, with swipe
 * gestures for seeking, volume and brightness, minute-based bookmarks, skipping between the items
 * of the same content, a timed skim mode and a playback notification. onCreate reads the product
 * from the launching intent, builds the views, registers a call-state listener and media-button
 * receiver, then calls initPlayer, which picks a data source and media source for the product's
 * local path or download link. Playback, seek-bar and notification state meet in fields such as
 * player, isPlaying, isSeeking and duration, which helper classes of this package also read and
 * update. skipToPrevious and skipToNext release the player, reset per-product state and run
 * initPlayer again, so releasePlayer must always come before a new player is built.
 */
package com.taldedor.player.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.control.NotificationHelper;
import app.player.control.ReaderScreen;
import app.player.source.ProductDataSourceFactory;
import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.receivers.HandSetReceiver;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.CountDownTimer;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.widget.ColorButtonLayout;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ir.mehr.app.R;

public class MediaPlayerActivity extends AvaaActivity implements SeekBar.OnSeekBarChangeListener, ReaderScreen {
    SimpleExoPlayer player;
    PlayerView playerView;
    ImageView pageLoadingImage;
    /**
     * Request code matched in onActivityResult; a successful result with this code carries an
     * audioTime extra to seek to.
     */
    int requestCode = 1;
    /**
     * Position in milliseconds that initPlayer seeks to; readIntent fills it from the intent, and
     * the skip methods reset it to 0 so a newly chosen product starts at the beginning.
     */
    private long startAudioTime = 0;

    List<LocalProduct> productList = null;
    /**
     * Index of product in productList, or -1 while the product has not been found in that list.
     */
    int productIndex = -1;
    boolean isPlaying = false;
    /**
     * True while the user drags the progress bar or swipes horizontally; both paths also remove
     * the pending updateSeekRunnable so the bar is not moved under the finger.
     */
    boolean isSeeking = false;

    private List<Bookmark> bookmarks;

    TextView pageIndexerLiveText;
    /**
     * Player duration in milliseconds as last read by updateProgressInfo; negative when ExoPlayer
     * reports it as unknown, and every navigation-bar check requires it to be at least 0.
     */
    long duration;

    LocalProduct product; // Product that active
    ShopContent shopContent;

    PhoneStateListener phoneStateListener;
    ProgressIndicator playbackHelper;

    boolean controlsVisible = false;
    CountDownTimer skimTimer;
    int skimPageIndex = -1;
    private LinearLayout titleBar;
    private TextView productTitleText;
    private ImageView bookmarkButton;
    private LinearLayout actionBar;
    private boolean isFullScreen = false;
    TextView pageIndexerText;
    LinearLayout navigationBar;
    SeekBar progressSeekBar;
    ImageView fastForwardButton;
    ImageView fastBackwardButton;
    ImageView backwardButton;
    ImageView playPauseButton;
    ImageView forwardButton;
    private ImageView fullScreenButton;
    Animation fadeOutAnimation;
    Animation fadeInAnimation;
    AppSettings appSettings;
    AudioManager audioManager;
    ImageView volumeButton;
    LinearLayout volumeControl;
    SeekBar volumeSeekBar;
    int maxVolume;
    ImageView brightnessButton;
    LinearLayout brightnessControl;
    SeekBar brightnessSeekBar;
    /**
     * Whole minute of playback used as the bookmark key; for example a start time of 150000 ms
     * gives 150000 / 1000 / 60 = 2.
     */
    int currentMinute;

    String pageText;
    String lastTimeText;


    float touchDownX = 0;
    float touchDownY = 0;
    TouchMode touchMode = TouchMode.NONE;
    int startVolume;
    int startBrightness;
    long startPosition;

    boolean pausedByCall = false;
    /**
     * Swipe offsets measured as start minus current point, written on ACTION_MOVE and read again
     * on ACTION_UP for the final seek.
     */
    int deltaX;
    int deltaY;
    int absDeltaX;
    int absDeltaY;

    /**
     * Read once in onCreate; onConfigurationChanged does not refresh them, so swipe maths keeps
     * the size from creation time.
     */
    int screenWidth;
    int screenHeight;
    private int savedOrientation;

    Handler handler = new Handler();
    Runnable showNotificationRunnable = () -> {
        // Posts the playback notification. The subtitle falls back to the
        // shop author's name, and is null if there is no author.
        String subTitle = product.getPeopleNames();
        if (StringUtils.isEmpty(subTitle) && shopContent != null)
            if (shopContent.getAuthor() != null)
                subTitle = shopContent.getAuthor().name;
            else
                subTitle = null;

        // A notification is posted only when the product has a positive product id or a local file
        // path.
        if (product.getProductId() > 0 || product.getPath() != null)
            NotificationHelper.startNotification(
                    product.getName(), subTitle, product.getContentId(),
                    product.getProductId(), isPlaying, R.color.White_trans);
    };

    Runnable hideControlsRunnable = new MediaPlayerHideTask(this);
    int skimPages = 0;
    int skimMinutes = 0;
    private boolean skimInitialized = false;
    private Runnable hideVolumeRunnable = new MediaPlayerControlsTask(this);
    Runnable updateSeekRunnable = new MediaPlayerTimeUpdater(this);

    /**
     * Order matters: readIntent runs before the layout so product and startAudioTime exist when
     * setupTouchControls and initPlayer use them.
     */
    @Override
    protected void onCreate(Bundle onCreateState) {

        super.onCreate(onCreateState);
        readIntent(getIntent());

        setSecureWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Inflated only after the full-screen flag is set on the window.
        setContentView(R.layout.act_mediaplayer);

        appSettings = AppSettings.getInstance();
        // set volume
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // set animations
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.invisible_view);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.visible_view);

        playerView = findViewById(R.id.player_view);

        pageIndexerLiveText = findViewById(R.id.txtPageIndexerLive);
        pageLoadingImage = findViewById(R.id.imgPageLoading);
        titleBar = findViewById(R.id.lytTitleBar);
        // Title bar, action bar and bookmark button start hidden; toggleControls below flips
        // controlsVisible from false to true and shows them with an animation.
        titleBar.setVisibility(View.GONE);
        actionBar = findViewById(R.id.lytActionBar);
        actionBar.setVisibility(View.GONE);
        bookmarkButton = findViewById(R.id.imgBookmark);
        bookmarkButton.setVisibility(View.GONE);

        pageIndexerText = findViewById(R.id.txtPageIndexer);
        productTitleText = findViewById(R.id.txtProductTitle);
        productTitleText.setSelected(true);
        PersianTextUtils.applyFontRecursive(pageIndexerText, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(productTitleText, "IRANYekanMobileRegular.ttf");

        navigationBar = findViewById(R.id.lytNavigationBar);
        hideNavigationBar(View.GONE);

        progressSeekBar = findViewById(R.id.audioNavigation);
        progressSeekBar.setOnSeekBarChangeListener(this);

        fullScreenButton = findViewById(R.id.btnFullScreen);
        playPauseButton = findViewById(R.id.btnPlayPause);
        backwardButton = findViewById(R.id.btnBackward);
        forwardButton = findViewById(R.id.btnForward);
        fastBackwardButton = findViewById(R.id.btnFastBackward);
        fastForwardButton = findViewById(R.id.btnFastForward);

        volumeButton = findViewById(R.id.btnVolume);
        volumeControl = findViewById(R.id.lytVolumeControl);
        volumeControl.setVisibility(View.GONE);
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        // Both panel seek bars work in percent, 0 to 100, not in raw stream volume or window
        // brightness units.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new MediaSeekBarListener(this));

        brightnessButton = findViewById(R.id.btnBrightness);
        brightnessControl = findViewById(R.id.lytBrightnessControl);
        brightnessControl.setVisibility(View.GONE);
        brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setOnSeekBarChangeListener(new MediaPlayerSeekListener(this));

        setupTouchControls();

        // Get the telephony manager
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Create a new PhoneStateListener
        phoneStateListener = new MediaPlayerPhoneStateListener(this);

        // Register the listener wit the telephony manager
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        // controlsVisible starts false, so this call shows the controls and schedules them to hide
        // after 10 seconds.
        toggleControls(true);

        initPlayer();

        // When readIntent found no product, initPlayer has returned early and all product setup
        // below is skipped, leaving player null.
        if (product != null) {
            // The bundled cover is the fallback artwork only when there is neither an existing
            // default artwork nor an artwork link.
            if (playerView.getDefaultArtwork() == null && StringUtils.isEmpty(product.getArtworkLink())) {
                playerView.setDefaultArtwork(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.audio_cover)));
                playerView.setUseArtwork(true);
            }
            if (!StringUtils.isEmpty(product.getArtworkLink())) {
                Glide.with(this)
                        .load(product.getArtworkLink())
                        .asBitmap()
                        .placeholder(R.drawable.audio_cover)
                        .error(R.drawable.audio_cover)
                        .into(new PlayerArtworkTarget(this));
            }

            ProductRepository productRepository = new ProductRepository();

            // With a network and a shop content id, the product list comes back through
            // ShopContentLoadListener; otherwise it is read from the local repository at once.
            if (AppUtils.isNetworkConnected() && product.getContentId() > 0) {
                ShopApi.getContent(this, product, null, true, new ShopContentLoadListener(this, productRepository));
            } else {
                productList = productRepository.findByContentId(product.getContentId());
                // Set productIndex
                int k = 0;
                // Linear search for the current product by product id; when nothing matches,
                // productIndex stays -1, which leaves the previous button disabled and enables
                // next whenever the list is not empty.
                while (k < productList.size() &&
                        product.getProductId() != productList.get(k).getProductId()) k++;
                if (k < productList.size()) productIndex = k;
                fastForwardButton.setEnabled(productList != null && productIndex + 1 < productList.size());
                fastBackwardButton.setEnabled(productIndex > 0);
            }

        }

        PersianTextUtils.applyFontRecursive(pageIndexerLiveText, "IRANYekanMobileRegular.ttf");

        // Set the media button event receiver
        ComponentName rc = new ComponentName(this, HandSetReceiver.class);
        // Hardware media buttons are routed to HandSetReceiver while this screen exists.
        audioManager.registerMediaButtonEventReceiver(rc);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Assigned only after the player, views and listeners above are set up.
        sharedState = this;
    }

    /**
     * Builds a fresh player for the current product and starts playback at startAudioTime; it
     * returns without creating a player when product is null.
     */
    private void initPlayer() {
        if (product == null)
            return;

        // 1. Create a default TrackSelector
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        // 2. Create the player
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(videoTrackSelectionFactory)).build();

        playerView.setPlayer(player);
        playerView.setUseController(false);
        playerView.setUseArtwork(false);
        int orientation = getResources().getConfiguration().orientation;
        // Portrait fixes the width and landscape the height; onConfigurationChanged applies the
        // same rule after rotation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

        else
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);


        DataSource.Factory dataSourceFactory;
        // Products for which isAvaFile is true are read through ProductDataSourceFactory, built
        // for that product; all others use the standard factory with an app user agent.
        if (product.isAvaFile()) {
            dataSourceFactory = new ProductDataSourceFactory(product);
        } else {
            dataSourceFactory =
                    new DefaultDataSourceFactory(this,
                            Util.getUserAgent(this, getString(R.string.public_app_name)), null);
        }

        // This is the MediaSource representing the media to be played.
        Uri uri = (product.getPath() != null) ? Uri.fromFile(new File(product.getPath())) :
                Uri.parse(product.getDownloadLink());

        BaseMediaSource mediaSource;
        // inferContentType chooses the source from the URI, for example an .m3u8 link gives
        // TYPE_HLS; any type outside the four handled cases throws and stops the activity.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // The extractor flag is changed only for shop content played while a network is
                // available.
                if (product.getContentId() > 0 && AppUtils.isNetworkConnected())
                    extractorsFactory.setMp3ExtractorFlags(2);
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .setExtractorsFactory(extractorsFactory)
                        .createMediaSource(uri);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        // The loading indicator is started before prepare so it is already running while the
        // source loads.
        getPlaybackHelper().start();

        // Prepare the player with the source.
        player.prepare(mediaSource);

        playerView.setPlayer(player);

        // Seeking before playWhenReady makes playback begin at the saved position instead of at
        // zero.
        player.seekTo(startAudioTime);
        player.setPlayWhenReady(true);

        player.addListener(new MediaPlayerEventListener(this));


    }

    /**
     * Re-posts the notification update after a short delay
     */
    void scheduleNotificationUpdate() {
        handler.removeCallbacks(showNotificationRunnable);
        handler.postDelayed(showNotificationRunnable, 200);
    }

    /**
     * Frees the player and stops the skim timer and notification; safe to call when player is
     * already null.
     */
    private void releasePlayer() {
        if (player != null) {
            // stop is called only while isPlaying is true; release runs in every case, and player
            // is set to null so later calls skip this block.
            if (isPlaying) player.stop();
            player.release();
            player = null;
        }

        if (skimTimer != null)
            skimTimer.cancel();

        // A pending notification post is removed first so it cannot bring the notification back
        // after it is stopped 200 ms later.
        handler.removeCallbacks(showNotificationRunnable);
        handler.postDelayed(() -> NotificationHelper.stopNotification(), 200);

    }

    /**
     * Sets brightness level (in %) and adjusts WindowManager to support it
     *
     * @param level Brightness level in % value
     */
    final void setBrightness(int level) {

        // Any manual level switches automatic brightness off before the new level is stored.
        if (appSettings.isAutoBrightness()) {
            appSettings.setAutoBrightness(false);
        }
        appSettings.setBrightness(level);

        // Getting brightness
        int brightness = appSettings.isAutoBrightness()
                ? appSettings.getAutoBrightnessLevel()
                : appSettings.getBrightness();

        // The window attribute is applied only when auto brightness is off, using the stored
        // brightness setting.
        if (!appSettings.isAutoBrightness()) {

            WindowManager.LayoutParams layout = getWindow().getAttributes();
            // Converts percent to the window's 0 to 1 scale with a floor: level 50 gives 0.5,
            // while level 2 gives 0.02, which is raised to 0.03.
            layout.screenBrightness = (float) brightness / 100;
            if (layout.screenBrightness < 0.03) {
                layout.screenBrightness = (float) 0.03;
            }
            getWindow().setAttributes(layout);
        }

        // The seek bar is updated only when it differs, so a call made from the seek bar's own
        // listener does not set the same progress again.
        if (brightness != brightnessSeekBar.getProgress())
            brightnessSeekBar.setProgress(brightness);
    }

    /**
     * Reads the player duration and refreshes the progress bar, the duration text and the bookmark
     * icon; on the first call for each product it also starts skim mode.
     */
    public void updateProgressInfo() {
        duration = player.getDuration();
        // Skim setup runs once per loaded product. skipToPrevious and skipToNext clear
        // skimInitialized so the next product sets it up again.
        if (!skimInitialized) {
            skimInitialized = true;
            // Skim Mode
            RelativeLayout skimLayout = findViewById(R.id.skimLayout);
            TextView skimChronometerText = findViewById(R.id.skimChronometerTextView);
            TextView skimPageCountText = findViewById(R.id.skimPageCountTextView);

            if (product != null && product.hasSkimKey()) {
                skimPages = product.getSkimPageCount();
                skimMinutes = product.getSkimMinutes();
                long countDownInterval = 1000; // Milliseconds
                skimLayout.setVisibility(View.VISIBLE);
                PersianTextUtils.applyFontRecursive(skimLayout, "IRANYekanMobileRegular.ttf");
                // The countdown runs for skimMinutes in milliseconds with one-second ticks, for
                // example 3 minutes gives 3 * 60 * 1000 = 180000 ms.
                skimTimer = new MediaPlayerCountDownTimer(this, skimMinutes * 60 * 1000, countDownInterval, skimChronometerText, skimPageCountText);
                skimTimer.start();
                // The skim notice dialog is shown immediately when the timer starts.
                onSkimClicked(null);
            } else {
                skimLayout.setVisibility(View.GONE);
            }
        }
        if (duration >= 0) {
            long durationInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            // Formats the duration as minutes and remaining seconds, for example 125000 ms gives 2
            // minutes and 125 - 120 = 5 seconds, shown as 02:05 after the label.
            pageText = String.format(Locale.US, "%s %02d:%02d", getString(R.string.player_lbl_page_of), durationInMinutes, TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(durationInMinutes));

            // The seek bar maximum is the duration in milliseconds, so its progress maps directly
            // to a player position.
            progressSeekBar.setEnabled(true);
            progressSeekBar.setMax((int) duration);
        } else if (navigationBar.getChildCount() > 2) {
            hideNavigationBar(View.GONE);
            navigationBar.removeView(fastBackwardButton);
            actionBar.addView(fastBackwardButton, 1);
            navigationBar.removeView(fastForwardButton);
            actionBar.addView(fastForwardButton, actionBar.getChildCount() - 2);
        }
        updateBookmarkIcon();

    }

    private int getVolumePercent() {
        // Integer percent of the music stream, rounded down: with a maximum of 15 and a current
        // volume of 7 this gives 700 / 15 = 46.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
    }

    /**
     * Restarts the 10-second timer that hides the controls, so each interaction pushes the hide
     * back.
     */
    final void scheduleHideControls() {
        titleBar.removeCallbacks(hideControlsRunnable);
        titleBar.postDelayed(hideControlsRunnable, 10000);
    }

    /**
     * Sets the title and bookmark minute for the current product and installs the swipe handler;
     * the skip methods call it again for each newly chosen product.
     */
    private void setupTouchControls() {
        currentMinute = (int) (startAudioTime / 1000 / 60);

        if (product != null)
            productTitleText.setText(PersianTextUtils.prepareText(product.getName()));

        playerView.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                // Records the starting point and the starting volume, brightness and position, so
                // every later move is applied relative to these values instead of adding up.
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    startVolume = getVolumePercent();
                    startBrightness = appSettings.getBrightness();
                    startPosition = player.getCurrentPosition();
                    touchMode = TouchMode.NONE;
                    // Returning true on ACTION_DOWN keeps the following move and up events coming
                    // to this listener.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    // A touch that never chose a mode is a tap and toggles the controls.
                    if (touchMode == TouchMode.NONE)
                        toggleControls(true);
                    else {
                        if (touchMode == TouchMode.POSITION) {
                            isSeeking = false;
                            // Final seek, the same formula as the preview: on a 1000 px wide
                            // screen a 200 px drag to the left gives 20 percent and moves 20 * 700
                            // = 14000 ms back, and dragging right moves forward.
                            int newPercent = (deltaX * 100 / screenWidth);
                            player.seekTo(startPosition - newPercent * 700);
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    float tDownX = touchDownX;
                    float tDownY = touchDownY;
                    float cX = event.getX();
                    float cY = event.getY();
                    deltaX = (int) (tDownX - cX);
                    deltaY = (int) (tDownY - cY);
                    absDeltaX = Math.abs(deltaX);
                    absDeltaY = Math.abs(deltaY);
                    // The mode is chosen once per gesture, only after both offsets exceed 5 px; a
                    // mostly horizontal drag seeks, otherwise the left half of the screen controls
                    // brightness and the right half controls volume.
                    if (touchMode == TouchMode.NONE && absDeltaX > 5 && absDeltaY > 5) {
                        if (absDeltaX > absDeltaY) {
                            isSeeking = true;
                            navigationBar.removeCallbacks(updateSeekRunnable);
                            touchMode = TouchMode.POSITION;
                        } else {
                            touchMode = tDownX < screenWidth / 2 ? TouchMode.BRIGHTNESS : TouchMode.VOLUME;
                        }
                    }
                    // While a mode is active the controls are kept visible and their hide timer is
                    // restarted on every move.
                    if (touchMode != TouchMode.NONE) {
                        if (!controlsVisible) {
                            toggleControls(false);
                        } else {
                            hideBrightnessControl(false);
                            hideVolumeControl(false);
                        }
                        scheduleHideControls();
                        if (touchMode == TouchMode.POSITION) {
                            int a = (deltaX * 100 / screenWidth);
                            // Only the progress bar moves during the drag; the player itself is
                            // moved on ACTION_UP.
                            progressSeekBar.setProgress((int) startPosition - a * 700);


                            navigationBar.post(updateSeekRunnable);
                        } else if (touchMode == TouchMode.BRIGHTNESS) {
                            showBrightnessControl(false);
                            // Upward movement raises brightness by one percent per 20 px, for
                            // example 200 px up adds 10.
                            int newBrightness = startBrightness + (deltaY / 20);
                            setBrightness(newBrightness);
                        } else if (touchMode == TouchMode.VOLUME) {
                            showVolumeControl(false);
                            // Upward movement raises the volume by its share of the screen height,
                            // for example 400 px on a 2000 px screen adds 20 percent; setVolume
                            // clamps the result to 0 to 100.
                            int newVolume = startVolume + (deltaY * 100 / screenHeight);
                            setVolume(newVolume);
                        }
                    }
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Bookmarks in this screen are keyed by page 0 and the current minute; the button's tag holds
     * the last shown state so the selection changes only when that state changes.
     */
    final void updateBookmarkIcon() {
        boolean isBookmarked = isBookmarked(0, currentMinute);
        if (bookmarkButton.getTag() == null ||
                ((Boolean) bookmarkButton.getTag()) != isBookmarked)
            if (isBookmarked)
                bookmarkButton.setSelected(true);
            else
                bookmarkButton.setSelected(false);

        bookmarkButton.setTag(isBookmarked);
    }

    @SuppressLint("StaticFieldLeak")
    void loadProductImage(int minute, ShopProduct sProduct) {
        try {
            URL eUrl = new URL(sProduct.getDownloadLink());
            new RangeCheckTask(this, eUrl, sProduct, minute).execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the current product's bookmarks on first use and keeps them in bookmarks; the skip
     * methods reset that list to null so the next lookup reloads for the new product.
     */
    private Bookmark findBookmark(int page, int audioPosition) {

        if (bookmarks == null)
            bookmarks = new BookmarkRepository().getBookmarks(product.getProductId());

        if (bookmarks != null) {
            for (Bookmark b : bookmarks) {
                if (b.page == page && b.audioPosition == audioPosition)
                    return b;
            }
        }
        return null;
    }

    /**
     * Hides the brightness panel and, when the controls are visible and the duration is known,
     * brings back the navigation bar that showBrightnessControl hid.
     */
    final void hideBrightnessControl(boolean animate) {
        if (animate)
            brightnessControl.startAnimation(fadeOutAnimation);
        brightnessControl.setVisibility(View.GONE);
        brightnessButton.setSelected(false);
        if (controlsVisible && navigationBar.getVisibility() == View.GONE && duration >= 0)
            setNavigationBarVisibility(View.VISIBLE, animate);
    }

    /**
     * Hides the volume panel and, under the same conditions as the brightness panel, brings back
     * the navigation bar that showVolumeControl hid.
     */
    void hideVolumeControl(boolean animate) {
        if (animate)
            volumeControl.startAnimation(fadeOutAnimation);
        volumeControl.setVisibility(View.GONE);
        volumeButton.setSelected(false);
        if (controlsVisible && navigationBar.getVisibility() == View.GONE && duration >= 0)
            setNavigationBarVisibility(View.VISIBLE, animate);
    }

    /**
     * Applies controlsVisible to the title bar, bookmark button, action bar and navigation bar;
     * each view is animated only when its visibility actually changes, so repeated calls do not
     * replay animations.
     */
    void setControlsVisible(boolean animate) {
        if (controlsVisible) {
            if (titleBar.getVisibility() == View.GONE) {
                if (animate)
                    titleBar.startAnimation(fadeInAnimation);
                titleBar.setVisibility(View.VISIBLE);
            }
            if (bookmarkButton.getVisibility() == View.GONE) {
                if (animate)
                    bookmarkButton.startAnimation(fadeInAnimation);
                bookmarkButton.setVisibility(View.VISIBLE);
            }
            if (actionBar.getVisibility() == View.GONE) {
                if (animate)
                    actionBar.startAnimation(fadeInAnimation);
                actionBar.setVisibility(View.VISIBLE);
            }
            if (navigationBar.getVisibility() == View.GONE && duration >= 0)
                setNavigationBarVisibility(View.VISIBLE, animate);
        } else {
            if (titleBar.getVisibility() == View.VISIBLE) {
                if (animate)
                    titleBar.startAnimation(fadeOutAnimation);
                titleBar.setVisibility(View.GONE);
            }
            if (bookmarkButton.getVisibility() == View.VISIBLE) {
                if (animate)
                    bookmarkButton.startAnimation(fadeOutAnimation);
                bookmarkButton.setVisibility(View.GONE);
            }
            if (actionBar.getVisibility() == View.VISIBLE) {
                if (animate)
                    actionBar.startAnimation(fadeOutAnimation);
                actionBar.setVisibility(View.GONE);
            }
            if (navigationBar.getVisibility() == View.VISIBLE && duration >= 0)
                setNavigationBarVisibility(View.GONE, animate);

            // Hiding the controls also closes any open volume or brightness panel.
            if (volumeControl.getVisibility() == View.VISIBLE)
                hideVolumeControl(animate);
            if (brightnessControl.getVisibility() == View.VISIBLE)
                hideBrightnessControl(animate);
        }
    }

    /**
     * Only one panel is open at a time: the volume panel and the navigation bar are hidden first,
     * and the panel itself appears only while the controls are visible.
     */
    private void showBrightnessControl(boolean animate) {
        if (volumeControl.getVisibility() == View.VISIBLE)
            hideVolumeControl(animate);
        if (navigationBar.getVisibility() == View.VISIBLE && duration >= 0)
            setNavigationBarVisibility(View.GONE, animate);
        if (controlsVisible) {
            if (animate)
                brightnessControl.startAnimation(fadeInAnimation);
            brightnessControl.setVisibility(View.VISIBLE);
            brightnessButton.setSelected(true);
        }
        // Both panels share hideVolumeRunnable and close it after 10 seconds; the timer is
        // restarted even when the panel was not made visible.
        volumeControl.removeCallbacks(hideVolumeRunnable);
        volumeControl.postDelayed(hideVolumeRunnable, 10000);
    }

    private void showVolumeControl(boolean animate) {
        if (brightnessControl.getVisibility() == View.VISIBLE)
            hideBrightnessControl(animate);
        if (navigationBar.getVisibility() == View.VISIBLE && duration >= 0)
            setNavigationBarVisibility(View.GONE, animate);
        if (controlsVisible) {
            if (animate)
                volumeControl.startAnimation(fadeInAnimation);
            volumeControl.setVisibility(View.VISIBLE);
            // The panel's seek bar is synced to the real stream volume each time it is shown,
            // since hardware keys can change the volume in between.
            volumeSeekBar.setProgress(getVolumePercent());
            volumeButton.setSelected(true);
        }
        volumeControl.removeCallbacks(hideVolumeRunnable);
        volumeControl.postDelayed(hideVolumeRunnable, 10000);
    }

    private void toggleControls(boolean animate) {
        // Flips the flag first, because setControlsVisible reads it; the auto-hide timer is armed
        // only when the controls become visible.
        controlsVisible = !controlsVisible;
        setControlsVisible(animate);
        if (controlsVisible) {
            titleBar.removeCallbacks(hideControlsRunnable);
            titleBar.postDelayed(hideControlsRunnable, 10000);
        }
    }

    void setNavigationBarVisibility(int visibility, Boolean animate) {
        // Live content never shows the navigation bar; requests to hide it still go through.
        if (visibility == View.VISIBLE
                && shopContent != null
                && shopContent.getTypeId() == ContentType.Live.ordinal()) {
            return;
        }
        if (animate)
            navigationBar.startAnimation(
                    visibility == View.VISIBLE ? fadeInAnimation : fadeOutAnimation);
        navigationBar.setVisibility(visibility);
    }

    /**
     * A bookmark counts only when its action is ADD; an entry with any other action is treated as
     * not bookmarked.
     */
    public boolean isBookmarked(int page, int audioPosition) {
        Bookmark fBookmark = findBookmark(page, audioPosition);
        return fBookmark != null && fBookmark.action.equals("ADD");
    }

    /**
     * Returns whether the bookmark is active afterwards: a missing one is created and stored, an
     * active one is marked deleted and dropped from the list, and any other found entry is
     * switched back to ADD with the new text.
     */
    public boolean toggleBookmark(int page, int audioPosition, String text) {
        BookmarkRepository bookmarkRepository = new BookmarkRepository();
        Bookmark fBookmark = findBookmark(page, audioPosition);
        if (fBookmark == null) {
            fBookmark = new Bookmark();
            fBookmark.productId = product.getProductId();
            fBookmark.userId = UserSession.getUserId();
            fBookmark.page = page;
            fBookmark.audioPosition = audioPosition;
            fBookmark.text = text;
            fBookmark.action = "ADD";
            bookmarkRepository.addBookmark(fBookmark);
            bookmarks.add(fBookmark);

        } else if (fBookmark.action.equals("ADD")) {
            bookmarkRepository.markBookmarkDeleted(fBookmark);
            bookmarks.remove(fBookmark);
            fBookmark = null;
        } else {
            fBookmark.action = "ADD";
            fBookmark.text = text;
            bookmarkRepository.updateBookmark(fBookmark);
            bookmarks.add(fBookmark);
        }
        return fBookmark != null;
    }

    @Override
    public void togglePlayback() {
        // Toggles play and pause based on isPlaying.
        player.setPlayWhenReady(!isPlaying);
    }

    /**
     * Created on first use and then reused, so initPlayer calls on later products start the same
     * indicator.
     */
    public ProgressIndicator getPlaybackHelper() {
        if (playbackHelper == null)
            playbackHelper = new MediaLoadingCallback(this);
        return playbackHelper;
    }

    /**
     * Loads the product only when none is set, so a later call from onActivityResult keeps the
     * current product and updates just the start time; with no extras nothing changes.
     */
    public void readIntent(Intent intent) {
        final Bundle e = intent.getExtras();
        if (e == null)
            return;

        if (product == null) {
            product = new ProductRepository().getById(
                    e.getLong("productId", 1));
        }

        if (product == null)
            return;

        // Without an audioTime extra, playback resumes from the product's last saved position.
        this.startAudioTime = e.getLong("audioTime", (long) product.getLastAudioTimePos());
    }

    @Override
    public void rewind() {

        // Rewinds 15 s, clamped at 0.
        long currentPosition = player.getCurrentPosition();
        // For example 10000 ms becomes 0, and 40000 ms becomes 25000.
        if (currentPosition < 15000)
            currentPosition = 0;
        else
            currentPosition -= 15000;
        player.seekTo(currentPosition);
    }

    void hideNavigationBar(int visibility) {
        setNavigationBarVisibility(visibility, false);
    }

    /**
     * Sets volume and adjusts seek bar
     *
     * @param volumePercent Volume level in %
     */
    protected void setVolume(int volumePercent) {
        // Limiting volume
        int volume = Math.max(0, Math.min(100, volumePercent));

        if (volume != volumeSeekBar.getProgress())
            volumeSeekBar.setProgress(volume);
        int v = (maxVolume * volume) / 100;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        Log.e("volome", String.valueOf(volume));
        Log.e("getVolume", String.valueOf(getVolumePercent()));
    }

    @Override
    public void fastForward() {
        // The target is not compared with the duration.
        long currentPosition = player.getCurrentPosition();
        // Skips forward 15 s.
        player.seekTo(currentPosition + 15000);
    }

    @Override
    public void skipToPrevious() {
        // Switches to the previous product, skipping null entries. If all
        // earlier entries are null, the index ends at -1, the buttons are refreshed and nothing is
        // switched.
        if (productList == null || productIndex <= 0) return;

        // Steps back over null entries, for example from index 2 in [A, null, C] it passes the
        // null at 1 and stops at 0.
        do {
            productIndex--;
        } while (productIndex >= 0 && productList.get(productIndex) == null);
        fastForwardButton.setEnabled(productIndex + 1 < productList.size());
        fastBackwardButton.setEnabled(productIndex > 0);

        if (productIndex < 0) return;
        // The old player is released before product changes, and the new product's id is written
        // to the intent, bookmarks are cleared and the start time is reset before initPlayer
        // builds the new player.
        releasePlayer();
        product = productList.get(productIndex);
        bookmarks = null;
        getIntent().putExtra("productId", product.getProductId());
        startAudioTime = 0;
        setupTouchControls();
        // Cleared so updateProgressInfo sets up skim mode again for the new product.
        skimInitialized = false;
        initPlayer();
    }

    @Override
    public void skipToNext() {
        // Switches to the next product, skipping null entries. If no
        // non-null entry follows, nothing is switched.
        if (productList == null || productIndex + 1 >= productList.size()) return;
        // Steps forward over null entries; with productIndex at -1 the first step goes to index 0.
        do {
            productIndex++;
        } while (productIndex < productList.size() && productList.get(productIndex) == null);
        fastForwardButton.setEnabled(productIndex + 1 < productList.size());
        fastBackwardButton.setEnabled(productIndex > 0);

        if (productIndex >= productList.size()) return;
        releasePlayer();
        product = productList.get(productIndex);
        bookmarks = null;
        getIntent().putExtra("productId", product.getProductId());
        startAudioTime = 0;
        setupTouchControls();
        skimInitialized = false;
        initPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with the request code this activity uses move the player to the
        // returned time.
        if (resultCode != RESULT_OK) return;
        if (requestCode == this.requestCode) {
            readIntent(data);
            player.seekTo(startAudioTime);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any click restarts the controls' hide timer before it is dispatched.
        scheduleHideControls();
        if (view.getId() == R.id.mainLayout)
            toggleControls(true);
        else if (view == bookmarkButton) {
            String text = String.format(Locale.US, "%s %d", getString(R.string.player_lbl_minute), currentMinute);
            toggleBookmark(0, currentMinute, text);
            updateBookmarkIcon();
        } else if (view == fullScreenButton) {
            // Full screen saves the current requested orientation and forces landscape; the second
            // press restores the saved orientation.
            if (!isFullScreen) {
                savedOrientation = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isFullScreen = true;
                fullScreenButton.setImageResource(R.drawable.selector_minimize);
            } else {
                setRequestedOrientation(savedOrientation);
                isFullScreen = false;
                fullScreenButton.setImageResource(R.drawable.selector_full_screen);
            }
        } else if (view == productTitleText) {
            product.showDetail(this, 5, true);
        } else if (view.getId() == R.id.imgComment)
            product.showDetail(this, 0, true);
        else if (view.getId() == R.id.btnBookmarkList)
            product.showDetail(this, 3, true);
        else if (view.getId() == R.id.imgTOC) {
            product.showDetail(this, 4, true);
        } else if (view == volumeButton) {

            if (volumeControl.getVisibility() == View.VISIBLE)
                hideVolumeControl(true);
            else
                showVolumeControl(true);
        } else if (view == brightnessButton) {
            if (brightnessControl.getVisibility() == View.VISIBLE)
                hideBrightnessControl(true);
            else
                showBrightnessControl(true);
        } else if (view == fastBackwardButton) {
            skipToPrevious();
        } else if (view == fastForwardButton) {
            skipToNext();
        } else if (view == forwardButton) {
            fastForward();
        } else if (view == backwardButton) {
            rewind();
        } else if (view == playPauseButton) {
            togglePlayback();
        } else if (view == fullScreenButton) {
            // handled above
        } else if (view.getId() == R.id.btnBookmarkList) {
            product.showDetail(this, 3, true);
        } else if (view.getId() == R.id.btnVolumeUp) {
            // The hardware-free buttons step volume and brightness by 10 percentage points;
            // setVolume clamps the result.
            setVolume(getVolumePercent() + 10);
        } else if (view.getId() == R.id.btnVolumeDown) {
            setVolume(getVolumePercent() - 10);
        } else if (view.getId() == R.id.btnBrightnessUp) {
            setBrightness(appSettings.getBrightness() + 10);
        } else if (view.getId() == R.id.btnBrightnessDown) {
            setBrightness(appSettings.getBrightness() - 10);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the resize rule used in initPlayer after rotation; playerView is checked because
        // this can run before the view is found.
        if (playerView != null)
            playerView.setResizeMode(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH : AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
    }

    @Override
    protected void onDestroy() {
        // The call-state listener is unregistered with LISTEN_NONE before the player is released.
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        releasePlayer();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current position when the screen is paused, so readIntent can resume from it
        // as the default start time next time.
        if (player != null && product != null)
            LocalProduct.saveReadPosition(product, 0, 0, player.getCurrentPosition());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user restart the time updater and the hide timer; progress set
        // from code is ignored here.
        if (fromUser) {
            navigationBar.post(updateSeekRunnable);
            scheduleHideControls();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        navigationBar.removeCallbacks(updateSeekRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed each time the screen returns to the foreground.
        updateBookmarkIcon();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        // Progress is already a position in milliseconds because the bar's maximum is the
        // duration.
        player.seekTo(seekBar.getProgress());
    }

    public void onSkimClicked(View view) {
        BaseDialog dialog = new BaseDialog(this);
        // The title feature is requested before setContentView, as Android requires for window
        // features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.skim_dilog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ApiUtils.dpToPixels(this, 300.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView title = dialog.findViewById(R.id.txtTitle);
        title.setText(getString(R.string.public_lbl_notice));

        TextView description;
        description = dialog.findViewById(R.id.txtDescription);

        final String message;
        // The message that mentions pages is used only when more than one skim page is allowed;
        // otherwise the minutes-only message is shown.
        if (skimPages > 1) {
            message = StringUtils.formatResource(R.string.player_msg_skim_msg, skimMinutes, skimPages);
        } else {
            message = StringUtils.formatResource(R.string.player_msg_skim_msg_media, skimMinutes);
        }
        description.setText(message);

        ColorButtonLayout button = dialog.findViewById(R.id.btnSubmit);
        button.setOnClickListener(new DialogDismissClickListener4(this, dialog));
        dialog.show();
    }

    /**
     * Current gesture of the swipe handler; it stays NONE until the finger moves more than 5 px on
     * both axes, and ACTION_DOWN resets it.
     */
    enum TouchMode {
        NONE,
        POSITION,
        VOLUME,
        BRIGHTNESS
    }
}
