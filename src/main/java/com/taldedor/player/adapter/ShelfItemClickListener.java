/*
 * Handles the actions in a shelf item's menu, where each action has both an icon and a text view
 * with their own ids, so a tap on either does the same thing. Details, delete, share, join and
 * leave are forwarded to the owning listener's adapter, and the two category actions also receive
 * the owner's category id.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.ShelfActivity;
import com.taldedor.player.data_access.structure.LocalProduct;

import ir.mehr.app.R;

class ShelfItemClickListener implements View.OnClickListener {

    final ProductLongClickListener owner;
    final LocalProduct product;

    ShelfItemClickListener(ProductLongClickListener owner, LocalProduct product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDetails || v.getId() == R.id.txtDetails) {
            product.showDetail(owner.adapter.activity, 5, false);

        } else if (v.getId() == R.id.btnDelete || v.getId() == R.id.txtDelete) {
            owner.adapter.showProductDialog(product);

        } else if (v.getId() == R.id.btnShare || v.getId() == R.id.txtShare) {
            owner.adapter.shareProduct(product);

        } else if (v.getId() == R.id.btnJoinToCat || v.getId() == R.id.txtJoinToCat) {
            owner.adapter.showCategoryPicker(product, owner.categoryId);

        } else if (v.getId() == R.id.btnLeaveFromCat || v.getId() == R.id.txtLeaveFromCat) {
            // After a product leaves a category the shelves are reloaded; this needs the adapter's
            // activity to be a ShelfActivity, otherwise the cast throws.
            owner.adapter.removeFromCategory(product, owner.categoryId);
            ((ShelfActivity)owner.adapter.activity).reloadShelves();
        }
    }
}
