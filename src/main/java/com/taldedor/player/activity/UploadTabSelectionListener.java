/*
 * Marks the selected upload tab by coloring the uploadTabIndecator view inside its custom view
 * with app_color. The indicator goes back to transparent when the tab is unselected, and
 * reselecting a tab changes nothing.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

class UploadTabSelectionListener implements TabLayout.OnTabSelectedListener {
    final UploadContentActivity activity;

    UploadTabSelectionListener(UploadContentActivity uploadContentActivity) {
        this.activity = uploadContentActivity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        // Only selection checks for a missing custom view; onTabUnselected uses it directly, so
        // every tab needs one.
        if (customView != null) {
            customView.findViewById(R.id.uploadTabIndecator).setBackgroundColor(this.activity.getResources().getColor(R.color.app_color));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.uploadTabIndecator).setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
    }
}
