/*
 * Keeps the views of a festival list row that FestivalAdapter2 fills in: the clickable outer
 * layout, the name, avatar and content-type icon, the subtitle and three date texts.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class FestivalViewHolder2 extends RecyclerView.ViewHolder {
    LinearLayout layout;
    TextView festivalName;
    ImageView avatar;
    ImageView contentTypeIcon;
    TextView subTitle;
    /**
     * FestivalAdapter2 fills endSendContentDate with the upload finish date, showResultDate with
     * the result show date and showContentDate with the public view date.
     */
    TextView endSendContentDate;
    TextView showResultDate;
    TextView showContentDate;


    public FestivalViewHolder2(View itemView) {
        super(itemView);

        layout = (LinearLayout) itemView.findViewById(R.id.lytMain);
        LinearLayout festivalNameLayout = (LinearLayout) itemView.findViewById(R.id.lytFestivalName);
        festivalName = (TextView) itemView.findViewById(R.id.txtFestivalName);
        contentTypeIcon = (ImageView) itemView.findViewById(R.id.imgContentType);
        avatar = (ImageView) itemView.findViewById(R.id.imgFestivalAvatar);
        subTitle = (TextView) itemView.findViewById(R.id.txtSubTitle);
        showContentDate = (TextView) itemView.findViewById(R.id.txtShowContentDate);
        showResultDate = (TextView) itemView.findViewById(R.id.txtShowResultDate);
        endSendContentDate = (TextView) itemView.findViewById(R.id.txtEndSendContentDate);

    }
}
