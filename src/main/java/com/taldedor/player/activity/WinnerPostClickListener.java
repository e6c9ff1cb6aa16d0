/*
 * Opens OnePostActivity for a festival winner's post. It passes the Winner's post id and chat id,
 * a fixed post state of "100", a fixed title word and a flag marking a festival-ranked post.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.data_access.structure.Winner;

class WinnerPostClickListener implements View.OnClickListener
{
	final FestivalWinnersAnnounceActivity activity;

	final Winner winner;

	WinnerPostClickListener(FestivalWinnersAnnounceActivity festivalWinnersAnnounceActivity, Winner winner)
	{
		this.activity = festivalWinnersAnnounceActivity;
		this.winner = winner;
	}

	@Override
	public void onClick(View paramView1)
	{
		Intent localIntent = new Intent(this.activity, OnePostActivity.class);
		localIntent.putExtra("post_id", this.winner.getPostId());
		localIntent.putExtra("post_chat_id", this.winner.getPostChatId());
		localIntent.putExtra("post_state", "100");
		localIntent.putExtra("title_word", "برندگان");
		localIntent.putExtra("festival_rank_post", true);
		// Started without a request code, so no result comes back to this activity.
		this.activity.startActivity(localIntent);
	}
}
