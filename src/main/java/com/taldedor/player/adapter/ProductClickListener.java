/*
 * Click listener on a shelf item. An item with content id 0 opens the shelf activity's file
 * dialog. Any other item is deleted through LocalProduct.delete2, with the result reported to a
 * ProductDeleteListener.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.ShelfActivity;
import com.taldedor.player.data_access.structure.LocalProduct;

import java.util.List;

class ProductClickListener implements View.OnClickListener {
    final LocalProductAdapter shelf;
    /**
     * The position is fixed when the listener is created. Removal in ProductDeleteListener uses
     * this value, so it must still match the item's index in products when the delete finishes.
     */
    final int position;
    final List products;
    ProductClickListener(LocalProductAdapter shelf, List products, int position) {
        this.shelf = shelf;
        this.products = products;
        this.position = position;
    }
    @Override public void onClick(final View view) {
        LocalProduct product = (LocalProduct) products.get(position);
        if (product.getContentId() == 0) {
            ((ShelfActivity) shelf.activity).openFileDialog();
        } else {
            product.delete2(shelf.activity, null, new ProductDeleteListener(this, view));
        }
    }
}
