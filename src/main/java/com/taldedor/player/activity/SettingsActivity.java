/*
 * Settings screen for language, country, public notifications and the default storage route.
 * onCreate reads the current values from the AppSettings singleton into the check boxes and
 * labels, and onClick changes them. Language and country open a ChooseItemsDialog preselected at
 * the current enum ordinal, with a listener that is given the current value and the settings. The
 * two check rows toggle their setting directly.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.Country;
import com.taldedor.player.Language;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.ChooseItemsDialog;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class SettingsActivity extends AvaaActivity {
    private CheckBox publicNotificationsCheck;
    private CheckBox defaultRouteCheck;
    private TextView languageText;
    private TextView countryText;
    private LinearLayout defaultRouteLayout;
    private View externalDivider;
    protected boolean changeStatus = false;
    private ImageView backButton;

    @Override
    public void onClick(View v2) {
        super.onClick(v2);
        if (v2.getId() == R.id.lytChangeLanguage) {
            AppSettings settings = AppSettings.getInstance();
            Language language = settings.getLanguage();
            // The preselected row is the language ordinal, so the order of the Language enum must
            // match R.array.languageTitles; onCreate relies on the same match.
            ChooseItemsDialog dlg = new ChooseItemsDialog(this, R.string.player_lbl_choose_language,
                    R.array.languageTitles, language.ordinal(), new SettingsThemeClickListener(this, language, settings));
            dlg.show();
        } else if (v2.getId() == R.id.lytChangeCountry) {
            AppSettings settings2 = AppSettings.getInstance();
            Country country = settings2.getCountry();
            ChooseItemsDialog dlg2 = new ChooseItemsDialog(this, R.string.player_lbl_choose_country,
                    R.array.countryTitles, country.ordinal(), new SettingsLanguageClickListener(this, country, settings2));
            dlg2.show();
        } else if (v2.getId() == R.id.lytShowPublicNotifications) {
            // The new state is the negation of the stored setting, not of the check box, and is
            // written to both.
            boolean enable = !AppSettings.getInstance().isPublicNotificationsEnabled();
            publicNotificationsCheck.setChecked(enable);
            AppSettings.getInstance().setPublicNotifications(enable);
        } else if (v2.getId() == R.id.default_route_layout) {
            // The default route can be turned off at any time, but turned on only when a writable
            // storage path exists; otherwise the box stays unchecked.
            if (defaultRouteCheck.isChecked())
                defaultRouteCheck.setChecked(false);
            else if (FileUtils.getWritableStoragePath() != null)
                defaultRouteCheck.setChecked(true);

            // The stored setting follows the box, and PlayerApp's media directory is set to null
            // after every toggle.
            AppSettings.getInstance().setDefaultRoute(defaultRouteCheck.isChecked());
            PlayerApp.setMediaDirectory(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        // When the caller passes changeStatus, the result is set up front to OK for true and
        // CANCELED for false. That is what the caller receives when the screen closes, unless it
        // is set again.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("changeStatus")) {
            changeStatus = getIntent().getExtras().getBoolean("changeStatus");
            setResult(changeStatus ? RESULT_OK : RESULT_CANCELED);
        }
        publicNotificationsCheck = findViewById(R.id.chkShowPublicNotifications);
        languageText = findViewById(R.id.txtLanguage);
        countryText = findViewById(R.id.txtCountry);
        defaultRouteCheck = findViewById(R.id.check_default_route_status);
        defaultRouteLayout = findViewById(R.id.default_route_layout);
        externalDivider = findViewById(R.id.external_button_divider);
        backButton = findViewById(R.id.btnBack);
        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180F);
        PersianTextUtils.applyActivityFontFace(SettingsActivity.this, "IRANSansMobile.ttf");
        PersianTextUtils.applyFontRecursive(findViewById(R.id.txtSettingsTitle), "IRANYekanMobileRegular.ttf");
        AppSettings settings = AppSettings.getInstance();

        // The default-route row and its divider are hidden when no writable storage path is
        // available.
        int extra = (FileUtils.getWritableStoragePath() != null) ? View.VISIBLE : View.GONE;
        defaultRouteLayout.setVisibility(extra);
        externalDivider.setVisibility(extra);

        publicNotificationsCheck.setChecked(settings.isPublicNotificationsEnabled());
        defaultRouteCheck.setChecked(settings.isDefaultRouteEnabled());
        // Labels are looked up by enum ordinal, so an array shorter than its enum would throw
        // ArrayIndexOutOfBoundsException.
        languageText.setText(getResources().getStringArray(R.array.languageTitles)[settings.getLanguage().ordinal()]);
        countryText.setText(getResources().getStringArray(R.array.countryTitles)[settings.getCountry().ordinal()]);
    }
}
