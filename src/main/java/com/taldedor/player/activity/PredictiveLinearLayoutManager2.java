package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A simple linear layout manager for situations where we have items to be inserted/removed. */
class PredictiveLinearLayoutManager2 extends LinearLayoutManager {

    PredictiveLinearLayoutManager2(FestivalsListActivity activity, Context context,
                                   int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning true lets RecyclerView run predictive animations, laying items out both before
        // and after an insert or removal.
        return true;
    }
}
