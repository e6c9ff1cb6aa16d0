/*
 * Holds the views of a special-content card: title, display text, price, off price, special price
 * label, state text, cover and loading image. It also holds audio, off and free badges, and spacer
 * views for the off and free badges. Every field is public and set once from the item view, so a
 * binder can write to them directly.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class SpecialContentViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout specialContent;
    public TextView price;
    public TextView title;
    public TextView offPrice;
    public ImageView contentCover;
    public TextView specialPriceLabel;
    public TextView state;
    public TextView display;
    public ImageView loading;
    public ImageView audioLabel;
    public ImageView offLabel;
    public ImageView freeLabel;
    /**
     * The off and free badges each have their own spacer view, kept apart from the badge image.
     */
    public View offLabelGap;
    public View freeLabelGap;


    public SpecialContentViewHolder(View itemView) {
        super(itemView);

        specialContent = (LinearLayout) itemView.findViewById(R.id.lytSpecialContent);
        title = (TextView) itemView.findViewById(R.id.txtTitle);
        display = (TextView) itemView.findViewById(R.id.txtDisplay);
        price = (TextView) itemView.findViewById(R.id.txtPrice);
        offPrice = (TextView) itemView.findViewById(R.id.txtOffPrice);
        TextView printedPriceText = (TextView) itemView.findViewById(R.id.txtSpecialContentPrintedPrice);
        state = (TextView) itemView.findViewById(R.id.txtState);
        contentCover = (ImageView) itemView.findViewById(R.id.imgContentCover);
        ImageView contentTypeImage = (ImageView) itemView.findViewById(R.id.imgContentType);
        offLabel = (ImageView) itemView.findViewById(R.id.imgOffLabel);
        freeLabel = (ImageView) itemView.findViewById(R.id.imgFreeLabel);
        audioLabel = (ImageView) itemView.findViewById(R.id.imgAudioLabel);
        offLabelGap = itemView.findViewById(R.id.viewOffLabelGap);
        freeLabelGap = itemView.findViewById(R.id.viewFreeLabelGap);
        specialPriceLabel = (TextView) itemView.findViewById(R.id.txtSpecialContentPriceLbl);
        loading = (ImageView) itemView.findViewById(R.id.imgLoading);

    }
}
