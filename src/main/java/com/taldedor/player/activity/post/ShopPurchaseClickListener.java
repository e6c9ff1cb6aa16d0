package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.ShopProduct;

/**
 * Click handler for a MoreDialog button: it starts the purchase flow for the fragment's product
 * from its host activity, with a new progress indicator from the fragment, then dismisses the
 * dialog.
 */
class ShopPurchaseClickListener implements View.OnClickListener {
    final ShopProductFragment owner;
    final MoreDialog dialog;

    ShopPurchaseClickListener(ShopProductFragment t, MoreDialog e) {
        owner = t;
        dialog = e;
    }

    @Override
    public void onClick(View v) {
        ShopProduct.startPurchaseFlow(owner.getHostActivity(),
                owner.createProgressListener(),
                owner.shopProduct.getProductId());

        dialog.dismiss();
    }
}
