/*
 * Click handler for the product action popup opened by LibraryItemLongClickListener. It reaches
 * the library activity through that holder and uses the stored list position to pick the product.
 * Each action has an icon id and a text id, and either one triggers the same action.
 */
package com.taldedor.player.activity;

import android.view.View;


import ir.mehr.app.R;

class LibraryActionClickListener implements View.OnClickListener {

    final LibraryItemLongClickListener holder;
    final int position;

    LibraryActionClickListener(LibraryItemLongClickListener activity, int position) {
        this.holder = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Ids outside the four pairs do nothing. The position was captured when the popup opened,
        // so it indexes the products list as it stood then.
        if (view.getId() == R.id.btnDetails || view.getId() == R.id.txtDetails)
            holder.activity.openProduct(holder.activity.products.get(position));
        else if (view.getId() == R.id.btnDelete || view.getId() == R.id.txtDelete)
            holder.activity.deleteProduct(holder.activity.products.get(position));
        else if (view.getId() == R.id.btnJoinToCat || view.getId() == R.id.txtJoinToCat)
            holder.activity.showCategoryPicker(holder.activity.products.get(position), holder.activity.categoryId);
        else if (view.getId() == R.id.btnLeaveFromCat || view.getId() == R.id.txtLeaveFromCat) {
            // Only leaving a category reloads the products and notifies the adapter here, so the
            // item drops out of the current category view; the other actions do no refresh in this
            // handler.
            holder.activity.removeFromCategory(holder.activity.products.get(position), holder.activity.categoryId);
            holder.activity.loadProducts();
            holder.activity.adapter.notifyDataSetChanged();
        }
    }
}
