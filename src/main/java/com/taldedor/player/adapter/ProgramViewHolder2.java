/*
 * Holds the root, name, time and avatar views of a program cell and sizes the cell so that a given
 * number of cells fit across a given width.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class ProgramViewHolder2 extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public LinearLayout root;
    public TextView programName;
    public TextView programTime;

    public ProgramViewHolder2(View itemView, int numColums, int width) {
        super(itemView);
        this.root =  itemView.findViewById(R.id.lytRoot);
        this.programName =  itemView.findViewById(R.id.txtProgramName);
        this.programTime =  itemView.findViewById(R.id.txtProgramTime);
        this.avatar =  itemView.findViewById(R.id.imgProgramAvatar);
        // Integer division drops any remainder: a width of 1080 over 3 columns gives 360 per cell,
        // and 1000 over 3 gives 333.
        this.root.getLayoutParams().width = width / numColums;
    }
}
