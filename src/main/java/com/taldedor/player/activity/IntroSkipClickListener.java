/*
 * Skip button of ActivityIntro.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

class IntroSkipClickListener implements View.OnClickListener {
    final ActivityIntro intro;

    IntroSkipClickListener(ActivityIntro activityIntro) {
        intro = activityIntro;
    }

    /**
     * Goes to the home screen and finishes the intro, so back does not return to it.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(intro, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task before home
        // is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intro.startActivity(intent);
        intro.finish();
    }
}
