/*
 * Renders a spacer band: a LinearLayout holding a single blank child view, whose height is set on
 * each bind from the band's height in dp, converted to pixels.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandEmpty;

public class EmptyBandHolder extends ShopBandViewHolder
{
    public EmptyBandHolder(Context context, int itemViewType)
    {
        // The child is added here so bind can always find it at index 0; LinearLayout gives it
        // default layout params, so getLayoutParams is non-null.
        super(new LinearLayout(context), context, itemViewType);
        ((LinearLayout) itemView).addView(new View(context));
    }

    @Override
    public void bind(ShopBand shopBandObj)
    {
        ShopBandEmpty shopBand = (ShopBandEmpty) shopBandObj;
        int height = app.util.ApiUtils.dpToPixels(context, shopBand.getHeight());
        ((LinearLayout) itemView).getChildAt(0).getLayoutParams().height = height;
    }
}
