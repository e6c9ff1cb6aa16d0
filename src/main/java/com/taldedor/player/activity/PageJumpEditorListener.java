/*
 * Handles the editor action of the reader's page-number field. The typed page number, counted from
 * 1, becomes a zero-based index. If it fits the book, goToPage opens that page, hides the jump
 * panel and closes the keyboard. Every other case returns false.
 */
package com.taldedor.player.activity;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.View;

import com.taldedor.player.PlayerApp;

class PageJumpEditorListener implements TextView.OnEditorActionListener {
    final ReadActivity activity;

    PageJumpEditorListener(ReadActivity readActivity) {
        this.activity = readActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (this.activity.book == null || "".equals(this.activity.pageNumberEdit.getText().toString())) {
            return false;
        }
        try {
            // This is reset before parsing, so it is cleared even when the page turns out to be
            // invalid.
            this.activity.sentenceIndex = 0;
            // Example: typing 5 in a 120-page book gives index 4, which passes the range check,
            // while typing 0 gives -1 and is refused.
            int page = Integer.parseInt(this.activity.pageNumberEdit.getText().toString()) - 1;
            if (page < 0 || page >= this.activity.book.getPageCount()) {
                return false;
            }
            ReadActivity.goToPage(this.activity, page, 0);
            this.activity.gotoPageLayout.setVisibility(View.GONE);
            PlayerApp.hideKeyboard(this.activity);
            return true;
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
            return false;
        }
    }
}
