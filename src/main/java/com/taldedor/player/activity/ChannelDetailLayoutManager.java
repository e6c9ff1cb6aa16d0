/*
 * A grid layout manager whose right-to-left layout follows the app-wide setting rather than the
 * view's own direction.
 */
package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taldedor.player.AppSettings;

class ChannelDetailLayoutManager extends GridLayoutManager {

    ChannelDetailLayoutManager(ChannelDetailActivity channelDetailActivity, Context context, int i) {
        // The int is passed on as the grid's span count.
        super(context, i);
    }

    @Override
    protected boolean isLayoutRTL() {
        return AppSettings.getInstance().isRtl();
    }
}
