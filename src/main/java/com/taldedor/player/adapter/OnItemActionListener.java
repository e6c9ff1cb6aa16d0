package com.taldedor.player.adapter;

import android.view.View;

/**
 * Item selection and click listener.
 */
public interface OnItemActionListener {
    /**
     * Called when an item has been selected.
     *
     * @param position Position of the item that has been selected.
     */
    void onItemSelected(int position);

    /**
     * Called when an item has been clicked.
     *
     * @param v        The view that was clicked.
     * @param position The position of the view in the adapter.
     * @return true if the callback consumed the click, false otherwise.
     */
    boolean onItemClick(View v, int position);
}
