/*
 * Reapplies the app font to a RechargeDialog's price spinner each time an item is selected. A
 * cleared selection changes nothing.
 */
package com.taldedor.player.activity.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.utils.PersianTextUtils;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    SpinnerSelectionListener(RechargeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PersianTextUtils.applyViewFont(owner.priceSpinner);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private final RechargeDialog owner;
}
