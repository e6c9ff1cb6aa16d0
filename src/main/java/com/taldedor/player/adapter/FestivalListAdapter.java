/*
 * RecyclerView adapter that lays out festivals two per row. Each row receives a DoubleFestival
 * pair, and onBindViewHolder clears the row container and inflates one card per non-null item
 * through bindFestival. A card shows the title, awards, three labelled Iranian-calendar dates and
 * an avatar, and tapping it opens the festival profile.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

import com.taldedor.player.data_access.structure.DoubleFestival;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class FestivalListAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<DoubleFestival> festivals;
    @Override
    public int getItemCount() {
        return festivals.size();
    }
    public FestivalListAdapter(Context context, ArrayList<DoubleFestival> festivals) {
        this.context = context;
        this.festivals = festivals;
    }
    /**
     * The regular font is applied once to the row shell when it is created. Each card inflated
     * later gets its own fonts in bindFestival.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_festival, parent, false);
        FestivalViewHolder3 viewHolder = new FestivalViewHolder3(view);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        FestivalViewHolder3 holder2 = (FestivalViewHolder3) holder_;
        DoubleFestival festival = festivals.get(position);
        // The container is cleared first because recycled rows still hold the cards from their
        // previous binding. Without this, cards would pile up on every bind.
        holder2.container.removeAllViews();
        bindFestival(holder2, festival.getFirstItem());
        // A pair whose second item is null, for example the last row of an odd-length list,
        // produces a row with a single card.
        bindFestival(holder2, festival.getSecondItem());
    }
    private void bindFestival(FestivalViewHolder3 holder, Festival item) {
        if (item == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View singleView = inflater.inflate(R.layout.row_single_festival, null, false);
        // Each card wraps its content and gets 5dp of margin converted to pixels on all sides,
        // which spaces the two cards in a row apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = ApiUtils.appDpToPixels(5);
        params.setMargins(margin, margin, margin, margin);
        singleView.setLayoutParams(params);

        LinearLayout lytMain = (LinearLayout) singleView.findViewById(R.id.lytMain);
        TextView txtTitle = (TextView) singleView.findViewById(R.id.txtTitle);
        TextView txtStartVoteDate = (TextView) singleView.findViewById(R.id.txtStartVoteDate);
        TextView txtFinishVoteResultDate = (TextView) singleView.findViewById(R.id.txtResultDate);
        TextView txtDeadlineDate = (TextView) singleView.findViewById(R.id.txtDeadlineDate);
        TextView txtAwards = (TextView) singleView.findViewById(R.id.txtAwards);
        ImageView imgAvatar = (ImageView) singleView.findViewById(R.id.imgFestivalAvatar);

        txtTitle.setText(item.getTitle());
        txtAwards.setText(item.getAwards());
        // Each date line is a localized label string, then a space, then the date formatted by
        // PersianTextUtils.formatIranDate.
        txtDeadlineDate.setText(context.getResources().getString(R.string.deadline_festival_lbl) + " " + PersianTextUtils.formatIranDate(item.getUploadFinishDate()));
        txtFinishVoteResultDate.setText(context.getResources().getString(R.string.show_result_festival_lbl) + " " + PersianTextUtils.formatIranDate(item.getResultShowDate()));
        txtStartVoteDate.setText(context.getResources().getString(R.string.vote_festival_lbl) + " " + PersianTextUtils.formatIranDate(item.getPublicViewDate()));

        // An inline Base64 avatar preview, if present, is shown first. Glide then loads the full
        // avatar, with the festival cover as placeholder and error image.
        if (!StringUtils.isEmpty(item.getPublicChat().getAvatar().preview)) {
            byte[] result = Base64Utils.decode(item.getPublicChat().getAvatar().preview, 0);
            imgAvatar.setImageBitmap(BitmapFactory.decodeByteArray(result, 0, result.length));
        }
        Glide.with(context).load(item.getPublicChat().getAvatar().previewUrl).asBitmap()
                .placeholder(R.drawable.festival_cover).error(R.drawable.festival_cover).into(imgAvatar);

        lytMain.setOnClickListener(new FestivalProfileClickListener(this, item));
        // The light font is applied to the whole card before the bold font is applied to the
        // title. Reversing the order would overwrite the title's bold font with the light one.
        PersianTextUtils.applyFontRecursive(singleView, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(txtTitle, "IRANYekanMobileBold.ttf");
        holder.container.addView(singleView);
    }
}
