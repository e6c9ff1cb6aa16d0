/*
 * Makes the membership radio clear memberJoinRadio when it becomes checked; unchecking does
 * nothing, so both can end up unchecked.
 */
package com.taldedor.player.activity;

import android.widget.CompoundButton;

class MemberShipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FestivalMemberShipActivity activity;

    MemberShipCheckedListener(FestivalMemberShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b)
            activity.memberJoinRadio.setChecked(false);
    }
}
