/*
 * Watches SocialSearchFragment's adapter and, on each full data change, switches between the
 * results list and the "not found" empty layout according to the item count.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class SearchEmptyObserver extends RecyclerView.AdapterDataObserver {
    final SocialSearchFragment owner;

    SearchEmptyObserver(SocialSearchFragment socialSearchFragment) {
        this.owner = socialSearchFragment;
    }

    @Override
    public void onChanged() {
        int size = owner.adapter.getItemCount();
        // Only onChanged is overridden, so item-range notifications from the adapter do not switch
        // the views.
        if (size <= 0) {
            owner.resultsRecycler.setVisibility(View.GONE);
            owner.emptyLayout.setVisibility(View.VISIBLE);
            owner.emptyText.setText(owner.getResources().getString(R.string.search_not_found_lbl));
        } else {
            owner.resultsRecycler.setVisibility(View.VISIBLE);
            owner.emptyLayout.setVisibility(View.GONE);
        }
    }
}
