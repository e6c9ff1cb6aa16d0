/*
 * RecyclerView adapter that lists review chats. Each row shows the chat name, a localized count
 * with a verification label, and a circular avatar whose source depends on the chat type. Clicks
 * open the review posts screen for any chat, and festival chats (type 9) also link their avatar
 * and name to festival pages.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.data_access.structure.ReviewChat;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ReviewChatAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<ReviewChat> chats;
    @Override
    public int getItemCount() {
        return chats.size();
    }
    public ReviewChatAdapter(Context context, ArrayList<ReviewChat> chats) {
        this.context = context;
        this.chats = chats;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_review_chat, parent, false);
        ChatViewHolder viewHolder = new ChatViewHolder(view);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        ChatViewHolder holder2 = (ChatViewHolder) holder_;
        ReviewChat chat = chats.get(position);

        holder2.chatName.setText(chat.getChatName());

        // Builds text of the form "( N label )", where N passes through
        // PersianTextUtils.localizeIfNeeded before being appended.
        holder2.count.setText(TextFormatter.createBuilder("( ")
                .append(PersianTextUtils.localizeIfNeeded(String.valueOf(chat.getCount()))).append(" ").append(context.getResources().getString(R.string.verification_lbl)).append(" )")
                .toString());

        // Type 9 is a festival chat, type 1 shows the app logo
        DrawableRequestBuilder request;
        if (chat.getTypeId() == 9) {
            // The festival cover, circle-cropped, is used as the thumbnail request. It is shown
            // while the chat's own avatar from previewUrl loads.
            DrawableRequestBuilder thumbnailRequest1 = Glide.with(context).load(R.drawable.festival_cover)
                    .bitmapTransform(new CircleCropTransform(context));
            request = Glide.with(context).load(chat.getAvatar().previewUrl).bitmapTransform(new CircleCropTransform(context)).thumbnail(thumbnailRequest1)
                    ;
        }
        else if (chat.getTypeId() == 1)
            request = Glide.with(context).load(R.drawable.mehr_logo)
                    .bitmapTransform(new CircleCropTransform(context))
                    ;
        else
            request = Glide.with(context).load(R.drawable.cover)
                    .bitmapTransform(new CircleCropTransform(context))
                    ;
        // Every branch assigns request, so exactly one circle-cropped image request is issued per
        // bind.
        request.into(holder2.avatar)
        ;

        // Non-festival rows clear both listeners. Recycled holders would otherwise keep a
        // festival's click handlers from an earlier binding.
        if (chat.getTypeId() == 9) {
            holder2.avatar.setOnClickListener(new FestivalClickListener2(this, chat));
            holder2.chatName.setOnClickListener(new ReviewChatProfileClickListener(this, chat));
        } else {
            holder2.chatName.setOnClickListener(null);
            holder2.avatar.setOnClickListener(null);
        }
        // The row-wide listener is set for every chat type. ReviewPostsClickListener picks the
        // module from the type itself.
        holder2.mainLayout.setOnClickListener(new ReviewPostsClickListener(this, chat));
    }
}
