package com.taldedor.player.host;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host fix (registered in robolectric.properties): the app targets API 29, where a text toast made by
 * Toast.makeText has a view holding its text in android.R.id.message (PersianTextUtils.makeToast sets
 * its font there). Robolectric's toast has no view; this gives it one, as the platform does.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout view = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        view.addView(message);
        toast.setView(view);
        return toast;
    }
}
