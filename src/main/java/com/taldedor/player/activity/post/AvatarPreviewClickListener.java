/*
 * Opens the owner's avatar full screen from the more-options dialog, animating the fragment's
 * avatarView into ImageViewerActivity as a shared element, then closes the dialog.
 */
package com.taldedor.player.activity.post;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.taldedor.player.activity.ImageViewerActivity;
import com.taldedor.player.activity.dialog.MoreDialog;

class AvatarPreviewClickListener implements View.OnClickListener {

    final MoreDialog dialog;
    final OwnerFragment fragment;

    AvatarPreviewClickListener(OwnerFragment fragment, MoreDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The transition name "postImage" must match the one the viewer gives its image view, or
        // the shared-element animation has nothing to land on.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity(), fragment.avatarView, "postImage");
        Intent intent = new Intent(fragment.getActivity(), ImageViewerActivity.class);
        intent.putExtra("preview_url", fragment.user.avatarUrl);
        fragment.getActivity().startActivity(intent, options.toBundle());
        dialog.dismiss();
    }

}
