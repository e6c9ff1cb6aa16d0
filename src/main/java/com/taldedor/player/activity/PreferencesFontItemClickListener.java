/*
 * Applies a font chosen from the preferences font list: it records the font's value, shows its
 * name in that font and marks the settings as changed.
 */
package com.taldedor.player.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.PersianTextUtils;

class PreferencesFontItemClickListener implements AdapterView.OnItemClickListener {
    final PreferencesActivity activity;

    PreferencesFontItemClickListener(PreferencesActivity preferencesActivity) {
        this.activity = preferencesActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String[] fontNames = this.activity.getFontFamilyNames();
        String[] fontValues = this.activity.getFontFamilyValues();
        // Names and values are parallel arrays indexed by the clicked position; picking the
        // current font again does nothing, and a null current font always counts as a change.
        if (this.activity.fontFamily == null || !this.activity.fontFamily.equals(fontValues[position])) {
            this.activity.fontFamily = fontValues[position];
            this.activity.fontFamilyText.setText(PersianTextUtils.prepareText(fontNames[position], new int[0]));
            // The stored value is used as an asset path, so each value must name a font file in
            // the app's assets.
            this.activity.fontFamilyText.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(), this.activity.fontFamily));
            this.activity.fontSizeTitleText.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(), this.activity.fontFamily));
            // Marks the preferences as having an unsaved change.
            this.activity.changed = true;
        }
    }
}
