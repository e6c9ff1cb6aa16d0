/*
 * Reports the outcome of sending an SMS by reading the result code SmsManager sets on the
 * broadcast: success shows a waiting dialog and the listed failures show a toast. Any result code
 * not listed is ignored.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class SmsResultReceiver extends BroadcastReceiver {

    final RegisterActivationFragment context;

    SmsResultReceiver(RegisterActivationFragment context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                // The two messages are joined with a space into one dialog body.
                PlayerApp.showConfirmDialog(context.activity, "", context.getString(R.string.player_msg_sms_retrieving_pass_waiting)
                        + " " + context.getString(R.string.profile_msg_wait_until_mobile_activation_process_get_completed));
                break;
            // Generic failure, no service and a null PDU share one message; radio off gets its
            // own.
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
            case SmsManager.RESULT_ERROR_NULL_PDU:
                PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.profile_err_sms_fail));
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.profile_err_sms_unavailable));
                break;
        }
    }

}
