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
 */
class FollowRequestViewHolder extends PostViewHolder2 {
    public LinearLayout mainLayout;
    public RelativeLayout avatarLayout;
    public ImageView followRequestImage;
    public TextView countText;

    public FollowRequestViewHolder(View view, Context context) {
        super(view, context);
        this.mainLayout = (LinearLayout)view.findViewById(R.id.lytMain);
        this.avatarLayout = (RelativeLayout)view.findViewById(R.id.lytFollowRequestAvatar);
        this.followRequestImage = (ImageView)view.findViewById(R.id.imgFollowRequest);
        this.countText = (TextView)view.findViewById(R.id.txtCount);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
    }
}
