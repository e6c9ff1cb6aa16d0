/*
 * Watches the image adapter and hides the page indicator when there are at most one page; this
 * observer never makes it visible again.
 */
package com.taldedor.player.activity;

import android.database.DataSetObserver;
import android.view.View;

class ShopDetailAdapterObserver extends DataSetObserver {
    final ShopContentDetailActivity activity;

    ShopDetailAdapterObserver(ShopContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        if (activity.imageAdapter.getCount() <= 1)
            activity.pageIndicator.setVisibility(View.GONE);
    }
}
