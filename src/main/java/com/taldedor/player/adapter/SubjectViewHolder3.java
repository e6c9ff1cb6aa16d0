/*
 * Keeps the single subject text view of a row, looked up once from the item view.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class SubjectViewHolder3 extends RecyclerView.ViewHolder {

    TextView subject;

    public SubjectViewHolder3(View itemView) {
        super(itemView);

        subject = (TextView) itemView.findViewById(R.id.txtSubject);
    }
}
