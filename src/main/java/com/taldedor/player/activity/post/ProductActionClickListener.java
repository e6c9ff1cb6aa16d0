/*
 * Handles taps in the long-press popup for a local product. Details, by button or label, opens the
 * product detail with arguments 5 and false. Delete, by button or label, opens a confirmation
 * dialog whose confirm refreshes the list.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.FileDeleteDialog;
import com.taldedor.player.data_access.structure.LocalProduct;

import ir.mehr.app.R;

/**
 * listener is package-visible so DeleteDialogListener can reach the owning fragment through it.
 */
class ProductActionClickListener implements View.OnClickListener {
    final ProductLongClickListener listener;
    private final LocalProduct product;

    ProductActionClickListener(ProductLongClickListener listener, LocalProduct product) {
        this.listener = listener;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDetails || v.getId() == R.id.txtDetails)
            this.product.showDetail(this.listener.adapterOwner.getActivity(), 5, false);
        else if (v.getId() == R.id.btnDelete || v.getId() == R.id.txtDelete)
            new FileDeleteDialog(this.listener.adapterOwner.getActivity(), this.product, new DeleteDialogListener(this)).show();
    }
}
