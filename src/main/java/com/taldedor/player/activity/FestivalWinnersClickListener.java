/*
 * Handler for a MoreDialog item that opens the winners announcement screen, passing the festival's
 * state, result show date and id as extras, then dismisses the dialog.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class FestivalWinnersClickListener implements View.OnClickListener {

    final FestivalProfileActivity activity;
    final MoreDialog dialog;

    FestivalWinnersClickListener(FestivalProfileActivity activity, MoreDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FestivalWinnersAnnounceActivity.class);
        intent.putExtra("festival_state", activity.festival.getState());
        intent.putExtra("show_result_date", activity.festival.getResultShowDate());
        intent.putExtra("festival_id", activity.festival.getFestivalId());
        // Takes the first private chat id when the list has one; it must hold a String.
        if (!activity.festival.getPrivateChatIds().isEmpty()) {
            intent.putExtra("festival_private_chat_id", activity.festival.getPrivateChatIds().get(0));
        }
        // When the private chat list is empty, the intent carries no "festival_private_chat_id"
        // key at all, rather than an empty value.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
