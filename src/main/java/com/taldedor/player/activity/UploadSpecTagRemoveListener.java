/*
 * Removes one person tag from the upload form. A click shows the stored text as a long toast and
 * updates the person entry indexed by the clicked view's tag. It then removes the view carrying
 * the same tag from the flow group that buttonType selects.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;


class UploadSpecTagRemoveListener implements View.OnClickListener {
    /**
     * Selects the flow group. Ten values are accepted, each tied to one group. Any other value
     * returns after the toast and the name change, without removing a view.
     */
    final int buttonType;
    final UploadMovieSpecificationsActivity activity;
    /**
     * Shown as a long toast on every click, before any other step.
     */
    final String text;

    UploadSpecTagRemoveListener(UploadMovieSpecificationsActivity uploadMovieSpecificationsActivity, String text, int buttonType) {
        this.activity = uploadMovieSpecificationsActivity;
        this.text = text;
        this.buttonType = buttonType;
    }

    @Override
    public void onClick(View view) {
        ViewGroup viewGroup;
        ViewGroup viewGroup2;
        // The clicked view's tag must be an Integer index into
        // getPersons(); that person's name is blanked, but the entry stays in the list.
        Toast.makeText(this.activity.getBaseContext(), this.text, Toast.LENGTH_LONG).show();
        // A missing tag fails on unboxing, another tag type fails the cast, and an index outside
        // the list throws. In each case this happens after the toast and before any view is
        // removed.
        UploadContentActivity.uploadedContent.getPersons().get((Integer) view.getTag()).setName("");
        // Values are compared by equality in a fixed order, so a value that combines two of these
        // constants matches none of them and returns.
        if (this.buttonType == 2) {
            viewGroup = this.activity.authorFlow;
            viewGroup2 = this.activity.authorFlow;
        } else if (this.buttonType == 1048576) {
            viewGroup = this.activity.directorFlow;
            viewGroup2 = this.activity.directorFlow;
        } else if (this.buttonType == 524288) {
            viewGroup = this.activity.producerFlow;
            viewGroup2 = this.activity.producerFlow;
        } else if (this.buttonType == 8388608) {
            viewGroup = this.activity.singerFlow;
            viewGroup2 = this.activity.singerFlow;
        } else if (this.buttonType == 134217728) {
            viewGroup = this.activity.soundRecorderFlow;
            viewGroup2 = this.activity.soundRecorderFlow;
        } else if (this.buttonType == 1073741824) {
            viewGroup = this.activity.supplierFlow;
            viewGroup2 = this.activity.supplierFlow;
        } else if (this.buttonType == 67108864) {
            viewGroup = this.activity.cameraManFlow;
            viewGroup2 = this.activity.cameraManFlow;
        } else if (this.buttonType == 16777216) {
            viewGroup = this.activity.hormonistFlow;
            viewGroup2 = this.activity.hormonistFlow;
        } else if (this.buttonType == 2097152) {
            viewGroup = this.activity.actorFlow;
            viewGroup2 = this.activity.actorFlow;
        } else if (this.buttonType != 268435456) {
            return;
        } else {
            viewGroup = this.activity.lighterFlow;
            viewGroup2 = this.activity.lighterFlow;
        }
        // Removes the child tagged with the same index. removeView requests a new layout pass and
        // a redraw.
        viewGroup.removeView(viewGroup2.findViewWithTag(((Integer) view.getTag()).intValue()));
    }
}
