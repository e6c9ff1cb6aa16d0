/*
 * Linear layout manager for the festival screen that reports support for predictive item
 * animations; the activity argument is accepted but not kept.
 */
package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class FestivalLayoutManager extends LinearLayoutManager {
    FestivalLayoutManager(FestivalActivity activity, Context context, int orientation, boolean b) {
        super(context, orientation, b);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
