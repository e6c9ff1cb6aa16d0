/*
 * Selects one fixed radio button in the basket's transport method group when its view is clicked.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.RadioButton;

class BasketRadioClickListener implements View.OnClickListener {
    final BasketActivity basketActivity;
    final RadioButton button;

    BasketRadioClickListener(BasketActivity basketActivity, RadioButton button) {
        this.basketActivity = basketActivity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The clicked view v is ignored; the group is checked by the id of the button bound at
        // construction.
        basketActivity.transportMethodGroup.check(button.getId());
    }
}
