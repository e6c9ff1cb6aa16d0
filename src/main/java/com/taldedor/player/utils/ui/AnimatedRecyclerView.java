/*
 * Supplies grid layout animation parameters for a RecyclerView, so a GridLayoutAnimationController
 * can stagger its children by row and column. This happens only when an adapter is set and the
 * layout manager is a GridLayoutManager: each child's parameters are then filled from the span
 * count. Otherwise the RecyclerView default handling is kept.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context) {
        super(context, null, R.attr.recyclerViewStyle);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.recyclerViewStyle);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters lp = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (lp == null) {
                lp = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = lp;
            }
            lp.count = count;
            lp.index = index;
            lp.columnsCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Integer division, so a partly filled last row is not counted in rowsCount.
            lp.rowsCount = count / lp.columnsCount;
            // Positions are counted back from the last child, so the last child always gets the
            // last row and column. With 9 children and 3 spans, index 0 gives invertedIndex 8,
            // column 0 and row 0, and index 8 gives column 2 and row 2.
            final int invertedIndex = count - 1 - index;
            lp.column = lp.columnsCount - 1 - invertedIndex % lp.columnsCount;
            lp.row = lp.rowsCount - 1 - invertedIndex / lp.columnsCount;

        } else
            super.attachLayoutAnimationParameters(child, params, index, count);
    }

}
