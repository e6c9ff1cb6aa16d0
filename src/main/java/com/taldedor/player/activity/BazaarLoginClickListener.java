/*
 * Click handler for a dialog button: it dismisses the dialog and then opens a store app through
 * the activity reached via the owner's purchase task. The configured store name decides which
 * intent is used.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.dialog.AlertDialog2;

class BazaarLoginClickListener implements View.OnClickListener {
    final PurchaseCheckCallback owner;
    final AlertDialog2 dialog;

    BazaarLoginClickListener(PurchaseCheckCallback mcBazaarResponseCallback, AlertDialog2 alertDialog2) {
        owner = mcBazaarResponseCallback;
        dialog = alertDialog2;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With the matching store name, a view intent for the store's login URI is limited to the
        // store package. Otherwise the package's launch intent, if any, is started for a result
        // with request code 4798.
        if ("Cafebazaar.ir".equals(AppSettings.getInstance().getStoreName())) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("bazaar://login"));
            i.setPackage("com.farsitel.bazaar");
            owner.purchaseTask.activity.startActivity(i);
        } else {
            Intent i = owner.purchaseTask.activity.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar");
            // store app may not be installed
            if (i != null) {
                owner.purchaseTask.activity.startActivityForResult(i, 4798);
            }
        }
    }
}
