/*
 * Caches the title, type icon, status text and menu button of one upload row, looked up once in
 * the constructor so binding can set them without searching the view tree again.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class UploadViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    ImageView icon;
    TextView statusText;
    ImageView menuButton;

    public UploadViewHolder(View v) {
        super(v);
        this.title = (TextView) v.findViewById(R.id.txtUploadName);
        this.icon = (ImageView) v.findViewById(R.id.imgType);
        this.statusText = (TextView) v.findViewById(R.id.text_status);
        this.menuButton = (ImageView) v.findViewById(R.id.btn_menu);
    }
}
