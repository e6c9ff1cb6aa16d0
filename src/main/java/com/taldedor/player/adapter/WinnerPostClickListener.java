package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.data_access.structure.Winner;

/**
 * Handle click on post of winner to show it on full screen mode
 */
class WinnerPostClickListener implements View.OnClickListener {

    /**
     * Current adapter
     */
    final CriteriaWinnerAdapter adapter;
    /**
     * Selected winner
     */
    final Winner winner;

    /**
     * Post click handler constructor
     * @param adapter active adapter
     * @param winner selected winner item
     */
    WinnerPostClickListener(CriteriaWinnerAdapter adapter, Winner winner){
        this.adapter = adapter;
        this.winner = winner;
    }

    /**
     * Handle click of winner item and show corresponding post in full screen mode
     * @param view affected view
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, OnePostActivity.class);
        intent.putExtra("post_id", winner.getPostId());
        intent.putExtra("post_chat_id", winner.getPostChatId());
        // post_state is passed as the string "100", not as a number, so the receiver must read it
        // as a string.
        intent.putExtra("post_state","100");
        intent.putExtra("title_word","برندگان");
        // The title word is a fixed Persian label. This flag marks the opened post as one shown
        // from a festival ranking.
        intent.putExtra("festival_rank_post",true);

        adapter.context.startActivity(intent);
    }
}
