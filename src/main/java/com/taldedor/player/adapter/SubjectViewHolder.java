/*
 * Holds one subject cell's image, subtitle and root layout. The root's width is set to an even
 * share of the given width across the columns, and the height is left as the layout defines it.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class SubjectViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public ImageView subjectImage;
    public TextView subTitleText;

    public SubjectViewHolder(View view, int columns, int width) {
        super(view);
        this.subjectImage = ((ImageView) view.findViewById(R.id.imgSubjects));
        this.subTitleText = ((TextView) view.findViewById(R.id.txtSubTitle));
        ImageView imgTic = (ImageView) view.findViewById(R.id.imgTic);
        this.rootLayout = ((LinearLayout) view.findViewById(R.id.lytRoot));
        // Integer division, for example 720 pixels over 4 columns gives 180. A column count of 0
        // throws an ArithmeticException.
        this.rootLayout.getLayoutParams().width = width / columns;
    }
}
