/*
 * Start button on an intro page. It reaches its activity through the IntroPageListener that
 * created it.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

class IntroStartClickListener implements View.OnClickListener {
    final IntroPageListener owner;

    IntroStartClickListener(IntroPageListener introPageListener) {
        owner = introPageListener;
    }

    /**
     * Same flow as the intro click: opens home and finishes the owning activity, so back does not
     * return to it.
     */
    @Override
    public void onClick(View view) {
        // The listener's activity is both the Intent's context and the activity finished
        // afterwards.
        Intent intent = new Intent(owner.activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }
}
