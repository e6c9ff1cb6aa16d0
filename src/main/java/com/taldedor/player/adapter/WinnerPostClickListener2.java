/*
 * Opens one festival winner's post in OnePostActivity on click. It passes the post id, the post's
 * chat id, a fixed state, a fixed title word and a flag marking it as a festival rank post.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.data_access.structure.Winner;

class WinnerPostClickListener2 implements View.OnClickListener {
    final WinnerAdapter adapter;
    final Winner winner;

    WinnerPostClickListener2(WinnerAdapter winnerAdapter, Winner winner) {
        this.adapter = winnerAdapter;
        this.winner = winner;
    }

    @Override
    public void onClick(View v) {
            Intent intent = new Intent(adapter.context, OnePostActivity.class);
            intent.putExtra("post_id", winner.getPostId());
            intent.putExtra("post_chat_id", winner.getPostChatId());
            // The state is sent as the String "100", so getIntExtra on the receiving side would
            // return its default instead.
            intent.putExtra("post_state", "100");
            intent.putExtra("title_word", "برندگان");
            // A boolean extra set to true on every click from this listener.
            intent.putExtra("festival_rank_post", true);
            adapter.context.startActivity(intent);
    }
}
