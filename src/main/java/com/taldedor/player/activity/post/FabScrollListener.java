/*
 * Hides the host's floating submit button while the list scrolls down and shows it again when the
 * list scrolls up.
 */
package com.taldedor.player.activity.post;

import androidx.recyclerview.widget.RecyclerView;

class FabScrollListener extends RecyclerView.OnScrollListener {
    final NewsSubjectsFragment host;

    FabScrollListener(NewsSubjectsFragment host) {
        this.host = host;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Visibility 0 is View.VISIBLE, so hide and show run only when the button's state would
        // change; a dy of 0 changes nothing.
        if (dy > 0 && this.host.btnSubmit.getVisibility() == 0) {
            this.host.btnSubmit.hide();
        } else if (dy < 0 && this.host.btnSubmit.getVisibility() != 0) {
            this.host.btnSubmit.show();
        }
    }
}
