/*
 * Defers a call to PaymentGatewayActivity.onActivityResult: the constructor captures the request
 * code, the result code and the data intent, and run forwards them unchanged whenever it is
 * executed.
 */
package com.taldedor.player.activity;

import android.content.Intent;

class ActivityResultRunnable implements Runnable {
    final PaymentGatewayActivity activity;
    final Intent data;
    final int requestCode;
    final int resultCode;

    ActivityResultRunnable(PaymentGatewayActivity activity, int requestCode, int resultCode, Intent intent) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = intent;
    }

    @Override
    public void run() {
        this.activity.onActivityResult(this.requestCode, this.resultCode, this.data);
    }
}
