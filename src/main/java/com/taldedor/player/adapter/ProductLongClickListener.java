/*
 * Shows an action popup under a product item on long press, with handlers bound to the pressed
 * product. The share entry is always hidden, and the remove-from-category entry is hidden when the
 * list is not a category.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.widget.AnchoredPopup;

import ir.mehr.app.R;

import java.util.List;

class ProductLongClickListener implements View.OnLongClickListener {
    final LocalProductAdapter adapter;
    final int categoryId;
    final List products;
    final int position;

    ProductLongClickListener(LocalProductAdapter adapter, List list, int position, int categoryId) {
        this.adapter = adapter;
        this.products = list;
        this.position = position;
        this.categoryId = categoryId;
    }


    @Override
    public boolean onLongClick(View view) {
        // The product is looked up at the position captured when the listener was made, not the
        // row's current position.
        LocalProduct product = (LocalProduct) this.products.get(this.position);
        AnchoredPopup aPopup = new AnchoredPopup(view);
        aPopup.inflateLayout(R.layout.qa_lib_actions);
        aPopup.setClickListener(new ShelfItemClickListener(this, product));
        // The button and its text label are both registered for each action, so tapping either one
        // reaches ShelfItemClickListener.
        aPopup.setClickTargets(R.id.btnDelete, R.id.btnDetails, R.id.txtDelete, R.id.txtDetails, R.id.btnJoinToCat, R.id.txtJoinToCat, R.id.btnLeaveFromCat, R.id.txtLeaveFromCat, R.id.txtShare, R.id.btnShare);
        aPopup.hideViews(new int[]{R.id.qaiShare});
        // Products outside any category cannot be removed from one
        if (this.categoryId == -1) {
            aPopup.hideViews(new int[]{R.id.qaiRemoveFromCat});
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        aPopup.showBelowAnchor(-5, 0);
        return true;
    }
}
