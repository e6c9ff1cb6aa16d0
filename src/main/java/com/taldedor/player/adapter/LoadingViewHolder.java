/*
 * Row holder for a loading item: it builds on PostViewHolder with the same view and context, then
 * applies the regular font to every text in the row.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class LoadingViewHolder extends PostViewHolder {

    public LoadingViewHolder(View itemView, Context context) {
        super(itemView, context);

        ImageView loadingImage = (ImageView) itemView.findViewById(R.id.imgLoading);
        PersianTextUtils.applyFontRecursive(itemView, "IRANYekanMobileRegular.ttf");
    }
}
