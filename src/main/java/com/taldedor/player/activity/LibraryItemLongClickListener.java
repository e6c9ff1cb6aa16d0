/*
 * Item action listener for the library list. A click opens an anchored popup of product actions,
 * and selection is handed to ItemDispatcher. The popup's clicks go to a LibraryActionClickListener
 * built from this handler and the item position.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.adapter.ItemDispatcher;
import com.taldedor.player.adapter.OnItemActionListener;
import com.taldedor.player.widget.AnchoredPopup;

import ir.mehr.app.R;

class LibraryItemLongClickListener implements OnItemActionListener {

    final LibraryActivity activity;

    LibraryItemLongClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        ItemDispatcher.dispatchSelection(this, position);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        AnchoredPopup popup = new AnchoredPopup(view);
        popup.inflateLayout(R.layout.qa_lib_actions);
        popup.setClickListener(new LibraryActionClickListener(this, position));
        popup.setClickTargets(R.id.btnDelete, R.id.btnDetails, R.id.txtDelete, R.id.txtDetails, R.id.btnJoinToCat, R.id.txtJoinToCat, R.id.btnLeaveFromCat, R.id.txtLeaveFromCat);
        // The share row is always hidden. The remove-from-category row is hidden when categoryId
        // is -1, so leaving a category is offered only while viewing one.
        popup.hideViews(R.id.qaiShare);
        if (activity.categoryId == -1)
            popup.hideViews(R.id.qaiRemoveFromCat);

        // Returning true tells the caller the click was handled.
        popup.showBelowAnchor(-5, 0);
        return true;
    }
}
