package app.player.control;

import android.content.Intent;

/**
 * Screen-level actions that reader control code calls on its host screen.
 */
public interface ReaderScreen {
    void hidePanel();

    void showProgress();

    void refreshPage();

    void updateToolbar();

    void showSettings();

    void finish();

    Intent getIntent();
}
