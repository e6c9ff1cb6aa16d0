/*
 * Lists winners as rows showing an optional rank cup, the user name, a localized rank and rate,
 * and a circular avatar loaded with Glide. Every bind attaches two click listeners built with this
 * adapter and the row's winner, one on the avatar and one on the show-post text. When a row is
 * created, the image size given to the constructor and the parent's inner width are passed to its
 * RankViewHolder.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import common.util.text.format.TextFormatter;

import com.taldedor.player.data_access.structure.Winner;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.util.ArrayList;

public class WinnerAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Read by position in getItemCount and onBindViewHolder.
     */
    ArrayList<Winner> winners;

    private int imageSize;

    public WinnerAdapter(Context context, int imageSize, ArrayList<Winner> winners) {
        this.context = context;
        this.winners = winners;
        this.imageSize = imageSize;
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder viewHolder = (RankViewHolder) holder;
        Winner winner = winners.get(position);

        // Made visible first because a recycled row may have had its cup hidden for a rank above
        // three.
        viewHolder.cupImage.setVisibility(View.VISIBLE);

        VectorDrawableCompat errorDrawable;
        // Created on each bind and used as both the placeholder and the error image for the
        // avatar.
        errorDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());

        // Only the first three ranks get a cup
        if (winner.getRank() == 1) {
            viewHolder.cupImage.setImageResource(R.drawable.ic_cup_rank1);
        } else if (winner.getRank() == 2) {
            viewHolder.cupImage.setImageResource(R.drawable.ic_cup_rank2);
        } else if (winner.getRank() == 3) {
            viewHolder.cupImage.setImageResource(R.drawable.ic_cup_rank3);
        } else {
            viewHolder.cupImage.setVisibility(View.GONE);
        }

        viewHolder.nameText.setText(winner.getUser().userName);
        // The rank is turned into text, passed through localizeIfNeeded, and appended to a
        // TextFormatter builder created with ". ".
        viewHolder.rankText.setText(TextFormatter.newBuilder(". ").append(PersianTextUtils.localizeIfNeeded(winner.getRank() + "")).toString());

        // The rate label and the localized rate are joined with ": ".
        viewHolder.detailText.setText(context.getResources().getString(R.string.product_lbl_rate) + ": " + PersianTextUtils.localizeIfNeeded("" + winner.getRate()));
        // The name and avatar lookups both require a non-null user on every winner, and this line
        // also needs a non-null avatar.
        TextFormatter.applyTransform(Glide.with(context).load(winner.getUser().avatar.url).asBitmap(), new BitmapTransformation[]{new CircleCropTransform(context)}, errorDrawable, errorDrawable).into(viewHolder.avatarImage);
        viewHolder.avatarImage.setOnClickListener(new WinnerProfileClickListener2(this, winner));
        viewHolder.showPostText.setOnClickListener(new WinnerPostClickListener2(this, winner));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_winner, parent, false);
        // The inner width is the parent's width minus its left and right padding. For example, a
        // 1080-pixel parent with 16 pixels of padding on each side gives 1048.
        RankViewHolder holder = new RankViewHolder(view, imageSize, parent.getWidth() - parent.getPaddingRight() - parent.getPaddingLeft());

        // Applied to the whole row view, so every text view in the row gets the same font.
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return holder;
    }

}
