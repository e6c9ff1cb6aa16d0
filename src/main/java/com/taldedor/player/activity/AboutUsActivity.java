/*
 * Opens a static about page: it mirrors the back button for right-to-left, routes home and back
 * clicks to the activity itself, and loads a bundled HTML file from the app's assets into a
 * WebView.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class AboutUsActivity extends AvaaActivity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.act_about_us);

        ImageView imageView = (ImageView) findViewById(R.id.btnHome);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        if (AppSettings.getInstance().isRtl())
            btnBack.setRotation(180);

        // Passing this means the activity's own onClick handles both buttons, so the inherited
        // class must implement View.OnClickListener.
        imageView.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.wbvContent);
        webView.loadUrl("file:///android_asset/about/about_us.html");
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }
}
