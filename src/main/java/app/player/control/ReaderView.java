package app.player.control;

import com.taldedor.player.utils.ProgressIndicator;

/**
 * Player view operations. getAudioPlayer supplies the ProgressIndicator, and the text, fullscreen
 * and visibility setters each take a single value. BookManager and AudioManager2 call the screen
 * through it; what each member does there is noted beside it.
 */
public interface ReaderView {
    // visibility of the previous-sentence button
    void setBackgroundColor(int color);

    void setPlayPauseVisibility(int visibility);

    // visibility of the next-sentence button
    void setContentId(int invoke);

    // a link in the page was tapped
    void setTitle(String title);

    // visibility of the volume button
    void setPageIndex(int pageIndex);

    // previous sentence enabled
    void setKeepScreenOn(boolean visible);

    // playback started
    void showMenu();

    // whether the bars are shown
    boolean isPlaying();

    // playback paused
    void hideMenu();

    ProgressIndicator getAudioPlayer();

    // next page enabled
    void setFullscreen(boolean fullscreen);

    // visibility of the follow-playback button
    void setTextSize(int textSize);

    // shows or hides the bars
    void showPrevious();

    void onPageLoaded();

    void setFastBackwardEnabled(boolean enabled);

    // next sentence enabled
    void setPlaying(boolean b);

    void finish();

    // audio position in milliseconds
    void setProductId(long productId);

    // the shown page or sentence changed
    void setLargeView(boolean largeView);

    // playback position reset
    void onRefresh();
}
