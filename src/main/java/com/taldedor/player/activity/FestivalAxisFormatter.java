/*
 * Turns chart axis values into criterion names for the festival vote chart.
 */
package com.taldedor.player.activity;

import com.github.mikephil.charting.formatter.ValueFormatter;

class FestivalAxisFormatter extends ValueFormatter {
    final FestivalVoteActivity activity;

    FestivalAxisFormatter(FestivalVoteActivity festivalVoteActivity) {
        this.activity = festivalVoteActivity;
    }

    @Override
    public String getFormattedValue(float f) {
        // Axis values are 1-based and cut toward zero: 1.0 maps to index 0 of getCriteriaNames and
        // 2.7 to index 1.
        return this.activity.getCriteriaNames().get(((int) f) - 1);
    }
}
