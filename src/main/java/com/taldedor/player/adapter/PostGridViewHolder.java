/*
 * Holds the views of one grid cell and makes the cell square as it is created: the root layout's
 * width and height are both set to the available width divided by the column count.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class PostGridViewHolder extends RecyclerView.ViewHolder {

    ImageView postImage;
    ImageView typeImage;
    ImageView stateImage;
    LinearLayout errorLayout;
    LinearLayout addPostLayout;
    RelativeLayout rootLayout;
    TextView errorText;
    TextView addPostText;

    public PostGridViewHolder(View itemView, int columns, int width) {
        super(itemView);
        errorText = (TextView) itemView.findViewById(R.id.txtErorrLoadingPost);
        ImageView errorImage = (ImageView) itemView.findViewById(R.id.imgErorrLoadingPost);
        postImage = (ImageView) itemView.findViewById(R.id.imgPost);
        stateImage = (ImageView) itemView.findViewById(R.id.imgState);
        typeImage = (ImageView) itemView.findViewById(R.id.imgType);
        errorLayout = (LinearLayout) itemView.findViewById(R.id.lytErrorLoadingPost);
        addPostLayout = (LinearLayout) itemView.findViewById(R.id.lytAddPost);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.lytroot);
        addPostText = (TextView) itemView.findViewById(R.id.txtAddPost);
        // Integer division: 1080 pixels over 3 columns gives 360 per side, and any remainder
        // pixels are left unused. A column count of 0 throws an ArithmeticException.
        rootLayout.getLayoutParams().width = (width / columns);
        rootLayout.getLayoutParams().height = (width / columns);
    }
}
