/*
 * Grid layout manager for channel programs: the grid mirrors for right-to-left whenever
 * AppSettings reports RTL, whatever the view's own direction.
 */
package com.taldedor.player.activity.post;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taldedor.player.AppSettings;

class RtlGridLayoutManagerAlt extends GridLayoutManager {

    RtlGridLayoutManagerAlt(ChannelProgramFragment frg, Context context, int column) {
        super(context, column);
    }

    @Override
    protected boolean isLayoutRTL() {
        return AppSettings.getInstance().isRtl();
    }

}
