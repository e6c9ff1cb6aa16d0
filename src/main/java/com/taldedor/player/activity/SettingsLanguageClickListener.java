/*
 * Applies a country picked from a list in SettingsActivity. The clicked position is stored in the
 * shared settings as Country.fromIndex(position). If the country held when the listener was built
 * differs from the current country in appSettings, the activity marks the change, sets its result
 * and recreates itself.
 */
package com.taldedor.player.activity;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.Country;

class SettingsLanguageClickListener implements AdapterView.OnItemClickListener {
    final SettingsActivity settingsActivity;
    final Country languageOption;
    final AppSettings appSettings;

    SettingsLanguageClickListener(SettingsActivity settingsActivity, Country radioOption, AppSettings settings) {
        this.settingsActivity = settingsActivity;
        this.languageOption = radioOption;
        this.appSettings = settings;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSettings.getInstance().setCountry(Country.fromIndex(position));
        if (!this.languageOption.equals(this.appSettings.getCountry())) {
            this.settingsActivity.changeStatus = true;
            // changeStatus was set just above, so the result is always -1, which is RESULT_OK.
            this.settingsActivity.setResult(this.settingsActivity.changeStatus ? -1 : 0);
            // Stored on the activity's intent so that the recreated activity, which receives the
            // same intent, still sees the change.
            this.settingsActivity.getIntent().putExtra("changeStatus", this.settingsActivity.changeStatus);
            int sdkVersion = Build.VERSION.SDK_INT;
            this.settingsActivity.recreate();
        }
    }
}
