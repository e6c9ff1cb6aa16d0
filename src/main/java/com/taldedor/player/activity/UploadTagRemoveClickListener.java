/*
 * Removes a tag chip: the clicked view's Integer tag indexes the uploaded content's tag list,
 * whose entry is blanked rather than deleted, and the chip found by that same tag is dropped from
 * tagsFlow.
 */
package com.taldedor.player.activity;

import android.view.View;


class UploadTagRemoveClickListener implements View.OnClickListener {
    final UploadMovieSpecificationsActivity activity;

    UploadTagRemoveClickListener(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UploadContentActivity.uploadedContent.getTags().get((Integer) view.getTag()).setName("");
        activity.tagsFlow.removeView(activity.tagsFlow.findViewWithTag((Integer) view.getTag()));
    }
}
