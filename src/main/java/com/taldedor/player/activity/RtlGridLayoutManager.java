/*
 * Grid layout manager with col columns. Its right-to-left direction follows the isRtl flag in
 * AppSettings, read on every isLayoutRTL call, instead of the view's own layout direction.
 */
package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taldedor.player.AppSettings;

class RtlGridLayoutManager extends GridLayoutManager {
    RtlGridLayoutManager(ShopListChannelActivity shopListChannelActivity, Context context, int col) {
        super(context, col);
    }

    @Override
    protected boolean isLayoutRTL() {
        if (AppSettings.getInstance().isRtl()) {
            return true;
        }
        return false;
    }
}
