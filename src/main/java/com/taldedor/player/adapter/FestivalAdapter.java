/*
 * Binds festival entries into profile rows with avatar, name, role title in parentheses and
 * subtitle. The avatar comes from the festival's public chat: an inline base64 preview, if
 * present, is decoded and set at once. Glide then loads the preview URL into the same view, with
 * the festival cover as placeholder and error image. Each row's root gets a FestivalClickListener
 * for its festival, and onCreateViewHolder inflates the row and applies the regular font.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class FestivalAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Festival> festivals;
    public FestivalAdapter(Context context, ArrayList<Festival> festivals){
        this.context = context;
        this.festivals = festivals;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FestivalViewHolder viewHolder = (FestivalViewHolder) holder;
        Festival festival = festivals.get(position);

        // If there is a base64-encoded preview image, load it first
        if (!StringUtils.isEmpty(festival.getPublicChat().getAvatar().preview)) {
            // Decoding runs synchronously inside the bind call, on the UI thread, so its cost
            // grows with the preview's size.
            byte[] imgByte = Base64Utils.decode(festival.getPublicChat().getAvatar().preview, Base64.DEFAULT);
            Bitmap previewImage = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            viewHolder.avatarView.setImageBitmap(previewImage);
        }
        Glide.with(context)
                .load(festival.getPublicChat().getAvatar().previewUrl)
                .asBitmap()
                .placeholder(R.drawable.festival_cover)
                .error(R.drawable.festival_cover)
                .into(viewHolder.avatarView);
        viewHolder.nameView.setText(festival.getFestivalName());

        // Wraps the role title in parentheses, e.g. "Judge" becomes "(Judge)".
        viewHolder.rollView.setText(TextFormatter.start("(").append(festival.getRoleTitle()).append(")").toString());
        viewHolder.subtitleView.setText(festival.getSubtitle());
        // A new listener is made on each bind so a recycled row carries its current festival.
        viewHolder.rootLayout.setOnClickListener(new FestivalClickListener(this, festival));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_profile_festivals, parent, false);
        FestivalViewHolder viewHolder = new FestivalViewHolder(view);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return festivals.size();
    }
}
