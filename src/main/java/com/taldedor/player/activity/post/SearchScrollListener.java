package com.taldedor.player.activity.post;

import androidx.recyclerview.widget.RecyclerView;

class SearchScrollListener extends RecyclerView.OnScrollListener {
    final SocialSearchFragment owner;

    SearchScrollListener(SocialSearchFragment socialSearchFragment) {
        this.owner = socialSearchFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = owner.layoutManager.getItemCount();
        int lastVisibleItem = owner.layoutManager.findLastVisibleItemPosition();

        // load the next page when close to the end of the list
        if (owner.requestDone) {
            // Fires within 20 items of the end, for example with 50 items and position 30 visible.
            // It also requires requestDone to be true and lastPage to be false.
            if (totalItemCount <= (lastVisibleItem + 20) && !owner.lastPage) {
                owner.search(false, owner.searchEdit.getText().toString());
            }
        }
    }
}
