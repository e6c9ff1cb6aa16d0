/*
 * Item action listener for the library list. Selecting an item deletes that product through
 * delete2, with null as the second argument and a LocalProductDeleteListener built from this
 * handler and the position. Clicks are passed on to ItemDispatcher.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.adapter.ItemDispatcher;
import com.taldedor.player.adapter.OnItemActionListener;

class LibraryItemClickListener implements OnItemActionListener {

    final LibraryActivity activity;

    LibraryItemClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.products.get(position).delete2(activity, null, new LocalProductDeleteListener(this, position));
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        return ItemDispatcher.dispatchItemClick(this, view, position);
    }
}
