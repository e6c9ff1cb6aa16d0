/*
 * Click listener on a review chat row that opens the review posts screen. It passes a module type
 * derived from the chat type, the chat name as the page title and, for festival chats, the
 * festival id.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ReviewPostsActivity;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.ReviewChat;

class ReviewPostsClickListener implements View.OnClickListener {
    final ReviewChatAdapter adapter;
    final ReviewChat chat;
    ReviewPostsClickListener(ReviewChatAdapter adapter, ReviewChat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }
    @Override public void onClick(View view) {
        // Type 9 maps to Festival and type 11 to News. Every other type, including 1, falls back
        // to Social.
        ModuleType moduleType = (chat.getTypeId() == 9) ? ModuleType.Festival : (chat.getTypeId() == 11) ? ModuleType.News : ModuleType.Social;
        Intent intent = new Intent(adapter.context, ReviewPostsActivity.class);
        intent.putExtra("module_type", moduleType);
        // festival_id is added only for festival chats, so the receiving screen sees no such extra
        // for other modules.
        if ( chat.getTypeId() == 9 ) {
            intent.putExtra("festival_id", chat.getFestivalId());
        }
        intent.putExtra("page_title", chat.getChatName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
