/*
 * Fills a recycler list of users who liked something; each row has a circular avatar, a user name
 * and a follow button. onBindViewHolder sends avatar and name taps to listener classes that hold
 * the adapter and user, sets the follow button's label and style from the user's follow state, and
 * hides the button on the signed-in user's own row. Follow taps go to FollowClickListener2 with
 * the row's holder and position, and createCallback supplies such listeners with a loading
 * indicator tied to one row.
 */
package com.taldedor.player.adapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.util.ArrayList;

public class LikedUsersAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<PostUser> users;

    public LikedUsersAdapter(Context context, ArrayList<PostUser> users) {
        this.context = context;
        this.users = users;

    }

    /**
     * Static helper used to open a user's profile; it does nothing when the adapter has no
     * context. The new-task flag lets startActivity work even when the context is not an activity.
     */
    static void openUserProfile(LikedUsersAdapter adapter, PostUser user) {
        Context context = adapter.context;
        if (context != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("extrauserid", user.userId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final FollowRequestViewHolder holder2 = (FollowRequestViewHolder) holder;

        final PostUser user = users.get(position);

        holder2.avatar.setOnClickListener(new PostUserClickListener3(this, user));
        holder2.userName.setOnClickListener(new PostUserClickListener4(this, user));
        Resources res = this.context.getResources();
        VectorDrawableCompat placeholder =
                VectorDrawableCompat.create(res, R.drawable.ic_avatar_unknown , this.context.getTheme());
        String avatarUrl = user.avatar.url;
        // The avatar request is shaped by TextFormatter.applyTransformation with a circle crop and
        // the vector placeholder, then loaded into the row's avatar view.
        TextFormatter.applyTransformation(Glide.with(context).load(avatarUrl).asBitmap(), new BitmapTransformation[] { new CircleCropTransform(context) }, placeholder, placeholder).into(holder2.avatar);
        holder2.userName.setText(user.userName);

        // Only states 0, 1 and 2 are styled. Any other value leaves the label, background and text
        // color that the recycled row showed for its previous user.
        switch (user.followState) {
            case 0: //do follow
                holder2.followButton.setText(context.getResources().getString(R.string.follow_lbl));
                holder2.followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
                holder2.followButton.setTextColor(this.context.getResources().getColor(R.color.color_text_normal));
                break;
            // Followed users get the green background with white text, and the unfollow label is
            // set through TextFormatter.
            case 1: //do unfollow
                TextFormatter.setTextFromResource(this.context, R.string.unfollow_lbl, holder2.followButton);
                holder2.followButton.setBackgroundResource(R.drawable.selector_btn_follow_strock_green);
                holder2.followButton.setTextColor(this.context.getResources().getColor(R.color.White));
                break;
            case 2: //send-request
                holder2.followButton.setText(context.getResources().getString(R.string.follow_request_lbl));
                holder2.followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
                holder2.followButton.setTextColor(this.context.getResources().getColor(R.color.color_text_normal));
                break;
        }

        // The session id is parsed as a long so it can be compared with the row's numeric id; for
        // example, session "42" and a row with userId 42 hides the follow button.
        String currentUserId = UserSession.getUserId();
        long likedUserID = user.userId;
        long value = Long.valueOf(currentUserId).longValue();

        if (likedUserID == value) {
            holder2.followButton.setVisibility(View.GONE);
        } else {
            holder2.followButton.setVisibility(View.VISIBLE);
        }

        // The position is captured at bind time and passed to the listener along with the holder.
        holder2.followButton.setOnClickListener(new FollowClickListener2(this, user, holder2, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = TextFormatter.inflate(parent, R.layout.row_liked_user, parent, false);
        FollowRequestViewHolder viewHolder = new FollowRequestViewHolder(v);
        PersianTextUtils.applyFontRecursive(v, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Follow listeners use this to show a loading animation on one row while their request runs.
     */
    ProgressIndicator createCallback(final FollowRequestViewHolder item) {
        return new LoadingAnimationListener(this, item);
    }

}
