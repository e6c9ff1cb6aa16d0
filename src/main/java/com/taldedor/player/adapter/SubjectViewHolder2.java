/*
 * Holds one subject cell's image, subtitle, tick image and root layout, and sizes the cell to an
 * equal share of the given width.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class SubjectViewHolder2 extends RecyclerView.ViewHolder {
    ImageView subjectImage;
    TextView subtitle;
    ImageView tickImage;
    LinearLayout root;

    public SubjectViewHolder2(View view, int numberOfColumns, int totalWidth) {
        super(view);
        this.subjectImage = (ImageView) view.findViewById(R.id.imgSubjects);
        this.subtitle = (TextView) view.findViewById(R.id.txtSubTitle);
        this.tickImage = (ImageView) view.findViewById(R.id.imgTic);
        this.root = (LinearLayout) view.findViewById(R.id.lytRoot);
        // Uses integer division: totalWidth 1080 with 4 columns gives each cell a width of 270.
        // numberOfColumns must not be 0.
        this.root.getLayoutParams().width = totalWidth / numberOfColumns;
    }
}
