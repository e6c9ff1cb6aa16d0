/*
 * Moves a local product into the category picked from a list dialog. It adds the product's ids to
 * that category's comma-separated id strings and takes the product out of its current category. It
 * then saves the category, reloads the shelves and closes the dialog.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.activity.ShelfActivity;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.data_access.repository.LibCategoryRepository;
import com.taldedor.player.data_access.structure.LibCategory;
import com.taldedor.player.data_access.structure.LocalProduct;

import java.util.ArrayList;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final LocalProductAdapter owner;
    final ArrayList categories;
    /**
     * Holds the id of the product's current category, not a list position; -1 skips the removal
     * step in onItemClick.
     */
    final int position;
    final LocalProduct product;
    final BaseDialog dialog;

    CategoryItemClickListener(LocalProductAdapter adapter, ArrayList categoryList, int currentCategoryId, LocalProduct localProduct, BaseDialog baseDialog) {
        owner = adapter;
        categories = categoryList;
        position = currentCategoryId;
        product = localProduct;
        dialog = baseDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        LibCategory category = (LibCategory) categories.get(pos);
        // Picking the category the product already belongs to returns at once, so nothing is saved
        // and the dialog stays open.
        if (position == category.id) {
            return;
        }
        // An id of 0 is not appended; the other id may still be added.
        if (product.getProductId() != 0) {
            // A comma is added only when the string already has entries, e.g. "12" with id 34
            // becomes "12,34", while an empty string becomes "34".
            category.productIds += ((category.productIds.length() > 0) ? "," + product.getProductId() : product.getProductId());
        }
        if (product.getLocalId() != 0) {
            category.productAbns += ((category.productAbns.length() > 0) ? "," + product.getLocalId() : product.getLocalId());
        }
        // Removal runs before the save and the shelf reload, so the reloaded shelves see both
        // changes.
        if (position != -1) {
            owner.removeFromCategory(product, position);
        }
        (new LibCategoryRepository()).updateCategory(category);
        ((ShelfActivity) owner.activity).reloadShelves();
        dialog.dismiss();
    }

}
