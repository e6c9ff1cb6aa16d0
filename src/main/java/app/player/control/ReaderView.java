package app.player.control;

import com.taldedor.player.utils.ProgressIndicator;

/**
 * Player view operations. getAudioPlayer supplies the ProgressIndicator, and the text, fullscreen
 * and visibility setters each take a single value.
 */
public interface ReaderView {
    void setBackgroundColor(int color);

    void setProgress(int progress);

    void setContentId(int invoke);

    void setTitle(String title);

    void setPageIndex(int pageIndex);

    void setKeepScreenOn(boolean visible);

    void showMenu();

    boolean isPlaying();

    void hideMenu();

    ProgressIndicator getAudioPlayer();

    void setFullscreen(boolean fullscreen);

    void setTextSize(int textSize);

    void showPrevious();

    void showNext();

    void setVisible(boolean visible);

    void setPlaying(boolean b);

    void finish();

    void setProductId(long productId);

    void setLargeView(boolean largeView);

    void onRefresh();
}
