/*
 * Upload screen with three fixed tabs, for movie, music and book, in a pager that cannot be
 * swiped, so pages change only through the tabs. Each tab gets an inflated custom view with an
 * icon and a title, and UploadTabSelectionListener handles tab selection. The two public static
 * fields are not written here and are shared with any code that reads them.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Attachment;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.TabsPagerAdapter2;
import com.taldedor.player.data_access.structure.MovieUploadedContent;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

import java.util.ArrayList;

public class UploadContentActivity extends AvaaActivity implements View.OnClickListener {
    public static MovieUploadedContent uploadedContent;
    public static ArrayList<Attachment> attachments;
    private TabsPagerAdapter2 pagerAdapter;
    private ImageView uploadButton;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_upload_content);
        this.uploadButton = (ImageView) findViewById(R.id.btnUpload);
        this.viewPager = (CustomViewPager) findViewById(R.id.vpUpload);
        this.tabLayout = (TabLayout) findViewById(R.id.tabUpload);
        this.pagerAdapter = new TabsPagerAdapter2(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setSwipeEnabled(false);
        // 0 is TabLayout.GRAVITY_FILL, which stretches the tabs across the width.
        this.tabLayout.setTabGravity(0);
        // Must come before createTabView, because it creates the tabs that getTabAt fetches; the
        // adapter needs at least three pages, or getTabAt returns null there.
        this.tabLayout.setupWithViewPager(this.viewPager);
        createTabView(this.tabLayout, 0, R.drawable.ic_new_movie, "فیلم");
        createTabView(this.tabLayout, 1, R.drawable.ic_new_music, "موسیقی");
        createTabView(this.tabLayout, 2, R.drawable.ic_new_book, "کتاب");
        this.tabLayout.addOnTabSelectedListener(new UploadTabSelectionListener(this));
        this.viewPager.setCurrentItem(0);
        if (AppSettings.getInstance().isRtl()) {
            // In right-to-left layouts the back arrow is turned around to point the other way.
            findViewById(R.id.btnBack).setRotation(180.0f);
        }
    }

    private View createTabView(TabLayout tabLayout, int index, int drawIcon, String title) {
        View tabView = getLayoutInflater().inflate(R.layout.costum_tab_upload, null);
        tabLayout.getTabAt(index).setCustomView(tabView);
        ImageView imgTabIcon = (ImageView) tabView.findViewById(R.id.imgTabIcon);
        TextView txtTabTile = (TextView) tabView.findViewById(R.id.txtTabTile);
        tabView.findViewById(R.id.uploadTabIndecator);
        imgTabIcon.setImageDrawable(getResources().getDrawable(drawIcon));
        txtTabTile.setText(title);
        // Runs after the title is set and applies the font to all the text in the tab view.
        PersianTextUtils.applyFontRecursive(tabView, "IRANYekanMobileRegular.ttf");
        return tabView;
    }

    @Override
    public void onClick(View view) {
        ImageView button = this.uploadButton;
        // Passes the click on to AvaaActivity's handling.
        super.onClick(view);
    }
}
