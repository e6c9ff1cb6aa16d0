/*
 * Checks for an in-app billing client before a purchase. With a client it begins billing setup
 * with a PurchaseCheckCallback that receives this runnable. Without one it dismisses the progress
 * dialog, points the user to the market app or its permission, and closes the payment activity as
 * cancelled.
 */
package com.taldedor.player.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.io.File;

class PaymentMarketRunnable implements Runnable {
    PaymentMarketRunnable(PaymentGatewayActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        dialog = progressDialog;
    }

    final PaymentGatewayActivity activity;
    final ProgressDialog dialog;

    @Override
    public void run() {
        if (activity.billingClient == null) {
            dialog.dismiss();
            // Market app missing: show the not-installed message and open the market's web page.
            if (!PaymentGatewayActivity.isPackageInstalled(activity, "com.farsitel.bazaar")) {
                PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_market_not_installed, new String[]{""}));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir"));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    PlayerApp.showLongToast(activity.getString(R.string.payment_lbl_error_description) + ": " + e.getMessage());
                }
            } else if (activity.checkCallingOrSelfPermission("com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR") != PackageManager.PERMISSION_GRANTED) {
                PlayerApp.showLongToast(StringUtils.formatResource(R.string.payment_err_pay_by_market_denied, new String[]{""}));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(new File(activity.getPackageCodePath())), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
            // Reached in every no-client case, even when the market app and permission are both
            // present.
            activity.setResult(AvaaActivity.RESULT_CANCELED);
            activity.finish();
            return;
        }

        activity.billingClient.startSetup(new PurchaseCheckCallback(this));
    }
}
