package com.taldedor.player.activity.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Wraps an item click listener so that the owning ChooseItemsDialog closes after any list choice.
 */
class ItemClickWrapper implements AdapterView.OnItemClickListener {
    final ChooseItemsDialog owner;
    final AdapterView.OnItemClickListener delegate;

    ItemClickWrapper(ChooseItemsDialog owner, AdapterView.OnItemClickListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The delegate runs before the dismissal; with a null delegate the click only closes the
        // dialog.
        if (delegate != null) delegate.onItemClick(parent, view, position, id);
        owner.dismiss();
    }

}
