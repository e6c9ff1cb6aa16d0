/*
 * Keeps the title label and divider of a more-dialog row, found once from the root so
 * MoreDialogAdapter can set them on each bind.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class MoreDialogViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    View divider;
    public MoreDialogViewHolder(final View root) {
        super(root);
        titleText = (TextView) root.findViewById(R.id.txtTitle);
        divider = root.findViewById(R.id.divider);
    }
}
