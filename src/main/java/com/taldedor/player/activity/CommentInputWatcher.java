/*
 * Text watcher that shows the comment submit button while the input holds text and removes it
 * otherwise. Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.taldedor.player.utils.StringUtils;

class CommentInputWatcher implements TextWatcher {

    final CommentActivity activity;

    CommentInputWatcher(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whether text made only of spaces counts as empty is decided by StringUtils.isEmpty.
        // GONE, unlike INVISIBLE, also frees the button's layout space.
        if (!StringUtils.isEmpty(s.toString())) {
            activity.submitButton.setVisibility(View.VISIBLE);
        } else
            activity.submitButton.setVisibility(View.GONE);
    }
}
