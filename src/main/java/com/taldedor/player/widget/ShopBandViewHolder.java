/*
 * Base holder for shop band rows: subclasses inflate their own layout and fill it in bind, and the
 * constructor keeps the context for them.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.structure.ShopBand;

public abstract class ShopBandViewHolder extends RecyclerView.ViewHolder
{
    public Context context;
    public abstract void bind(ShopBand band);
    public ShopBandViewHolder(View itemView, Context context, int pressedBackgroundId)
    {
        super(itemView);
        this.context = context;
        if (pressedBackgroundId != 0) {
            // Builds a sibling resource name by replacing "normal" with "pressed", for example
            // "pkg:drawable/band_normal" becomes "pkg:drawable/band_pressed", and looks it up
            // among the drawables. An id of 0 skips this step.
            String colorString = context.getResources().getResourceName(pressedBackgroundId).replace("normal", "pressed");
            context.getResources().getIdentifier(colorString, "drawable", context.getPackageName());
        }
    }

}
