/*
 * LinearLayoutManager for a RecyclerView, built with the given context, orientation and reverse
 * flag, that reports support for predictive item animations so that item adds and removals can
 * animate.
 */
package com.taldedor.player.activity.post;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class PredictiveLinearLayoutManager extends LinearLayoutManager {
    PredictiveLinearLayoutManager(com.taldedor.player.activity.post.PostsFragment panel, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
