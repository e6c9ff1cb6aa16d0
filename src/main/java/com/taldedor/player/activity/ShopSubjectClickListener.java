/*
 * Click listener that opens ShopListActivity, passing the index fixed at construction as the int
 * extra "subject_index".
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

class ShopSubjectClickListener implements View.OnClickListener {
    final ShopContentDetailActivity activity;
    final int subjectIndex;

    ShopSubjectClickListener(ShopContentDetailActivity shopContentDetailActivity, int subjectIndex) {
        this.activity = shopContentDetailActivity;
        this.subjectIndex = subjectIndex;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ShopListActivity.class);
        // Put as an int, so the receiving screen must read it with an int getter.
        intent.putExtra("subject_index", this.subjectIndex);
        this.activity.startActivity(intent);
    }
}
