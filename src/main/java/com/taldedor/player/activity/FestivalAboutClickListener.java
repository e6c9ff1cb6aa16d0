/*
 * Menu item handler for a MoreDialog on the festival profile. It starts AboutFestivalActivity with
 * the activity's festival under the extra "festival", then closes the dialog.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class FestivalAboutClickListener implements View.OnClickListener {

    final FestivalProfileActivity activity;
    final MoreDialog dialog;

    FestivalAboutClickListener(FestivalProfileActivity activity, MoreDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // about festival
        Intent intent = new Intent(activity, AboutFestivalActivity.class);
        // This putExtra overload compiles only because the festival object is Parcelable or
        // Serializable.
        intent.putExtra("festival", activity.festival);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
