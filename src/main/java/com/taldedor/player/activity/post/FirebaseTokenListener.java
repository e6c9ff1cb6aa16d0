/*
 * Receives the Firebase instance-id result for the activation fragment. On success the push token
 * is stored on the fragment and saved under fire_base_token in the session preferences; on failure
 * only a warning is logged.
 */
package com.taldedor.player.activity.post;

import android.content.SharedPreferences;
import android.util.Log;

import com.taldedor.player.utils.UserSession;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

class FirebaseTokenListener implements OnCompleteListener<InstanceIdResult> {
    final ActivationCodeFragment outer;

    FirebaseTokenListener(ActivationCodeFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // A failed task leaves both the fragment's pushToken and the saved preference unchanged.
        if (!task.isSuccessful()) {
            Log.w("LOGIN_CODE_FRAGMENT", "getInstanceId failed", task.getException());
            return;
        }

        outer.pushToken = task.getResult().getToken();

        String firebaseToken = outer.pushToken;
        SharedPreferences.Editor editor = UserSession.getPrefs().edit();
        editor.putString("fire_base_token", firebaseToken);
        // commit writes synchronously, so the token is saved by the time this returns.
        editor.commit();
    }
}
