/*
 * Grid layout manager that takes its item direction from the app's RTL setting instead of from the
 * view's own layout direction.
 */
package com.taldedor.player.activity.post;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taldedor.player.AppSettings;

class RtlGridLayoutManager extends GridLayoutManager {
    RtlGridLayoutManager(NewsSubjectsFragment newsSubjectsFragment, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        // The setting is read on every call, so a changed setting applies at the next layout.
        return AppSettings.getInstance().isRtl();
    }
}
