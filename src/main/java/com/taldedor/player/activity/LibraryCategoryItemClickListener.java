/*
 * Handles a pick from the dialog's list of library categories and moves a local product into the
 * chosen one. The product's server id and local id are appended to the category's comma-separated
 * productIds and productAbns. The product leaves its current category if it had one. The category
 * is then saved through LibCategoryRepository, and the product list reloads before the dialog
 * closes.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.AdapterView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.data_access.repository.LibCategoryRepository;
import com.taldedor.player.data_access.structure.LibCategory;
import com.taldedor.player.data_access.structure.LocalProduct;

import java.util.ArrayList;

class LibraryCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final LibraryActivity activity;
    final ArrayList categories;
    final BaseDialog dialog;
    /**
     * Id of the category the product is in now, or -1 for none; it is compared with
     * LibCategory.id, not with a list index.
     */
    final int position;
    final LocalProduct product;

    LibraryCategoryItemClickListener(LibraryActivity libraryActivity, ArrayList arrayList, int position, LocalProduct localProduct, BaseDialog baseDialog) {
        this.activity = libraryActivity;
        this.categories = arrayList;
        this.position = position;
        this.product = localProduct;
        this.dialog = baseDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        LibCategory libCategory = (LibCategory) this.categories.get(i);
        // Picking the category the product is already in does nothing and leaves the dialog open.
        if (this.position != libCategory.id) {
            if (this.product.getProductId() != 0) {
                // Example: productIds "4,9" with product 12 gives "4,9,12", and an empty string
                // gives "12"; an id of 0 counts as absent and is skipped.
                libCategory.productIds = new StringBuilder().append(libCategory.productIds).append(libCategory.productIds.length() > 0 ? TextFormatter.newBuilder(",").append(this.product.getProductId()).toString() : Long.valueOf(this.product.getProductId())).toString();
            }
            if (this.product.getLocalId() != 0) {
                libCategory.productAbns = new StringBuilder().append(libCategory.productAbns).append(libCategory.productAbns.length() > 0 ? TextFormatter.newBuilder(",").append(this.product.getLocalId()).toString() : Long.valueOf(this.product.getLocalId())).toString();
            }
            if (this.position != -1) {
                this.activity.removeFromCategory(this.product, this.position);
                this.activity.loadProducts();
                this.activity.adapter.notifyDataSetChanged();
            }
            new LibCategoryRepository().updateCategory(libCategory);
            this.activity.loadProducts();
            this.dialog.dismiss();
        }
    }
}
