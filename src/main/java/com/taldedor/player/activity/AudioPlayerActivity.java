/*
 * Plays an audio book while showing its current page, and gives overlay controls for playback,
 * seeking, volume, brightness and bookmarks. onCreate reads the product and saved position from
 * the launching intent and wires up the views. It then registers this activity as the controls of
 * the shared BookManager and AudioManager2 instances, and either opens the product, loads a page
 * or refreshes the running session. Those instances call back into the ReaderScreen and ReaderView
 * methods: onPageLoaded swaps in the new page, setProductId receives the playback position in
 * milliseconds, and showMenu or hideMenu switch the play/pause icon. A non-negative audioLength
 * selects minute-based bookmarks and the time navigation bar; a negative length switches to
 * page-based bookmarks. controlsVisible is flipped by showPrevious and applied by
 * updateControlsVisibility, and delayed runnables hide the controls after five seconds.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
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

import app.player.control.AudioManager2;
import app.player.control.BookManager;
import app.player.control.NotificationHelper;
import app.player.control.ReaderScreen;
import app.player.control.ReaderView;
import app.book.format.BookContent;
import app.reader.AnnotateView;
import app.reader.PageView;
import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.receivers.HandSetReceiver;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.CountDownTimer;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.HintOverlayLayout;
import com.taldedor.player.utils.ui.TwoDScrollView;
import com.taldedor.player.widget.ColorButtonLayout;
import com.taldedor.player.widget.SentencePageView;

import ir.mehr.app.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Receives reader callbacks from the book manager and audio controller, drags on the position seek
 * bar, and long presses on the page; taps arrive through onClick, which is overridden from the
 * base activity.
 */
public class AudioPlayerActivity extends AvaaActivity implements ReaderScreen, ReaderView,
        SeekBar.OnSeekBarChangeListener, View.OnLongClickListener {
    /**
     * Total audio length in milliseconds. Zero means not yet resolved and is filled in by
     * onPageLoaded; a negative value selects page mode, with no time bar and page-based bookmarks.
     */
    long                audioLength;
    Animation           hideAnimation;      // Menu hide animation
    Animation           showAnimation;      // Menu show animation
    BookManager         playerManager;
    AppSettings         audioSettings;
    AudioManager2       audioController;
    AudioManager        audioManager;
    ImageView           volumeButton;
    LinearLayout        volumeControlLayout;
    SeekBar             volumeSeekBar;
    /**
     * Highest index of the music stream, used to convert between stream steps and the 0..100
     * percent scale of the volume seek bar.
     */
    int                 maxVolume;
    ImageView           brightnessButton;
    LinearLayout        brightnessControlLayout;
    SeekBar             brightnessSeekBar;
    ShopContent         shopContent;
    PhoneStateListener  phoneStateListener;
    CountDownTimer      skimTimer;
    private ImageView   backwardButton;
    private ImageView   fastForwardButton;
    private ImageView   fastBackwardButton;
    private TextView    productTitleView;
    private HintOverlayLayout loadingIndicator;
    private LinearLayout titleBar;
    private ImageView    forwardButton;
    private ImageView    playPauseButton;
    private ImageView    bookmarkIcon;
    private LinearLayout actionBar;
    private TextView     pageIndexText;
    private TwoDScrollView scrollView;
    public ImageView pageLoadingImage;
    private LinearLayout navigationBar;
    private SeekBar      audioNavigationSeekBar;
    private ImageView    shareButton;
    private ImageView    settingsButton;
    private AnnotateView pageView;
    /**
     * Current playback minute, computed as milliseconds / 60000; in audio mode it is the key for
     * bookmarks.
     */
    private int          audioMinute;
    /**
     * Cached "of total length" suffix for the time label, built once on the first position update.
     */
    private String       pageOfLabel;
    /**
     * Last time label shown, so the text view and seek bar are only touched when the label
     * changes.
     */
    private String       lastTimeText;
    private LocalProduct product                  = null;
    /**
     * Position to open at; filled from intent extras, with the product's last read values as
     * defaults.
     */
    private int          savedPageIndex           = 0;
    private int          savedSentenceIndex       = 0;
    private int          savedHeadingIndex        = 0;
    private long         savedAudioTime           = 0;
    // Is menu visible by now?
    boolean controlsVisible = false;
    /**
     * When true, updateControlsVisibility keeps the controls shown whatever controlsVisible says;
     * onBackPressed clears it.
     */
    private boolean       userLocked                   = false;
    private boolean       isStoryBook                  = false;
    /**
     * Starts at -1 so the first position update always refreshes the bookmark icon.
     */
    private int           lastMinute                   = -1;
    boolean               wasPlayingBeforeCall         = false;
    /**
     * Holds the product's skim minutes, used as the countdown length and in the skim notice text.
     */
    int                   skimPageCount                = 0;
    /**
     * Skim page count from the product, decremented each time a different page is shown.
     */
    int                   skimPages                    = 0;
    /**
     * Index of the page last counted against skimPages; -1 means none has been counted yet.
     */
    int                   lastSkimPage                 = -1;
    private boolean       skimShown                    = false;
    Handler               uiHandler                    = new Handler();
    /**
     * Builds the notification subtitle. It tries the product's people names first, then the book
     * info labels, then the shop content's author name.
     */
    Runnable titleUpdateRunnable                       = () -> {
        String title = product.getPeopleNames();

        if (StringUtils.isEmpty(title)) {
            if (playerManager != null && playerManager.book != null)
                title = playerManager.book.getBookInfo().joinLabels();
        }

        // The trailing else pairs with the innermost if, so the title becomes null only when
        // shopContent exists but has no author.
        if (StringUtils.isEmpty(title)) if (shopContent != null) if (shopContent.getAuthor() != null)
            title = shopContent.getAuthor().name;
        else title = null;

        // A notification is posted only for a product with a positive id or a local path.
        if (product.getProductId() > 0 || product.getPath() != null)
            NotificationHelper
                    .startNotification(product.getName(), title, product.getContentId(),
                            product.getProductId(), audioController.isPlaying(),
                            R.color.White_trans);
    };
    /**
     * Posted five seconds after the volume or brightness panel opens on a non-story book; each new
     * open removes the pending one first.
     */
    private Runnable hideControlsDelayRunnable = new AudioPlayerUiUpdater(this);

    /**
     * Sets the visibility of the backward (rewind) button; the comparison avoids a redundant call
     * when the state already matches.
     */
    @Override
    public void setBackgroundColor(int visibility) {
        if (backwardButton.getVisibility() != visibility)
            backwardButton.setVisibility(visibility);
    }

    /**
     * Sets the visibility of the forward button, skipping the call when it already matches.
     */
    @Override
    public void setContentId(int visibility) {
        if (forwardButton.getVisibility() != visibility)
            forwardButton.setVisibility(visibility);
    }

    /**
     * Sets the visibility of the volume button, skipping the call when it already matches.
     */
    @Override
    public void setPageIndex(int visibility) {
        if (volumeButton.getVisibility() != visibility)
            volumeButton.setVisibility(visibility);
    }

    @Override
    public void setPlayPauseVisibility(int visibility) {
        if (playPauseButton.getVisibility() != visibility)
            playPauseButton.setVisibility(visibility);
    }

    @Override
    public void onPageLoaded() {
        // Every completed page load clears the controller's paused flag.
        audioController.setPaused(false);

        // The skim timer is set up only once, for the first loaded page
        if (!skimShown) {
            skimShown = true;
            RelativeLayout skimLayout = findViewById(R.id.skimLayout);
            TextView skimChronometer = findViewById(R.id.skimChronometerTextView);
            TextView skimPageCountText = findViewById(R.id.skimPageCountTextView);

            // The countdown runs for skimPageCount minutes and ticks once a second; for example, 5
            // minutes gives 5 * 60 * 1000 = 300000 ms. The notice dialog is shown right away
            // through onSkimClicked.
            if (product != null && product.hasSkimKey()) {
                skimPages = product.getSkimPageCount();
                skimPageCount = product.getSkimMinutes();
                skimLayout.setVisibility(View.VISIBLE);
                PersianTextUtils.applyFontRecursive(skimLayout, "IRANSansMobile.ttf");
                CountDownTimer timer = new SkimCountDownTimer(this, skimPageCount * 60 * 1000, 1000,
                        skimChronometer, skimPageCountText);
                timer.start();
                skimTimer = timer;
                onSkimClicked(null);
            } else skimLayout.setVisibility(View.GONE);
        }

        // The length is resolved once. It comes from the book's "audio-length" attribute (default
        // "0") and falls back to the controller's duration when that is also zero. Long.parseLong
        // throws if the attribute is not numeric.
        if (audioLength == 0) {
            audioLength = Long.parseLong(playerManager.book.getBookInfo().getAttribute("audio-length", "0"));
            if (audioLength == 0) audioLength = audioController.getDuration();
        }

        if (audioLength >= 0) {
            audioNavigationSeekBar.setEnabled(true);
            // The seek bar works in milliseconds, so its maximum is the length cast to int.
            audioNavigationSeekBar.setMax((int) audioLength);
        } else if (navigationBar.getChildCount() > 2) {
            // Without a known audio length the fast seek buttons move to the action bar
            navigationBar.setVisibility(View.GONE);
            // In page mode the two fast-seek buttons move into the action bar: fast backward goes
            // in at index 1 and fast forward just before the last two children. This runs only
            // while the navigation bar still holds more than two children.
            navigationBar.removeView(fastBackwardButton);
            actionBar.addView(fastBackwardButton, 1);
            navigationBar.removeView(fastForwardButton);
            actionBar.addView(fastForwardButton, actionBar.getChildCount() - 2);
        }

        // The previous page view is removed and released before the new one replaces it.
        scrollView.removeAllViews();
        if (pageView != null) pageView.release();

        SentencePageView currentPage = playerManager.getPageView();
        if (currentPage != null) {
            pageView = new AnnotateView(this, this, currentPage);
            // skimPages drops only when the page index changes, so reloading the same page is not
            // counted twice. For example, loads of pages 3, 3 and 4 decrement it twice.
            if (lastSkimPage != currentPage.getPageIndex()) {
                lastSkimPage = currentPage.getPageIndex();
                skimPages--;
            }
            scrollView.addView(pageView);
            pageView.setOnLongClickListener(this);
            // Taps on the page go through onClick, which restarts the story-book hide timer.
            pageView.setOnClickListener(this);
            scrollView.invalidate();
        }

        updateBookmarkIcon();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any tap restarts the auto-hide countdown of story-book controls.
        resetHideTimer();

        // In audio mode the bookmark is keyed by minute with page 0, for example "<minute label>
        // 12". In page mode it is keyed by page index with minute 0 and shown one-based.
        if (view == bookmarkIcon) {
            if (audioLength >= 0) {
                String title = String.format(Locale.US, "%s %d", getString(R.string.player_lbl_minute),
                        audioMinute);
                playerManager.toggleBookmark(0, audioMinute, title);
            } else {
                String title = String.format(Locale.US, "%s %d", getString(R.string.player_lbl_page),
                        playerManager.getPageIndex() + 1);
                playerManager.toggleBookmark(playerManager.getPageIndex(), 0, title);
            }

            updateBookmarkIcon();
        } else if (view == volumeButton) {
            if (volumeControlLayout.getVisibility() == View.VISIBLE)
                hideVolumeControl();
            else {
                if (brightnessControlLayout.getVisibility() == View.VISIBLE)
                    hideBrightnessControl();

                // The navigation bar is only shown in audio mode, so only then is it hidden to
                // make room for the panel.
                if (navigationBar.getVisibility() == View.VISIBLE && audioLength >= 0) {
                    navigationBar.startAnimation(hideAnimation);
                    navigationBar.setVisibility(View.GONE);
                }

                // The panel opens only while the controls are visible; its seek bar is first
                // synced to the current system volume percent.
                if (controlsVisible) {
                    volumeControlLayout.startAnimation(showAnimation);
                    volumeControlLayout.setVisibility(View.VISIBLE);
                    volumeSeekBar.setProgress(getVolumePercent());
                    volumeButton.setSelected(true);
                }

                // Removing the pending runnable before posting makes repeated taps restart the
                // 5000 ms timer instead of stacking several hides.
                if (!isStoryBook) {
                    volumeControlLayout.removeCallbacks(hideControlsDelayRunnable);
                    volumeControlLayout.postDelayed(hideControlsDelayRunnable, 5000);
                }
            }
        } else if (view == brightnessButton) {
            if (brightnessControlLayout.getVisibility() == View.VISIBLE)
                hideBrightnessControl();
            else {
                if (volumeControlLayout.getVisibility() == View.VISIBLE)
                    hideVolumeControl();

                if (navigationBar.getVisibility() == View.VISIBLE && audioLength >= 0) {
                    navigationBar.startAnimation(hideAnimation);
                    navigationBar.setVisibility(View.GONE);
                }

                if (controlsVisible) {
                    brightnessControlLayout.startAnimation(showAnimation);
                    brightnessControlLayout.setVisibility(View.VISIBLE);
                    brightnessButton.setSelected(true);
                }

                if (!isStoryBook) {
                    // Brightness uses the volume layout's queue for the same runnable, so
                    // scheduling from either panel replaces a pending hide from the other.
                    volumeControlLayout.removeCallbacks(hideControlsDelayRunnable);
                    volumeControlLayout.postDelayed(hideControlsDelayRunnable, 5000);
                }
            }
        } else if (view == fastBackwardButton)
            skipToPrevious();
        else if (view == fastForwardButton)
            skipToNext();
        else if (view == forwardButton)
            fastForward();
        else if (view == backwardButton)
            rewind();
        else if (view == playPauseButton)
            togglePlayback();
        else if (view == shareButton)
            onProductChanged(product);
        else if (view == settingsButton) {
            // Request code 2 is handled in onActivityResult, which reapplies brightness and lays
            // the page out again.
            Intent i = new Intent(this, PreferencesActivity.class);
            i.putExtra("activity", AudioPlayerActivity.class.getSimpleName());
            startActivityForResult(i, 2);
        } else if (view.getId() == R.id.btnToc)
            product.showDetail(this, 4, true);
        else if (view.getId() == R.id.btnBookmarkList)
            product.showDetail(this, 3, true);
        else if (view == productTitleView)
            product.showDetail(this, 5, true);
        else if (view.getId() == R.id.btnVolumeUp)
            setVolume(getVolumePercent() + 10);
        else if (view.getId() == R.id.btnVolumeDown)
            setVolume(getVolumePercent() - 10);
        else if (view.getId() == R.id.btnBrightnessUp) {
            // A manual brightness step first turns auto brightness off, so that applyBrightness
            // uses the stored manual value.
            if (audioSettings.isAutoBrightness())
                audioSettings.setAutoBrightness(false);
            audioSettings.setBrightness(audioSettings.getBrightness() + 10);
            applyBrightness();
        } else if (view.getId() == R.id.btnBrightnessDown) {
            if (audioSettings.isAutoBrightness())
                audioSettings.setAutoBrightness(false);

            audioSettings.setBrightness(audioSettings.getBrightness() - 10);
            applyBrightness();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before any view setup, so the product and saved position are known for
        // the branches below.
        loadIntentExtras(this.getIntent());

        setSecureWindow();
        setContentView(R.layout.act_audio_book);

        // The hardware volume keys act on the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        scrollView = findViewById(R.id.svMain);
        pageLoadingImage = findViewById(R.id.imgPageLoading);
        loadingIndicator = new HintOverlayLayout(this);
        playerManager = BookManager.getInstance();
        audioSettings = AppSettings.getInstance();
        audioController = AudioManager2.getInstance();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        loadingIndicator = new HintOverlayLayout(this);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.invisible_view);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.visible_view);
        pageLoadingImage = findViewById(R.id.imgPageLoading);
        titleBar = findViewById(R.id.lytTitleBar);
        titleBar.setVisibility(View.GONE);
        actionBar = findViewById(R.id.lytActionBar);
        actionBar.setVisibility(View.GONE);
        actionBar.setOnTouchListener(new AudioPlayerTouchListener(this));
        bookmarkIcon = findViewById(R.id.imgBookmark);
        bookmarkIcon.setVisibility(View.GONE);
        pageIndexText = findViewById(R.id.txtPageIndexer);
        productTitleView = findViewById(R.id.txtProductTitle);
        productTitleView.setSelected(true);
        PersianTextUtils.fixRtlGravity(pageIndexText, "IRANSansMobile.ttf");
        PersianTextUtils.fixRtlGravity(productTitleView, "IRANSansMobile.ttf");
        navigationBar = findViewById(R.id.lytNavigationBar);
        navigationBar.setVisibility(View.GONE);
        audioNavigationSeekBar = findViewById(R.id.audioNavigation);
        audioNavigationSeekBar.setOnSeekBarChangeListener(this);
        shareButton = findViewById(R.id.btnShare);
        settingsButton = findViewById(R.id.btnSettings);
        ImageView tocButton = findViewById(R.id.btnToc);
        playPauseButton = findViewById(R.id.btnPlayPause);
        backwardButton = findViewById(R.id.btnBackward);
        forwardButton = findViewById(R.id.btnForward);
        fastBackwardButton = findViewById(R.id.btnFastBackward);
        fastForwardButton = findViewById(R.id.btnFastForward);
        volumeButton = findViewById(R.id.btnVolume);
        volumeControlLayout = findViewById(R.id.lytVolumeControl);
        volumeControlLayout.setVisibility(View.GONE);
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new AudioPlayerSeekListener(this));
        // The player itself is set to full volume; loudness is then governed by the system music
        // stream through setVolume.
        audioController.setVolume(1f);
        brightnessButton = findViewById(R.id.btnBrightness);
        brightnessControlLayout = findViewById(R.id.lytBrightnessControl);
        brightnessControlLayout.setVisibility(View.GONE);
        brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setOnSeekBarChangeListener(new AudioPlayerProgressListener(this));
        // Converts the saved position to a minute; for example, 754000 ms gives 754000 / 1000 / 60
        // = 12.
        audioMinute = (int) (savedAudioTime / 1000 / 60);

        if (product != null)
            productTitleView.setText(PersianTextUtils.prepareText(product.getName()));

        // Font size is kept within 14..32.
        if (audioSettings.getFontSize() < 14)
            audioSettings.setFontSize(14);
        else if (audioSettings.getFontSize() > 32)
            audioSettings.setFontSize(32);

        // The activity registers as the controls before any open or load call, so the resulting
        // callbacks reach this instance.
        playerManager.setControls(this);
        audioController.setControls(this);

        // When the loaded book's fileSize does not match the product's local id, the session is
        // reset. The old position is saved if continue reading is on, playback stops, and the
        // product opens at the saved position.
        if (product != null) if (playerManager.book == null
                || product.getLocalId() != playerManager.book.fileSize) {
            audioSettings.resetSession();

            if (audioSettings.isContinueReading()) playerManager.saveReadingPosition(product);

            audioController.stop();
            playerManager.openProduct(product, savedPageIndex, savedSentenceIndex, savedHeadingIndex,
                    savedAudioTime);
        } else if (playerManager.getPageIndex() != savedPageIndex) {
            audioSettings.setLastPage(playerManager.getPageIndex());
            // noinspection SuspiciousNameCombination
            playerManager.loadPage(savedPageIndex, savedSentenceIndex, savedHeadingIndex,
                    savedAudioTime);
        } else if (audioController.hasAudio()) {
            if (audioController.isPlaying()) showMenu();
            else onRefresh();

            playerManager.refreshPageOfBook();

            if (!audioSettings.isContinueReading()) playPauseButton.performClick();
        } else {
            playerManager.openProduct(product, savedPageIndex, savedSentenceIndex, savedHeadingIndex,
                    savedAudioTime);
        } else {
            // Without a product the activity returns to the home screen, clearing activities above
            // it.
            Intent intent = new Intent(AudioPlayerActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The listener is kept in a field so onDestroy can unregister it.
        phoneStateListener = new CallStateListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // controlsVisible starts false, so this toggle shows the controls when the screen opens.
        showPrevious();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Story books are forced to landscape and use the brightness setting. Other books lose the
        // brightness and share buttons from the action bar.
        if (isStoryBook) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            applyBrightness();
        } else {
            actionBar.removeView(brightnessButton);
            actionBar.removeView(shareButton);
        }

        // Shop content is requested only when a network connection is present.
        if (AppUtils.isNetworkConnected()) ShopApi.getContent(this, product, null, true,
                new AudioContentCallback(this));

        ComponentName me = new ComponentName(this, HandSetReceiver.class);
        audioManager.registerMediaButtonEventReceiver(me);
        sharedState = this;
    }

    /**
     * Integer math: for example, stream volume 7 of a maximum of 15 gives 700 / 15 = 46 percent.
     */
    private int getVolumePercent() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
    }

    final void hideBrightnessControl() {
        brightnessControlLayout.startAnimation(hideAnimation);
        brightnessControlLayout.setVisibility(View.GONE);
        brightnessButton.setSelected(false);

        // The navigation bar comes back only when the controls are shown, it is currently gone,
        // and the book is in audio mode.
        if (controlsVisible && navigationBar.getVisibility() == View.GONE && audioLength >= 0) {
            navigationBar.startAnimation(showAnimation);
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    final void hideVolumeControl() {
        volumeControlLayout.startAnimation(hideAnimation);
        volumeControlLayout.setVisibility(View.GONE);
        volumeButton.setSelected(false);

        if (controlsVisible && navigationBar.getVisibility() == View.GONE && audioLength >= 0) {
            navigationBar.startAnimation(showAnimation);
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    // Restart the countdown that hides the controls of a story book
    final void resetHideTimer() {
        // The pending hide is always removed; only story books schedule a new one, so other books
        // keep their controls until toggled.
        titleBar.removeCallbacks(hideControlsRunnable);
        if (isStoryBook) titleBar.postDelayed(hideControlsRunnable, 5000);
    }

    /**
     * In auto mode the level is only mirrored on the seek bar and the window is left alone. In
     * manual mode the percent becomes a 0..1 window brightness with a floor of 0.03: 50 gives 0.5,
     * and 2 gives 0.02, raised to 0.03.
     */
    final void applyBrightness() {
        int brightness;

        if (audioSettings.isAutoBrightness())
            brightness = audioSettings.getAutoBrightnessLevel();
        else {
            brightness = audioSettings.getBrightness();
            WindowManager.LayoutParams params = getWindow().getAttributes();

            float b = (float) brightness / 100;
            if (b < 0.03) b = 0.03F;
            params.screenBrightness = b;
            getWindow().setAttributes(params);
        }

        // The seek bar is set only when its value differs, avoiding a redundant progress update.
        if (brightness != brightnessSeekBar.getProgress()) brightnessSeekBar.setProgress(brightness);
    }

    final void updateControlsVisibility() {
        // Each view animates only when its state actually changes, so repeated calls do not replay
        // animations. Hiding also closes any open volume or brightness panel.
        if (controlsVisible || userLocked) {
            if (titleBar.getVisibility() == View.GONE) {
                titleBar.startAnimation(showAnimation);
                titleBar.setVisibility(View.VISIBLE);
            }
            if (bookmarkIcon.getVisibility() == View.GONE) {
                bookmarkIcon.startAnimation(showAnimation);
                bookmarkIcon.setVisibility(View.VISIBLE);
            }
            if (actionBar.getVisibility() == View.GONE) {
                actionBar.startAnimation(showAnimation);
                actionBar.setVisibility(View.VISIBLE);
            }
            if (navigationBar.getVisibility() == View.GONE && audioLength >= 0) {
                navigationBar.startAnimation(showAnimation);
                navigationBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleBar.getVisibility() == View.VISIBLE) {
                titleBar.startAnimation(hideAnimation);
                titleBar.setVisibility(View.GONE);
            }

            if (bookmarkIcon.getVisibility() == View.VISIBLE) {
                bookmarkIcon.startAnimation(hideAnimation);
                bookmarkIcon.setVisibility(View.GONE);
            }

            if (actionBar.getVisibility() == View.VISIBLE) {
                actionBar.startAnimation(hideAnimation);
                actionBar.setVisibility(View.GONE);
            }

            if (navigationBar.getVisibility() == View.VISIBLE && audioLength >= 0) {
                navigationBar.startAnimation(hideAnimation);
                navigationBar.setVisibility(View.GONE);
            }

            if (volumeControlLayout.getVisibility() == View.VISIBLE) hideVolumeControl();
            if (brightnessControlLayout.getVisibility() == View.VISIBLE) hideBrightnessControl();
        }
    }

    private void updateBookmarkIcon() {
        boolean bookmarked = (audioLength >= 0)
                ? playerManager.isBookmarked(0, audioMinute)
                : playerManager.isBookmarked(playerManager.getPageIndex(), 0);

        // The tag caches the last applied state; a null tag on the first call forces the icon to
        // be set.
        if (bookmarkIcon.getTag() == null
                || (Boolean) bookmarkIcon.getTag() != bookmarked) {
            bookmarkIcon.setSelected(bookmarked);
            bookmarkIcon.setTag(bookmarked);
        }
    }

    private void scheduleTitleUpdate() {
        // Debounces title updates: calls arriving within 200 ms collapse into one notification
        // refresh.
        uiHandler.removeCallbacks(titleUpdateRunnable);
        uiHandler.postDelayed(titleUpdateRunnable, 200);
    }

    /**
     * Receives the playback position in milliseconds and shows it as "mm:ss" followed by the
     * total. For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes
     * are not wrapped at 60.
     */
    @Override
    public void setProductId(long progress) {
        if (playerManager.book != null) {
            // The total is formatted once; for example, 3725000 ms becomes "62:05".
            if (pageOfLabel == null) {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(audioLength);
                pageOfLabel = String.format(Locale.US, "%s %02d:%02d", getString(R.string.player_lbl_page_of),
                        minutes,
                        TimeUnit.MILLISECONDS.toSeconds(audioLength) - TimeUnit.MINUTES
                                .toSeconds(minutes));
            }

            long minutes = TimeUnit.MILLISECONDS.toMinutes(progress);
            String label = String
                    .format(Locale.US, "%02d:%02d %s", minutes, TimeUnit.MILLISECONDS.toSeconds(progress)
                            - TimeUnit.MINUTES.toSeconds(minutes), pageOfLabel);

            // The label changes at most once per displayed second, which also limits how often the
            // seek bar is moved.
            if (!label.equals(lastTimeText)) {
                lastTimeText = label;
                pageIndexText.setText(PersianTextUtils.prepareText(label));
                audioNavigationSeekBar.setProgress((int) progress);
            }

            audioMinute = (int) (progress / 1000 / 60);

            // The bookmark icon is rechecked only when the minute changes.
            if (lastMinute != audioMinute) {
                lastMinute = audioMinute;
                updateBookmarkIcon();
            }
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void togglePlayback() {
        // When playing, this pauses; otherwise it calls savePosition on the controller.
        if (audioController.isPlaying())
            audioController.pause();
        else audioController.savePosition();
    }

    @Override
    public void setLargeView(boolean largeView) {
        if (pageView != null) pageView.invalidate();
    }

    @Override
    public ProgressIndicator getAudioPlayer() {
        // Returns a new callback object on each call.
        return new AudioAnimationCallback(this);
    }

    public void loadIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();

        // Without extras nothing changes, including the saved position fields.
        if (extras == null) return;

        // An existing product is kept; otherwise it is looked up by the "productId" extra, which
        // defaults to 1.
        if (product == null)
            product = new ProductRepository().getById(extras.getLong("productId", 1));

        if (product == null) return;

        // A missing "bookType" extra counts as AvaAudio, so only an explicit AvaStory value marks
        // a story book.
        isStoryBook =
                (extras.containsKey("bookType") ? (BookContent.ViewType) extras.getSerializable("bookType")
                        : BookContent.ViewType.AvaAudio) == BookContent.ViewType.AvaStory;

        // Each position extra falls back to the product's stored value; the heading index falls
        // back to 0.
        savedPageIndex = extras.getInt("pageIndex", product.getLastReadPage());
        savedSentenceIndex = extras.getInt("sentenceIndex", product.getLastReadSentence());
        savedHeadingIndex = extras.getInt("headingIndex", 0);
        savedAudioTime = extras.getLong("audioTime", (long) product.getLastAudioTimePos());
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
    }

    @Override
    public void setFullscreen(boolean enabled) {
        fastForwardButton.setEnabled(enabled);
    }

    @Override
    public boolean isPlaying() {
        // Reports whether the controls are shown, not whether audio is playing.
        return controlsVisible;
    }

    @Override
    public void rewind() {
        // Pauses first, then moves back 15 s from the seek bar's position, floored at zero. For
        // example, 40000 becomes 25000, and 9000 becomes 0.
        if (audioController.isPlaying())
            audioController.pause();

        long progress = audioNavigationSeekBar.getProgress();
        progress = progress < 15000 ? 0 : progress - 15000;
        audioController.scheduleSeek(progress);
    }

    @Override
    public void setTextSize(int size) {
    }

    @Override
    public void setFastBackwardEnabled(boolean visible) {
        fastBackwardButton.setEnabled(visible);
    }

    @Override
    public void onRefresh() {
        // Shows the play icon and refreshes the notification.
        playPauseButton.setImageResource(R.drawable.selector_play);
        scheduleTitleUpdate();
    }

    // Toggle the visibility of the controls
    @Override
    public void showPrevious() {
        controlsVisible = !controlsVisible;
        updateControlsVisibility();
        // Shown story-book controls hide again after 5000 ms unless a tap resets the timer.
        if (controlsVisible && isStoryBook) {
            titleBar.removeCallbacks(hideControlsRunnable);
            titleBar.postDelayed(hideControlsRunnable, 5000);
        }
    }

    @Override
    public void hideMenu() {
        // Shows the play icon, as onRefresh does.
        playPauseButton.setImageResource(R.drawable.selector_play);
        scheduleTitleUpdate();
    }

    protected void setVolume(int v) {
        // Clamps to 0..100 and then converts to a stream step with integer math; for example, 50 *
        // 15 / 100 = 7. Flag 0 changes the volume without showing a system UI.
        v = Math.max(0, Math.min(100, v));
        if (v != volumeSeekBar.getProgress()) volumeSeekBar.setProgress(v);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v * maxVolume / 100, 0);
    }

    @Override
    public void showMenu() {
        // Shows the pause icon and refreshes the notification.
        playPauseButton.setImageResource(R.drawable.selector_pause);
        scheduleTitleUpdate();
    }

    @Override
    public void fastForward() {
        // Moves 15 s ahead of the seek bar's position; no upper limit is applied here.
        if (audioController.isPlaying()) audioController.pause();
        audioController.scheduleSeek(audioNavigationSeekBar.getProgress() + 15000);
    }

    @Override
    public void skipToPrevious() {
        playerManager.previousPage(false);
    }

    @Override
    public void skipToNext() {
        playerManager.nextPage();
    }

    // On returned from a started activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 1) {
            // Request code 1 carries a new position. The product is already set, so only the saved
            // indices and time change. A positive time wins; otherwise a different page is loaded
            // paused, or a different sentence on the same page is selected.
            loadIntentExtras(data);
            audioController.pause();
            if (savedAudioTime > 0)
                audioController.scheduleSeek(savedAudioTime);
            else if (playerManager.getPageIndex() != savedPageIndex) {
                audioController.setPaused(true);

                // noinspection SuspiciousNameCombination
                playerManager.loadPage(savedPageIndex, savedSentenceIndex, savedHeadingIndex,
                        savedAudioTime);
            } else if (playerManager.getSentenceIndex() != savedSentenceIndex)
                playerManager.goToSentence(savedSentenceIndex, true);
        } // User preferences
        else if (requestCode == 2) {
            // Settings may have changed brightness or text layout, so both are reapplied.
            applyBrightness();
            pageView.requestLayout();
        }
    }

    // On BackPressed
    @Override
    public void onBackPressed() {
        // While the loading overlay shows a hint, back releases the lock, simulates a play/pause
        // tap and dismisses the hint instead of closing the activity.
        if (loadingIndicator.hasHint()) {
            userLocked = false;
            playPauseButton.performClick();
            loadingIndicator.clearAndDismiss();
        } else finish();
    }

    // On activity destroyed
    @Override
    protected void onDestroy() {
        // Playback pauses unless the activity was brought to front, or unless continue reading is
        // on and the loaded book is long content.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 &&
                (!audioSettings.isContinueReading() || playerManager.book == null || !playerManager.book.isLongContent()))
            audioController.pause();

        SearchActivity.clearResults();
        PageView.releaseCache();
        SentencePageView.clearBitmapCache();

        // An active skim countdown always stops playback and is canceled.
        if (skimTimer != null) {
            if (audioController.isPlaying()) audioController.pause();
            skimTimer.cancel();
        }

        // The pending title update is dropped first so it cannot repost the notification. The
        // notification is stopped 200 ms later.
        uiHandler.removeCallbacks(titleUpdateRunnable);
        uiHandler.postDelayed(NotificationHelper::stopNotification, 200);
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // LISTEN_NONE unregisters the call state listener added in onCreate.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    // On Long screen touch
    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click is delivered after it.
        if (view == pageView) pageView.handleTap();
        return true;
    }

    // On Pause
    @Override
    protected void onPause() {
        super.onPause();

        if (playerManager != null) {
            // Saves the current page and sentence so they can be restored when the activity is
            // recreated.
            savedPageIndex = playerManager.getPageIndex();
            savedSentenceIndex = playerManager.getSentenceIndex();
            playerManager.saveReadingPosition(product);
        }
    }

    // Seek progress changed
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Only user drags update the label, so the setProgress calls made in setProductId do not
        // feed back into this method.
        if (b) {
            setProductId(progress);
            resetHideTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bookmarks may have changed in another screen, so the icon is rechecked.
        updateBookmarkIcon();
    }

    Runnable hideControlsRunnable = new AudioPlayerHideRunnable(this);

    // Show the skim notice dialog
    public void onSkimClicked(View view) {
        BaseDialog dialog = new BaseDialog(this);
        // The title feature has to be requested before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.skim_dilog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = ApiUtils.dpToPixels(this, 300F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.public_lbl_notice));
        TextView description = dialog.findViewById(R.id.txtDescription);
        // With more than one skim page the message names both minutes and pages; otherwise it
        // names only the minutes.
        description.setText((skimPages > 1) ? StringUtils
                .formatResource(R.string.player_msg_skim_msg, skimPageCount, skimPages) : StringUtils
                .formatResource(R.string.player_msg_skim_msg_media, skimPageCount));
        ColorButtonLayout submitButton = dialog.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new DismissDialogClickListener2(this, dialog));

        dialog.show();
    }

    // Pause playback while the seek bar is dragged
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback stays paused while the thumb is dragged; onProgressChanged updates the label
        // meanwhile.
        audioController.pause();
    }

    // Seek to the chosen position
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Shows the pause icon and seeks to the released position in milliseconds.
        showMenu();
        audioController.scheduleSeek(seekBar.getProgress());
    }
}
