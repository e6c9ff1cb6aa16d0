/*
 * Hosts a tabbed ViewPager for creating a post, set up from intent extras: permission, chat id,
 * module type and an optional forwarded intent. The module type picks the title and the accent
 * colour, and ContentPagerAdapter receives every extra. updateTab restyles each tab's custom view;
 * later selection changes are handed to CreatePostTabListener. The forwarded intent lives in a
 * static field that all instances share, and back navigation clears it after reopening
 * HomeActivity.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.ContentPagerAdapter;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import common.util.text.format.TextFormatter;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

public class CreatePostActivity extends AvaaActivity implements
        View.OnClickListener {

    private String chatId;
    private ViewPager viewPager;
    private ModuleType moduleType;
    private boolean hasTextExtra = false;
    /**
     * Static, so it outlives this activity and stays visible to other code until onBackPressed
     * clears it; hasTextExtra records whether this launch supplied it.
     */
    public static Intent textExtraIntent;
    private boolean isFestival, isNews;
    private int tabColor;
    private TabLayout tabLayout;
    private long permission;

    private View actionBarIndicator;
    public TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_post);

        // Each extra is read only when present, so a missing one keeps the field default:
        // permission 0, and null for chatId and moduleType.
        if (getIntent().hasExtra("permission"))
            permission = getIntent().getLongExtra("permission", 0);

        if (getIntent().hasExtra("extrachatid"))
            chatId = getIntent().getStringExtra("extrachatid");

        if (getIntent().hasExtra("module_type"))
            moduleType = (ModuleType) getIntent().getSerializableExtra("module_type");
        if (getIntent().hasExtra("text_extra_intent")) {
            textExtraIntent = getIntent().getParcelableExtra("text_extra_intent");
            hasTextExtra = true;
        }

        // A null moduleType makes both flags false and falls through to the default styling.
        isFestival = moduleType == ModuleType.Festival;
        isNews = moduleType == ModuleType.News;


        viewPager = (ViewPager) findViewById(R.id.vpCreatePost);
        tabLayout = (TabLayout) findViewById(R.id.createPostTabLayout);
        titleText = (TextView) findViewById(R.id.txtTitle);
        actionBarIndicator = findViewById(R.id.viewActionBarIndecator);

        // Only festival and news set a title here; other types keep the layout's title.
        if (isFestival) {
            tabColor = R.color.festival_color;
            TextFormatter.setLocalizedText(this, R.string.create_festival_post, titleText);
        } else if (isNews) {
            TextFormatter.setLocalizedText(this, R.string.creaet_news_post_lbl, titleText);
            tabColor = R.color.app_color;
        } else {
            tabColor = R.color.app_color;
        }

        // tabColor holds a colour resource id, which is resolved to an actual colour here.
        actionBarIndicator.setBackgroundColor(getResources().getColor(tabColor));
        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), this, moduleType, textExtraIntent, chatId, permission, hasTextExtra);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        // Styles every tab once up front, marking only the pager's current page as selected.
        for (int i = 0; i < pagerAdapter.getCount(); i++)
            updateTab(i, pagerAdapter.getUnselectedIcon(i), pagerAdapter.getSelectedIcon(i),
                    pagerAdapter.getPageTitle(i), i == viewPager.getCurrentItem());
        tabLayout.addOnTabSelectedListener(new CreatePostTabListener(this, pagerAdapter));
        // ViewPager clamps an index past the end to the last page, so RTL opens the last tab,
        // while the LTR expression always equals 1. With 3 pages, RTL asks for 3 and lands on
        // index 2, and LTR lands on index 1.
        if (AppSettings.getInstance().isRtl())
            viewPager.setCurrentItem(pagerAdapter.getCount());

        else
            viewPager.setCurrentItem(pagerAdapter.getCount() - (pagerAdapter.getCount() - 1));

        PersianTextUtils.applyActivityFont(this);
        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

    }

    /**
     * Inflates a custom view for the tab on the first call and reuses it afterwards, then sets the
     * title, the icon (selected or normal drawable), the text colour and the indicator. Festival
     * uses its own accent for selected text and for the indicator; other types use the shared
     * tab-selected colour. Returns quietly if tabLayout is not yet bound.
     */
    final void updateTab(int tabIndex, int iconDrawable, int selectedDrawable, CharSequence text, boolean selected) {
        if (tabLayout == null)
            return;

        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        View tabView = tab.getCustomView();
        if (tabView == null) {
            tabView = getLayoutInflater().inflate(R.layout.costum_tab_upload, null);
            tab.setCustomView(tabView);
        }

        ImageView imgTabIcon = (ImageView) tabView.findViewById(R.id.imgTabIcon);
        TextView txtTabTile = (TextView) tabView.findViewById(R.id.txtTabTile);
        txtTabTile.setText(text);
        @ColorInt int c;


        if (!selected) {
            imgTabIcon.setImageResource(iconDrawable);
            c = getResources().getColor(R.color.color_text_lite);
        } else {
            imgTabIcon.setImageResource(selectedDrawable);
            if(moduleType == ModuleType.Festival)
                c = getResources().getColor(R.color.festival_color);
            else
                c = getResources().getColor(R.color.color_tab_selected);
        }
        txtTabTile.setTextColor(c);
        View selectedIndicator = tabView.findViewById(R.id.uploadTabIndecator);
        // INVISIBLE rather than GONE keeps the indicator's layout space on unselected tabs.
        selectedIndicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        selectedIndicator.setBackgroundResource(moduleType != ModuleType.Festival ? R.color.color_tab_selected : R.color.festival_color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The framework dispatch runs first. AppUtils then receives only the request and result
        // codes, not the data intent.
        AppUtils.onActivityResult(this, requestCode, resultCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only launches that carried a forwarded intent return to HomeActivity with tab extra 2.
        // Clearing the static field stops a later instance from reusing it.
        if (textExtraIntent != null) {
            Intent i = new Intent(this, HomeActivity.class);
            i.putExtra("tab", 2);
            startActivity(i);
            textExtraIntent = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
