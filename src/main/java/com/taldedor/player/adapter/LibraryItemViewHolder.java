/*
 * Caches the title, author, content type icon and cover views of a library row, each found by id
 * once when the holder is created.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class LibraryItemViewHolder extends RecyclerView.ViewHolder {
    TextView author;
    TextView bookName;
    ImageView contentType;
    ImageView cover;

    public LibraryItemViewHolder(View itemView) {
        super(itemView);
        this.bookName =  itemView.findViewById(R.id.txtBookName);
        this.author =  itemView.findViewById(R.id.txtAuthor);
        this.contentType =  itemView.findViewById(R.id.imgContentType);
        this.cover =  itemView.findViewById(R.id.imgCover);
        itemView.findViewById(R.id.lytLibraryItem);
    }
}
