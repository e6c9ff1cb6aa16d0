/*
 * Fills row_winner rows from a list of winners. onCreateViewHolder inflates a row, wraps it in a
 * WinnerViewHolder and applies the font, once per created row. onBindViewHolder then fills that
 * holder from the winner at the given position each time the row is shown. The context passed in
 * serves inflation, resources and Glide. The list is read directly on every count and bind, so the
 * caller's own list is the data source.
 */
package com.taldedor.player.adapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.data_access.structure.Winner;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.util.ArrayList;

/**
 * Lists winners with a cup, rank, score and avatar.
 */
public class CriteriaWinnerAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only source of holders here, and it
        // always returns a WinnerViewHolder.
        final WinnerViewHolder viewHolder = (WinnerViewHolder) holder;
        // The position indexes straight into the caller's list. A position past its end throws
        // IndexOutOfBoundsException.
        final Winner winner = winners.get(position);
        // The cup is made visible first because a recycled row may have hidden it. Ranks 1 to 3
        // get a cup image, and any other rank hides the cup.
        viewHolder.cupView.setVisibility(View.VISIBLE);
        // This drawable is built on each bind and used both as the placeholder and as the error
        // image.
        VectorDrawableCompat mDefautlAvatarDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());
        if (winner.getRank() == 1)
            viewHolder.cupView.setImageResource(R.drawable.ic_cup_rank1);
        else if (winner.getRank() == 2)
            viewHolder.cupView.setImageResource(R.drawable.ic_cup_rank2);
        else if (winner.getRank() == 3)
            viewHolder.cupView.setImageResource(R.drawable.ic_cup_rank3);
        else
            viewHolder.cupView.setVisibility(View.GONE);
        // getUser() is dereferenced here and again for avatar.url below, so every winner needs a
        // user with an avatar.
        viewHolder.nameView.setText(winner.getUser().userName);

        // The rank text is ". " followed by the formatted rank; for rank 2 that is ". " plus the
        // formatted "2".
        viewHolder.rankView.setText(TextFormatter.newStringBuilder(". ").append(PersianTextUtils.localizeIfNeeded("" + winner.getRank())).toString());
        // The detail text is the rate label, then ": ", then the formatted score.
        viewHolder.detailView.setText(context.getResources().getString(R.string.product_lbl_rate)
                + ": " + PersianTextUtils.localizeIfNeeded("" + winner.getRate()));

        // Avatars are circle-cropped and fall back to the default avatar while loading or on
        // failure.
        TextFormatter.transformWithPlaceholders(Glide.with(context)
                        .load(winner.getUser().avatar.url)
                        .asBitmap(),
                new BitmapTransformation[]{new CircleCropTransform(context)},
                mDefautlAvatarDrawable,
                mDefautlAvatarDrawable)
                .into(viewHolder.avatarView);

        //region Navigations
        viewHolder.avatarView.setOnClickListener(new WinnerProfileClickListener(this, winner));
        // Listeners are rebuilt on each bind so they capture this row's current winner.
        viewHolder.showPostView.setOnClickListener(new WinnerPostClickListener(this, winner));
        //endregion Navigations
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the RecyclerView's layout params
        // apply.
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_winner, viewGroup, false);

        WinnerViewHolder winnerViewHolder = new WinnerViewHolder(rowView);
        // apply font
        PersianTextUtils.applyFontRecursive(rowView, "IRANYekanMobileRegular.ttf");
        // The font pass runs here rather than in onBindViewHolder, so it happens once per inflated
        // row and recycled rows keep the font.
        return winnerViewHolder;
    }

    /**
     * Used for inflating rows, reading strings and drawables with its theme, and starting Glide
     * loads.
     */
    Context context;
    /**
     * The constructor stores this reference without copying, so later changes by the caller show
     * on the next count or bind.
     */
    ArrayList<Winner> winners;

    public CriteriaWinnerAdapter(Context context, ArrayList<Winner> items) {
        this.context = context;
        this.winners = items;
    }

    /**
     * The size is read on every call, so it follows the list as it is when RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return winners.size();
    }

}
