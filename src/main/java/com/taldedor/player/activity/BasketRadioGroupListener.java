/*
 * When the checked radio button changes, it submits the checked id as the transport method for the
 * activity's current invoice, with the activity's progress callback and a ReloadCallback built on
 * this listener.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.widget.RadioGroup;

class BasketRadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    final BasketActivity activity;

    BasketRadioGroupListener(BasketActivity basketActivity) {
        activity = basketActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ShopApi.submitTransportMethod(activity.createProgressCallback(), activity.invoiceId, checkedId, new ReloadCallback(this));
    }
}
