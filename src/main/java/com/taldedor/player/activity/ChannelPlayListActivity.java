/*
 * Builds a seven-tab day picker for a channel's schedule, centred on the date passed in: three
 * days before, the day itself and three days after. Each tab gets a weekday title and an index
 * from -3 to 3. The tabs and the channel id go to TabPagerAdapter, which creates the pages. If the
 * date fails to parse, the tab list stays empty and the pager gets no tabs.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.TabPagerAdapter;
import com.taldedor.player.data_access.structure.TabInfo;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ChannelPlayListActivity extends AvaaActivity {

    private TabLayout tabLayout;
    private CustomViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private List<TabInfo> tabs = new ArrayList<>();
    private String channelId, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_channel_play_list);

        // The date must be in PlayerApp.dateFormat, since it is parsed with that format below.
        date = getIntent().getStringExtra("date");
        channelId = getIntent().getStringExtra("channel_id");

        pager = (CustomViewPager) findViewById(R.id.pagerView);
        tabLayout = (TabLayout) findViewById(R.id.tabView);

        // Swiping is off, so pages change only through the tab strip.
        pager.setSwipeEnabled(false);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
        // The 2 dp indicator height is converted to pixels; for example, density 3 gives 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_text_lite), getResources().getColor(R.color.app_color));
        tabLayout.setupWithViewPager(pager);

        try {
            Date requiredDate = PlayerApp.dateFormat.parse(date);
            // Counting i down from 3 adds the oldest day first, so for date D the tabs run D-3,
            // D-2, D-1, then D, D+1, D+2, D+3.
            for (int i = 3; i >= 1; i--) {
                // Each day starts from a fresh calendar set to requiredDate, so the offsets do not
                // add up across iterations.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(requiredDate);
                calendar.add(Calendar.DATE, -i);
                Date newDate = calendar.getTime();

                TabInfo tab = new TabInfo();
                tab.setDate(newDate);
                tab.setTitle(getDayName(newDate));
                tab.setTabIndex(-i);
                tabs.add(tab);
            }

            TabInfo current = new TabInfo();
            current.setTabIndex(0);
            current.setDate(requiredDate);
            current.setTitle(getDayName(requiredDate));
            tabs.add(current);

            for (int i = 1; i <= 3; i++) {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(requiredDate);
                calendar.add(Calendar.DATE, i);
                Date newDate = calendar.getTime();

                TabInfo tab = new TabInfo();
                tab.setDate(newDate);
                tab.setTitle(getDayName(newDate));
                tab.setTabIndex(i);
                tabs.add(tab);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, tabs, channelId);
        pager.setAdapter(pagerAdapter);
        // Keeping three pages on each side alive means every tab stays loaded when the middle one
        // is selected.
        pager.setOffscreenPageLimit(3);

        PlayerApp.hideKeyboard(this);

        if (AppSettings.getInstance().isRtl()) {
            findViewById(R.id.btnBack).setRotation(180);
        }

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Maps the weekday of the date to its string resource; null is returned only for a value
     * outside the seven Calendar constants.
     */
    private String getDayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String day;

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                day = getResources().getString(R.string.saturday_lbl);
                break;
            case Calendar.SUNDAY:
                day = getResources().getString(R.string.sunday_lbl);
                break;
            case Calendar.MONDAY:
                day = getResources().getString(R.string.monday_lbl);
                break;
            case Calendar.TUESDAY:
                day = getResources().getString(R.string.Tuesday_lbl);
                break;
            case Calendar.WEDNESDAY:
                day = getResources().getString(R.string.Wednesday_lbl);
                break;
            case Calendar.THURSDAY:
                day = getResources().getString(R.string.Thursday_lbl);
                break;
            case Calendar.FRIDAY:
                day = getResources().getString(R.string.friday_lbl);
                break;
            default:
                day = null;
                break;
        }

        return day;
    }
}
