/*
 * Resolves an image source met while parsing HTML to one of the app's drawable resources by name,
 * and scales it to fit the screen width minus 30 pixels.
 */
package com.taldedor.player.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.WindowManager;

class HtmlImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String strURL) {
        Resources resources = PersianTextUtils.appContext.getResources();
        if (resources == null) return null;
        // Only the text after the last dot is dropped, so "icon.png" looks up the drawable named
        // "icon".
        int id = strURL.lastIndexOf(".");
        if (id >= 0) strURL = strURL.substring(0, id);
        id = resources.getIdentifier(strURL, "drawable", PersianTextUtils.appContext.getPackageName());
        // getIdentifier returns 0 for an unknown name, and then no image is drawn.
        if (id <= 0) return null;
        Drawable d = resources.getDrawable(id);
        WindowManager wm = (WindowManager) PersianTextUtils.appContext.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth() - 30;
        int height;
        // Images narrower than the limit keep their intrinsic size; wider ones keep their aspect
        // ratio, e.g. a 1110-pixel display gives a limit of 1080, and a 2160x1000 image becomes
        // 1080x500.
        if (width > d.getIntrinsicWidth()) {
            width = d.getIntrinsicWidth();
            height = d.getIntrinsicHeight();
        } else {
            float scale = (float) width / (float) d.getIntrinsicWidth();
            height = (int) (d.getIntrinsicHeight() * scale);
        }
        d.setBounds(0, 0, width, height);
        return d;
    }

}
