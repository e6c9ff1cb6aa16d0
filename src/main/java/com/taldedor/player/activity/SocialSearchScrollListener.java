/*
 * Scroll listener that requests the next search page, using the current input text, when the list
 * nears its end.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class SocialSearchScrollListener extends RecyclerView.OnScrollListener {

    final SocialSearchActivity activity;

    SocialSearchScrollListener(SocialSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fires once 20 or fewer items lie past the last visible one. The responseReceived and
        // noMorePages flags stop repeat requests, since every scroll event reruns this check.
        if (activity.layoutManager.getItemCount() <= activity.layoutManager.findLastVisibleItemPosition() + 20) {
            if (activity.responseReceived && !activity.noMorePages)
                activity.search(false, activity.searchInput.getText().toString());
        }
    }
}
