package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

/**
 * Row holder built on PostViewHolder2 that adds the follow-request views: main layout, avatar
 * area, request icon and count. The font is applied once, when the holder is created.
 * Built from a view alone, it holds one follow row: avatar, user name, follow button and loading
 * image. Each is looked up once by id when the holder is built.
 */
class FollowRequestViewHolder extends PostViewHolder2 {
    public LinearLayout mainLayout;
    public RelativeLayout avatarLayout;
    public ImageView followRequestImage;
    public TextView countText;
    TextView userName;
    TextView followButton;
    ImageView loading;

    public FollowRequestViewHolder(View view, Context context) {
        super(view, context);
        this.mainLayout = (LinearLayout)view.findViewById(R.id.lytMain);
        this.avatarLayout = (RelativeLayout)view.findViewById(R.id.lytFollowRequestAvatar);
        this.followRequestImage = (ImageView)view.findViewById(R.id.imgFollowRequest);
        this.countText = (TextView)view.findViewById(R.id.txtCount);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
    }

    public FollowRequestViewHolder(View itemView) {
        // PostViewHolder2 looks up avatar (R.id.imgUserAvatar).
        super(itemView, itemView.getContext());
        userName = (TextView) itemView.findViewById(R.id.txtUserName);
        followButton = (TextView) itemView.findViewById(R.id.btnFollow);
        loading = (ImageView) itemView.findViewById(R.id.imgLoading);
    }
}
