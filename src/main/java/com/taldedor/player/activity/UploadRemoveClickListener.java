/*
 * Removes an attachment from the upload form. After its first character, the clicked view's tag is
 * the attachment index. A tag like "X3" clears entry 3's uri and title and hides the layout tagged
 * "L3" inside lytMain.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.LinearLayout;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

class UploadRemoveClickListener implements View.OnClickListener
{
    final UploadMovieFileActivity activity;

    UploadRemoveClickListener(UploadMovieFileActivity uploadMovieFileActivity)
    {
        this.activity = uploadMovieFileActivity;
    }

    @Override
    public void onClick(View paramView)
    {
        // The rest of the tag must be an integer or Integer.valueOf throws NumberFormatException.
        UploadContentActivity.attachments.get(Integer.valueOf(paramView.getTag().toString().substring(1))).uri = null;
        UploadContentActivity.attachments.get(Integer.valueOf(paramView.getTag().toString().substring(1))).title = null;
        ((LinearLayout)this.activity.findViewById(R.id.lytMain).findViewWithTag(TextFormatter.builder("L").append(Integer.valueOf(paramView.getTag().toString().substring(1))).toString())).setVisibility(View.GONE);
    }
}
