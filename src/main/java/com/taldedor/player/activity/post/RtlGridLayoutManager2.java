/*
 * Grid layout manager for the posts grid that takes its right-to-left direction from the app
 * settings each time it is asked, instead of from the view's layout direction.
 */
package com.taldedor.player.activity.post;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taldedor.player.AppSettings;

class RtlGridLayoutManager2 extends GridLayoutManager {

    RtlGridLayoutManager2(PostsGridFragment grid, Context context, int column) {
        super(context, column);
    }

    @Override
    protected boolean isLayoutRTL() {
        return AppSettings.getInstance().isRtl();
    }

}
