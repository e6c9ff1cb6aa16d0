/*
 * Debounces typing in SocialSearchFragment's search box. Each non-empty edit cancels the pending
 * searchRunnable and posts it again, so a search runs only after a half-second pause. Clearing the
 * text cancels any pending search, hides the cancel button and the empty layout, and shows the
 * list again.
 */
package com.taldedor.player.activity.post;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SocialSearchFragment owner;

    SearchTextWatcher(SocialSearchFragment socialSearchFragment) {
        this.owner = socialSearchFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            owner.handler.removeCallbacks(owner.searchRunnable);
            // Edits at 0, 200 and 400 ms lead to a single search at 900 ms.
            owner.handler.postDelayed(owner.searchRunnable, 500);
            owner.cancelSearchButton.setVisibility(View.VISIBLE);
        } else {
            owner.handler.removeCallbacks(owner.searchRunnable);
            owner.cancelSearchButton.setVisibility(View.GONE);
            owner.emptyLayout.setVisibility(View.GONE);
            owner.resultsRecycler.setVisibility(View.VISIBLE);
        }
    }
}
