/*
 * Opens the shop list's FilterDialog when clicked. It passes the activity's filterEnabled value
 * and a category index mapped from the content type: Book 0, Movie 1, Music 2, and -1 for any
 * other type. The dialog is shown first and only then given the activity's intent and current
 * search text.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.FilterDialog;
import com.taldedor.player.data_access.structure.ContentType;

class ShopFilterClickListener implements View.OnClickListener {
    final ShopListActivity activity;

    ShopFilterClickListener(ShopListActivity shopListActivity) {
        this.activity = shopListActivity;
    }

    @Override
    public void onClick(View view) {
        FilterDialog dialog;
        dialog = new FilterDialog(activity, activity.filterEnabled, (
                (activity.contentType == ContentType.Book) ? 0
                        : (activity.contentType == ContentType.Movie) ? 1
                        : (activity.contentType == ContentType.Music) ? 2 : -1));
        dialog.show();
        dialog.setPendingIntent(this.activity.getIntent());
        dialog.setSearchText(activity.searchText);
    }
}
