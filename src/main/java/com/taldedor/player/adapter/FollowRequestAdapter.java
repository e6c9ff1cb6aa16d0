/*
 * Lists pending follow requests, one row per PostUser in the given list, which the adapter keeps
 * by reference. Each bind shows the user's name and avatar and wires three listeners that capture
 * the user. Accept and reject also capture the row position and call the server, and tapping the
 * info area opens the user's profile.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.util.ArrayList;

public class FollowRequestAdapter extends RecyclerView.Adapter {
    Activity activity;

    public FollowRequestAdapter(Activity activity, ArrayList<PostUser> users) {
        this.activity = activity;
        this.users = users;
    }

    ArrayList<PostUser> users;

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserRequestViewHolder holder = (UserRequestViewHolder) viewHolder;
        final PostUser user = users.get(position);

        // An inline base64 preview, when present, is decoded and shown at once. BitmapFactory
        // returns null for bytes it can't decode, which leaves the image empty.
        if (!StringUtils.isEmpty(user.avatar.preview)) {
            byte[] src = Base64Utils.decode(user.avatar.preview, 0);
            Bitmap tmp = BitmapFactory.decodeByteArray(src, 0, src.length);
            holder.avatarImage.setImageBitmap(tmp);
        }
        // Glide then loads the preview URL, cropped to a circle, with the unknown-avatar vector as
        // both placeholder and error image.
        VectorDrawableCompat defaultAvatar = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_avatar_unknown, activity.getTheme());
        Glide.with(activity).load(user.avatar.previewUrl).asBitmap()
                .transform(new BitmapTransformation[]{new CircleCropTransform(activity)})
                .placeholder(defaultAvatar)
                .error(defaultAvatar)
                .into(holder.avatarImage);
        holder.nameText.setText(user.userName);

        // The position is fixed at bind time, so it is only as current as the row's last bind.
        holder.acceptButton.setOnClickListener(new AcceptFollowRequestListener(this, user, position));
        holder.rejectButton.setOnClickListener(new RejectFollowRequestListener(this, user, position));
        holder.infoLayout.setOnClickListener(new OpenProfileClickListener(this, user));
    }

    /**
     * Rows are inflated against the parent without attaching, and the font is applied once per new
     * row rather than on every bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_follow_request, parent, false);
        UserRequestViewHolder holder = new UserRequestViewHolder(view);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return holder;
    }
}
