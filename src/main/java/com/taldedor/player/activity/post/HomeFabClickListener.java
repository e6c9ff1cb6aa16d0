/*
 * Forwards taps on the home screen's add button to LocalHomeFragment.openFileDialog.
 */
package com.taldedor.player.activity.post;

import android.view.View;

class HomeFabClickListener implements View.OnClickListener {
    final LocalHomeFragment fragment;

    HomeFabClickListener(LocalHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.openFileDialog();
    }
}
