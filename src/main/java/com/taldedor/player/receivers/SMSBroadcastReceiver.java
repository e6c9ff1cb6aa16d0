/*
 * Filters broadcasts down to SMS Retriever results and forwards each one to the single static
 * listener. The status code of the result decides which callback is used.
 */
package com.taldedor.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast that MobileLoginFragment asked for. The text of a retrieved
 * SMS goes to the listener's onWarning, where the code is taken out of it; a wait that timed out
 * goes to onMessage. Nothing happens while no listener is set.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set by the attached ActivationCodeFragment and cleared when it detaches.
     */
    public static ReceiverCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. Checking the listener here means nothing is read from an
        // intent when no one would hear about it.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || listener == null)
            return;
        Bundle extras = intent.getExtras();
        // The status comes from the extras under EXTRA_STATUS; a missing bundle or a missing
        // status ends the call quietly.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null)
            return;
        // Status codes other than SUCCESS and TIMEOUT fall through the switch, and the listener
        // hears nothing.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                listener.onWarning(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                break;
            case CommonStatusCodes.TIMEOUT:
                listener.onMessage("timeout");
                break;
        }
    }
}
