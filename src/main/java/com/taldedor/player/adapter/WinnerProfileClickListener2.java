/*
 * Opens the profile of a winner's user in ProfileActivity when clicked.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.structure.Winner;

class WinnerProfileClickListener2 implements View.OnClickListener {
    final WinnerAdapter adapter;
    final Winner winner;

    WinnerProfileClickListener2(WinnerAdapter winnerAdapter, Winner winner) {
        this.adapter = winnerAdapter;
        this.winner = winner;
    }

    @Override
    public void onClick(View v) {
        // open the winner's profile
        Intent intent = new Intent(adapter.context, ProfileActivity.class);
        // The user id is converted with Long.valueOf and sent under "extrauserid".
        intent.putExtra("extrauserid", Long.valueOf(winner.getUser().userId));
        adapter.context.startActivity(intent);
    }
}
