/*
 * Cancel button of the discount code dialog: it closes the dialog and sends nothing.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.DiscountCodeDialog;

class BookCodeCancelListener implements View.OnClickListener {
    /**
     * The only state kept, since the click needs nothing else.
     */
    final DiscountCodeDialog dialog;
    
    /**
     * The basket activity argument is not kept. The click only dismisses the discount dialog.
     */
    BookCodeCancelListener(BasketActivity basketactivity, DiscountCodeDialog discountcodedialog1) {
        dialog = discountcodedialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
