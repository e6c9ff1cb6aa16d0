/*
 * Shows the splash screen, deletes expired request-cache files, and starts a background thread
 * that runs SplashDelayRunnable with this activity, which decides what follows. A click starts a
 * new SplashActivity and finishes this one.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taldedor.player.data_access.repository.RequestCacheRepository;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class SplashActivity extends AvaaActivity implements View.OnClickListener {

    TextView logoText;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);

        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_splash);
        logoText = findViewById(R.id.txtLogo);
        new RequestCacheRepository().deleteExpiredCacheFiles();

        SplashDelayRunnable runnable = new SplashDelayRunnable(this);

        // A separate thread, so onCreate returns without waiting on the runnable.
        Thread t = new Thread(runnable);
        t.start();


        PersianTextUtils.applyFontRecursive(logoText, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyActivityFont(this);

    }
}
