/*
 * Applies a language picked from a list in SettingsActivity. The clicked position is stored in the
 * shared settings as Language.fromIndex(position). If the language held when the listener was
 * built differs from the current language in appSettings, the activity marks the change, sets its
 * result and recreates itself.
 */
package com.taldedor.player.activity;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.Language;

class SettingsThemeClickListener implements AdapterView.OnItemClickListener {
    final SettingsActivity settingsActivity;
    final Language selectedOption;
    final AppSettings appSettings;

    SettingsThemeClickListener(SettingsActivity settingsActivity, Language selectedOption, AppSettings settings) {
        this.settingsActivity = settingsActivity;
        this.selectedOption = selectedOption;
        this.appSettings = settings;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSettings.getInstance().setLanguage(Language.fromIndex(position));
        if (!this.selectedOption.equals(this.appSettings.getLanguage())) {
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
