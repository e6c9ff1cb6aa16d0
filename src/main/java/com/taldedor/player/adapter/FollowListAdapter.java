/*
 * Shows followed entries of several typeIds (hashtag, subject, festival and user) in
 * row_liked_user rows held in FollowRequestViewHolder. Each bind picks the avatar by typeId, sets
 * the name, hides the follow button for the entry matching UserSession.getChatId(), and styles
 * that button from followState. Avatar and name clicks go to FollowItemClickListener and
 * FollowActionClickListener, and the follow button goes to FollowClickListener with the row
 * position. openFollowPage chooses the screen to open, and createListener builds a
 * ProgressIndicatorCallback for a given holder.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import common.util.text.format.TextFormatter;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.HashTagActivity;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.ChatType;
import com.taldedor.player.data_access.structure.Follow;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.util.ArrayList;

public class FollowListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<Follow> follows;

    public FollowListAdapter(Context context2, ArrayList<Follow> arrayList) {
        this.context = context2;
        this.follows = arrayList;
    }

    // Opens the hashtag, subject, festival or user page that a follow entry points to
    static void openFollowPage(FollowListAdapter adapter, Follow follow) {
        // Returns without doing anything when the context is null.
        if (adapter.context != null) {
            Intent intent;
            // HashTag opens HashTagActivity with the name as hashtag, and Subject opens it with
            // subject_id. PublicFestival opens FestivalProfileActivity with festival_id. Every
            // other type opens ProfileActivity with the user id.
            if (follow.typeId == ChatType.HashTag.getTypeId()) {
                intent = new Intent(adapter.context, HashTagActivity.class);
                intent.putExtra("hashtag", follow.userName);
            } else if (follow.typeId == ChatType.Subject.getTypeId()) {
                intent = new Intent(adapter.context, HashTagActivity.class);
                intent.putExtra("subject_id", follow.subjectId);
            } else if (follow.typeId != ChatType.PublicFestival.getTypeId()) {
                intent = new Intent(adapter.context, ProfileActivity.class);
                intent.putExtra("extrauserid", follow.userId);
            } else {
                intent = new Intent(adapter.context, FestivalProfileActivity.class);
                intent.putExtra("festival_id", follow.festivalId);
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity,
            // such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return this.follows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View childView = TextFormatter.inflate(viewGroup, R.layout.row_liked_user, viewGroup, false);
        FollowRequestViewHolder followRequestViewHolder = new FollowRequestViewHolder(childView);
        PersianTextUtils.applyFontRecursive(childView, "IRANYekanMobileRegular.ttf");
        return followRequestViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder follow_item_view, final int i) {
        FollowRequestViewHolder viewHolder = (FollowRequestViewHolder) follow_item_view;
        final Follow follow = this.follows.get(i);
        // Both branches set the visibility because a recycled view keeps the visibility set for
        // its previous row.
        if (follow.chatId.equals(UserSession.getChatId())) {
            viewHolder.followButton.setVisibility(View.GONE);
        } else {
            viewHolder.followButton.setVisibility(View.VISIBLE);
        }
        viewHolder.avatar.setOnClickListener(new FollowItemClickListener(this, follow));
        viewHolder.userName.setOnClickListener(new FollowActionClickListener(this, follow));
        // Passed twice to applyTransformations in the default branch below.
        VectorDrawableCompat unknownDrawable = VectorDrawableCompat.create(this.context.getResources(), R.drawable.ic_avatar_unknown, this.context.getTheme());
        // Types 6 and 7 get fixed icons. Type 8 loads the avatar URL as a circle, with the
        // festival cover shown as a circular thumbnail while it loads. Any other type loads the
        // avatar URL as a circular bitmap.
        if (follow.typeId == 6) {
            viewHolder.avatar.setImageResource(R.drawable.ic_hashtag);
        } else if (follow.typeId == 7) {
            viewHolder.avatar.setImageResource(R.drawable.ic_subject_avatar);
        } else if (follow.typeId == 8) {
            DrawableRequestBuilder<Integer> coverRequest = Glide.with(this.context).load(Integer.valueOf(R.drawable.festival_cover)).bitmapTransform(new CircleCropTransform(this.context));
            Glide.with(this.context).load(follow.avatar.url).bitmapTransform(new CircleCropTransform(this.context)).thumbnail(coverRequest).into(viewHolder.avatar);
        } else {
            TextFormatter.applyTransformations(Glide.with(this.context).load(follow.avatar.url).asBitmap(), new BitmapTransformation[]{new CircleCropTransform(this.context)}, unknownDrawable, unknownDrawable).into(viewHolder.avatar);
        }
        viewHolder.userName.setText(follow.userName);
        // State 1 shows the unfollow label on the green-stroke background with white text. State 0
        // shows follow and state 2 shows the request label, both on the plain stroke background.
        // Any other value leaves the text and style from the view's previous row.
        if (follow.followState == 1) {
            TextFormatter.setText(this.context, R.string.unfollow_lbl, viewHolder.followButton);
            viewHolder.followButton.setBackgroundResource(R.drawable.selector_btn_follow_strock_green);
            viewHolder.followButton.setTextColor(this.context.getResources().getColor(R.color.White));
        } else if (follow.followState == 0) {
            viewHolder.followButton.setText(this.context.getResources().getString(R.string.follow_lbl));
            viewHolder.followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
            viewHolder.followButton.setTextColor(this.context.getResources().getColor(R.color.color_text_normal));
        } else if (follow.followState == 2) {
            viewHolder.followButton.setText(this.context.getResources().getString(R.string.follow_request_lbl));
            viewHolder.followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
            viewHolder.followButton.setTextColor(this.context.getResources().getColor(R.color.color_text_normal));
        }
        // The bound position and holder are handed to the button's listener along with the entry.
        viewHolder.followButton.setOnClickListener(new FollowClickListener(this, follow, viewHolder, i));
    }

    ProgressIndicator createListener(FollowRequestViewHolder followRequestViewHolder) {
        return new ProgressIndicatorCallback(this, followRequestViewHolder);
    }
}
