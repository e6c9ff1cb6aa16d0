/*
 * Splash screen step that waits about one second and then routes by the "activity_executed" flag
 * in the "ActivityPREF" preferences. If the flag is set, it opens HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Otherwise it sets the flag and opens ActivityIntro. Either way the
 * splash activity finishes.
 */
package com.taldedor.player.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

class SplashDelayRunnable implements Runnable {

    final SplashActivity activity;

    SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                // wait needs this object's monitor, which is why the block is synchronized. The
                // running thread blocks for up to 1000 ms unless it is notified or interrupted
                // first.
                wait(1000);
            } catch (InterruptedException e) {
                // After an interrupt, the routing below still runs.
                e.getMessage();
                e.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }

            boolean activityExecuted;
            SharedPreferences.Editor editor;
            SharedPreferences _sharedPref = activity.getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE);
            activityExecuted = _sharedPref.getBoolean("activity_executed", false);
            if (activityExecuted) {
                Intent i = new Intent(activity, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
                activity.finish();
            } else {
                editor = _sharedPref.edit();
                editor.putBoolean("activity_executed", true);
                // The flag is committed before the intro starts, so later launches go straight to
                // HomeActivity even if the intro is left early.
                editor.commit();
                Intent intent = new Intent(activity.getBaseContext(), ActivityIntro.class);
                activity.overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
