/*
 * Opens ProfileActivity for the winner and passes the winner's user id.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.data_access.structure.Winner;

class WinnerProfileClickListener implements View.OnClickListener
{
	final FestivalWinnersAnnounceActivity activity;

	final Winner winner;

	WinnerProfileClickListener(FestivalWinnersAnnounceActivity festivalWinnersAnnounceActivity, Winner winner)
	{
		this.activity = festivalWinnersAnnounceActivity;
		this.winner = winner;
	}

	@Override
	public void onClick(View paramView1)
	{
		Intent localIntent = new Intent(this.activity, ProfileActivity.class);
		// Long.valueOf boxes the id, so Java picks the Serializable overload of putExtra over the
		// long one; the Winner's user must not be null.
		localIntent.putExtra("extrauserid", Long.valueOf(this.winner.getUser().userId));
		this.activity.startActivity(localIntent);
	}
}
