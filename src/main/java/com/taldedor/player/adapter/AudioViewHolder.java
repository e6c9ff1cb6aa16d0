/*
 * Holds the views of one audio row, looked up once from the inflated row so that AudioListAdapter
 * can fill them on each bind without searching again.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class AudioViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView fileDuration;
    public TextView fileName;
    public TextView fileSize;
    public ImageView playButton;
    public LinearLayout root;

    public AudioViewHolder(View view) {
        super(view);
        // The casts require lytRoot to be a LinearLayout and imgCover and btnPlay to be
        // ImageViews; any other view type throws ClassCastException here.
        this.root = (LinearLayout) view.findViewById(R.id.lytRoot);
        this.fileName = (TextView) view.findViewById(R.id.txtFileName);
        this.fileSize = (TextView) view.findViewById(R.id.txtFileSize);
        this.fileDuration = (TextView) view.findViewById(R.id.txtFileDuration);
        this.cover = (ImageView) view.findViewById(R.id.imgCover);
        this.playButton = (ImageView) view.findViewById(R.id.btnPlay);
    }
}
