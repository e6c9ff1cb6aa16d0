package com.taldedor.player.activity;

import b.d.a.a.d.d_2;

/**
 * Turns an axis value into a criteria name.
 */
class FestivalAxisFormatter extends d_2 {
    final FestivalVoteActivity activity;

    FestivalAxisFormatter(FestivalVoteActivity festivalVoteActivity) {
        this.activity = festivalVoteActivity;
    }

    @Override
    public String a(float f) {
        // Values are 1-based and truncated. For example, 2.7 gives index 1, the second name. A
        // value must lie between 1 and the number of names.
        return (String) this.activity.getCriteriaNames().get(((int) f) - 1);
    }
}
