/*
 * Lays out the festival winners grid with its direction read from the app settings each time the
 * layout asks, so a changed setting applies on the next layout pass.
 */
package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taldedor.player.AppSettings;

/** A grid layout manager that follows the app's right-to-left setting. */
class RtlGridLayoutManager2 extends GridLayoutManager {

    RtlGridLayoutManager2(FestivalWinnersByCriteriaActivity activity, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return AppSettings.getInstance().isRtl();
    }
}
