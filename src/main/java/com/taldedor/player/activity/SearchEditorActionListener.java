/*
 * Submits the basket discount code when the keyboard's Done action fires. The trimmed text is
 * stored on the activity and sent with the invoice id, and the response goes to a
 * BasketResponseCallback built with this listener.
 */
package com.taldedor.player.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ShopApi;

/** Editor action listener that submits the entered code when done is pressed. */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final BasketActivity activity;

    SearchEditorActionListener(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.notice = activity.discountEdit.getText().toString().trim();
            if (activity.notice != null && !activity.notice.equals("")) {
                ShopApi.submitBasketDiscount(PlayerApp.newWaitTask(activity), activity.invoiceId, activity.notice,
                        new BasketResponseCallback(this));
                // Returning true consumes the action; a blank code returns false, so the editor's
                // default Done handling runs.
                handled = true;
            }
        }
        return handled;
    }
}
