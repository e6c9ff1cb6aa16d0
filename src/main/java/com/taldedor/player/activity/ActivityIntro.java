/*
 * Runs a fullscreen, title-less intro made of a swipeable pager fed by FourPagePagerAdapter, with
 * an ink page indicator. Next, skip and page-change events are handed to separate listener classes
 * that each receive this activity. Those listeners can read the package-visible fields set here.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldedor.player.adapter.FourPagePagerAdapter;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.InkPageIndicator;
import com.taldedor.player.widget.ColorButtonLayout;

import ir.mehr.app.R;

public class ActivityIntro extends AppCompatActivity {

    ViewPager viewPager;
    InkPageIndicator pageIndicator;
    ColorButtonLayout nextButton;
    ColorButtonLayout skipButton;
    TextView nextButtonText;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // Window features must be requested before setContentView; calling it afterwards throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_intro);

        nextButton = findViewById(R.id.btnNext);
        skipButton = findViewById(R.id.btnSkip);
        nextButtonText= findViewById(R.id.txtNextButton);
        viewPager= findViewById(R.id.viewPagerSliding);

        FourPagePagerAdapter adapter=new FourPagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        pageIndicator = findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it sees the pager's page count.
        pageIndicator.setViewPager(viewPager);

        nextButton.setOnClickListener(new IntroNextClickListener(this));
        skipButton.setOnClickListener(new IntroSkipClickListener(this));
        viewPager.addOnPageChangeListener(new IntroPageListener(this));

        PersianTextUtils.applyActivityFontFace(this,"IRANYekanMobileRegular.ttf");

    }
}
