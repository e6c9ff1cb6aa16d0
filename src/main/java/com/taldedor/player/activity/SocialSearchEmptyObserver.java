/*
 * Adapter observer for the social search results. Whenever the adapter reports a full data change,
 * it switches between showing the result list and showing the empty layout.
 */
package com.taldedor.player.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

class SocialSearchEmptyObserver extends RecyclerView.AdapterDataObserver {

    final SocialSearchActivity activity;

    SocialSearchEmptyObserver(SocialSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Only onChanged is overridden, so item-range notifications do not switch the views. With
        // zero items, the empty text is set to the not-found label.
        if (activity.adapter.getItemCount() <= 0) {
            activity.resultsList.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            TextFormatter.setText(activity, R.string.search_not_found_lbl, activity.emptyText);
        } else {
            activity.resultsList.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
        }
    }
}
