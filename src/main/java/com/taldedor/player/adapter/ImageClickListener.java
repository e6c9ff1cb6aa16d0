/*
 * On click, hides the clicked view and starts a download through AppUtils.downloadFile. The file
 * comes from the second link of the slider image at this index and is named after the adapter's
 * content. The view is shown again later.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.utils.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

class ImageClickListener implements View.OnClickListener {
    final ImageSliderAdapter owner;
    final int index;

    ImageClickListener(ImageSliderAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(final View view) {
        view.setVisibility(View.GONE);

        try {
            // A malformed link is only logged, and the view still reappears after the delay below.
            AppUtils.downloadFile(owner.activity, new URL(owner.images.get(index).secondLink), owner.content.getName(), owner.content.getId(), owner.helper, null, ContentType.Unknown);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Show the button again after ten seconds
        view.postDelayed(() -> view.setVisibility(View.VISIBLE), 10000);
    }
}
