/*
 * Handles the reply to a mode-2 code request from ActivationCodeFragment and its last-failure
 * dialog. On success it highlights the digits in the server message; if the data holds a "code"
 * key it replaces the container's content with RegisterActivationFragment, passing the message,
 * the raw data and the mobile number, and otherwise it shows the message in a dialog. Errors
 * appear only as a short toast.
 */
package com.taldedor.player.activity.post;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class ActivationRequestCallback implements ResponseCallback {
    final ActivationCodeFragment owner;

    ActivationRequestCallback(ActivationCodeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onError(int serverCode, String message) {
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            JSONObject dataObj = result.getJSONObject("data");
            String msg = result.getString("msg");

            // This uses the same digit-join highlighting as ActivationCodeFragment.onCreateView,
            // so the new screen shows the code in bold underline.
            String code = owner.extractCode(msg, false);
            msg = msg.replace(code, "<b><u>" + code + "</u></b>");

            if (dataObj.has("code")) {
                Fragment fragment = new RegisterActivationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putString("data", result.getString("data"));
                bundle.putString("user", owner.mobileNumber);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = owner.getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.lytContainer, fragment, "register_activation_fragment");
                // The unnamed back-stack entry lets the back button return to the code-entry
                // screen.
                fragmentTransaction.addToBackStack((String) null);
                fragmentTransaction.commit();
                // Stops the shared countdown from updating the replaced fragment's views.
                ActivationCodeFragment.countdownTimer.clearListener();
            } else {
                PlayerApp.showConfirmDialog(owner.activity, "", msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
