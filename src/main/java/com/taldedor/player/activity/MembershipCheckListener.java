package com.taldedor.player.activity;

import android.widget.CompoundButton;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

/**
 * Runs only when a radio becomes checked. From festival state 3 on (sending
 * closed), the member radio is unchecked and an error is shown. Otherwise the viewer radio is unchecked.
 */
class MembershipCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FestivalMemberShipActivity activity;

    MembershipCheckListener(FestivalMemberShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (isChecked)
            if (activity.festival.getState() >= 3) {
                activity.memberJoinRadio.setChecked(false);
                PlayerApp.showLongToast(activity.getResources().getString(R.string.error_member_join_message));
            } else
                activity.viewerJoinRadio.setChecked(false);
    }
}
