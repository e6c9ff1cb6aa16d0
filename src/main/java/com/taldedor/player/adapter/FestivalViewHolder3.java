/*
 * Holds the LinearLayout container of a festival row, found once when the holder is created so
 * binding code can reuse it.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class FestivalViewHolder3 extends RecyclerView.ViewHolder {

    LinearLayout container;

    public FestivalViewHolder3(View v) {
        super(v);
        container = (LinearLayout)v.findViewById(R.id.lytFestivalSingleContainer);
    }
}
