/*
 * Row holder for posts with a rejection state. It extends PostViewHolder with the check-request
 * button, the content area, the reject reason and description texts with their layouts, and the
 * state image and layout. All lookups happen once in the constructor, after the base holder has
 * set up its own views.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class PostRejectViewHolder extends PostViewHolder {
    LinearLayout contentLayout;
    TextView requestButton;
    TextView rejectDescView;
    TextView rejectReasonView;
    ImageView stateImage;

    LinearLayout rejectLayout;
    LinearLayout rejectDescLayout;

    LinearLayout rejectItemLayout;

    LinearLayout stateLayout;

    /**
     * The fields are package-private so adapters in this package can fill them directly.
     */
    public PostRejectViewHolder(View view, Context context) {
        super(view, context);
        requestButton = (TextView) view.findViewById(R.id.btnCheckRequest);
        contentLayout = (LinearLayout) view.findViewById(R.id.lytContent);
        TextSwitcher rejectTextView = (TextSwitcher) view.findViewById(R.id.txtPostCaption);

        this.rejectDescView = (TextView) view.findViewById(R.id.txtDescOfReject);
        rejectReasonView = (TextView) view.findViewById(R.id.txtReasonOfReject);
        rejectLayout = (LinearLayout) view.findViewById(R.id.lytReject);
        rejectDescLayout = (LinearLayout) view.findViewById(R.id.lytRejectDesc);
        rejectItemLayout =(LinearLayout) view.findViewById(R.id.lytRejectItem);
        stateImage = (ImageView) view.findViewById(R.id.imgState);
        stateLayout = (LinearLayout) view.findViewById(R.id.lytState);
        ImageView loadingImage = (ImageView) view.findViewById(R.id.imgLoading);

        // The font is applied to the whole row view, so it also covers the views bound by the
        // superclass.
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

    }

}
