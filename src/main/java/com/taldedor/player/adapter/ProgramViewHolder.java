/*
 * Holds one program row's views and sets the row's width so that total rows split the parent width
 * equally.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class ProgramViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout root;
    public TextView programName;
    public TextView programTime;
    public View playingIndicator;

    public ProgramViewHolder(View v, int total, int parentWidth) {
        super(v);
        this.root = (LinearLayout) v.findViewById(R.id.lytRoot);
        this.programName = (TextView) v.findViewById(R.id.txtProgramName);
        this.programTime = (TextView) v.findViewById(R.id.txtProgramTime);
        this.playingIndicator = v.findViewById(R.id.viewPlayingIndicator);

        // Integer division drops the remainder, so 1000 px over 3 rows gives 333 px each; a total
        // of zero throws ArithmeticException.
        int w = parentWidth / total;
        this.root.getLayoutParams().width = w;
    }
}
