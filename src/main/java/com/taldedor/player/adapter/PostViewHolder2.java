/*
 * Caches the text, image and layout views of one post row, looking them up once when the holder is
 * built so binding code can read them from fields. The font is applied to the whole row here, once
 * per created view rather than on every bind.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class PostViewHolder2 extends RecyclerView.ViewHolder {

    public TextView time;
    public TextView title;
    public ImageView avatar;
    public ImageView image;
    public View endView;
    public LinearLayout titleLayout;

    public PostViewHolder2(View v, Context context) {
        super(v);
        this.title = (TextView) v.findViewById(R.id.txtTitle);
        this.time = (TextView) v.findViewById(R.id.txtTime);
        this.avatar = (ImageView) v.findViewById(R.id.imgUserAvatar);
        this.image = (ImageView) v.findViewById(R.id.imgPostImage);
        this.endView = v.findViewById(R.id.viewEnd);
        this.titleLayout = (LinearLayout) v.findViewById(R.id.lytTitle);
        PersianTextUtils.applyFontRecursive(v, "IRANYekanMobileRegular.ttf");
    }
}
