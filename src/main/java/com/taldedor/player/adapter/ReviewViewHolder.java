/*
 * Holds the views of a post row under review. On top of PostViewHolder it adds the cost and time
 * display and the submit, reject, cancel and take-post buttons with their layout. It also adds a
 * reject section with reason and description texts. Each view is looked up once from the item
 * view, and then the regular font is applied across the row.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class ReviewViewHolder extends PostViewHolder {
    TextView costText;
    TextView submitButton;
    TextView timeText;
    ImageView timeIcon;
    TextView cancelButton;
    TextView rejectButton;
    TextView takePostButton;
    LinearLayout buttonLayout;
    LinearLayout reviewLayout;
    /**
     * The reason and the description each have their own layout reference besides their text, so a
     * binder can change the visibility of one without the other.
     */
    LinearLayout rejectItemLayout;
    TextView rejectReasonText;
    TextView rejectDescText;
    LinearLayout rejectDescLayout;
    LinearLayout rejectLayout;


    public ReviewViewHolder(View itemView, Context context) {
        super(itemView, context);

        takePostButton = (TextView)itemView.findViewById(R.id.btnTakePost);
        reviewLayout = (LinearLayout) itemView.findViewById(R.id.lytReview);
        costText = (TextView) itemView.findViewById(R.id.txtCost);
        submitButton = (TextView) itemView.findViewById(R.id.btnSubmit);
        rejectButton = (TextView) itemView.findViewById(R.id.btnReject);
        cancelButton = (TextView) itemView.findViewById(R.id.btnCancel);
        timeText = (TextView) itemView.findViewById(R.id.txtTime);
        ImageView loadingImage = (ImageView) itemView.findViewById(R.id.imgLoading);
        LinearLayout timeLayout = (LinearLayout) itemView.findViewById(R.id.lytTime);
        LinearLayout costLayout = (LinearLayout) itemView.findViewById(R.id.lytCost);
        ImageView costImage = (ImageView) itemView.findViewById(R.id.imgCost);
        timeIcon = (ImageView) itemView.findViewById(R.id.imgTime);
        buttonLayout = (LinearLayout) itemView.findViewById(R.id.lytButton);
        rejectItemLayout = (LinearLayout) itemView.findViewById(R.id.lytRejectItem);
        rejectReasonText = (TextView) itemView.findViewById(R.id.txtReasonOfReject);
        rejectDescText = (TextView) itemView.findViewById(R.id.txtDescOfReject);
        rejectDescLayout = (LinearLayout) itemView.findViewById(R.id.lytRejectDesc);
        rejectLayout = (LinearLayout) itemView.findViewById(R.id.lytReject);

        // Runs after every lookup and walks down from the item view, so it reaches each text in
        // the row, including views the PostViewHolder constructor looked up.
        PersianTextUtils.applyFontRecursive(itemView, "IRANYekanMobileRegular.ttf");
    }
}
