/*
 * Lets the user change reading preferences: font size, on/off settings for night mode, continued
 * reading, glyph rendering and auto sync, and screen brightness. onCreate loads every control from
 * the AppSettings singleton. The on/off settings and brightness are written back to AppSettings as
 * soon as they change. Font size and family are held in fields and saved only in onBackPressed.
 * The changed flag decides whether the caller gets RESULT_OK or RESULT_CANCELED. Brightness is
 * applied to this window through its layout params as a level from 0 to 100, divided by 100, with
 * a floor of 3.
 */
package com.taldedor.player.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.ChooseItemsDialog;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class PreferencesActivity extends AvaaActivity implements SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private ImageView fontPlusButton;
    private ImageView fontMinusButton;
    private ImageView backButton;
    private CheckBox nightModeCheck;
    private CheckBox continueReadingCheck;
    private CheckBox glyphRenderingCheck;
    private CheckBox autoSyncCheck;
    private CheckBox autoBrightnessCheck;
    private SeekBar brightnessSeekBar;
    private TextView fontSizeText;
    TextView fontFamilyText;
    TextView fontSizeTitleText;

    /**
     * A value of 0 means no size was loaded, and onBackPressed then skips saving it.
     */
    private int fontSize = 0;
    /**
     * An empty string counts as no family chosen; onBackPressed saves only a non-empty value that
     * differs from the stored one.
     */
    String fontFamily = "";
    /**
     * onClick sets this after a font-size button press or a setting change; brightness, back and
     * font-family dialog presses leave it unchanged.
     */
    boolean changed = false;

    @Override
    public void onBackPressed() {
        int resultCode = RESULT_CANCELED;

        // Within this class, pending font choices are saved only here.
        if (changed) {
            resultCode = RESULT_OK;
            // A value is written only if it differs from the stored one. For example, a size
            // raised from 16 to 18 is saved, but 16 pressed up and back down to 16 still returns
            // RESULT_OK and writes nothing.
            if (fontSize != 0 && fontSize != AppSettings.getInstance().getFontSize())
                AppSettings.getInstance().setFontSize(fontSize);
            if (!fontFamily.equals("") && !fontFamily.equals(AppSettings.getInstance().getFontFamily()))
                AppSettings.getInstance().setFontFamily(fontFamily);
        }

        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Opening the font-family dialog returns before changed is set; the dialog passes the
        // user's choice to PreferencesFontItemClickListener.
        if (v.getId() == R.id.lytFontFamily ) {
            new ChooseItemsDialog(this,
                    R.string.player_lbl_setting_font_family,
                    R.array.lFontFamilies,
                    0, new PreferencesFontItemClickListener(this))
                    .show();
            return;
        } else if (v == fontPlusButton) {
            // Size stays between 14 and 32. From 31, one press gives 32; a further press leaves it
            // at 32 but still falls through and sets changed. Both sample texts are resized so the
            // user can preview the size.
            if (fontSize < 32) {
                fontSize++;
                fontSizeText.setText(PersianTextUtils.toPersianDigits(String.valueOf(fontSize)));
                fontSizeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                fontFamilyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
        } else if (v == fontMinusButton) {
            if (fontSize > 14) {
                fontSize--;
                fontSizeText.setText(PersianTextUtils.toPersianDigits(String.valueOf(fontSize)));
                fontSizeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                fontFamilyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
        } else if (v.getId() == R.id.lytNightMode) {
            // Each of these settings flips the stored value, shows the new value in its check box
            // and saves it at once.
            boolean on = !AppSettings.getInstance().isNightMode();
            nightModeCheck.setChecked(on);
            AppSettings.getInstance().setNightMode(on);
        } else if (v.getId() == R.id.lytContinueReading) {
            boolean on = !AppSettings.getInstance().isContinueReading();
            continueReadingCheck.setChecked(on);
            AppSettings.getInstance().setContinueReading(on);
        } else if (v.getId() == R.id.lytGlyphRendering) {
            boolean on = !AppSettings.getInstance().isGlyphRendering();
            glyphRenderingCheck.setChecked(on);
            AppSettings.getInstance().setGlyphRendering(on);
        } else if (v.getId() == R.id.lytAutoSync) {
            boolean on = !AppSettings.getInstance().isAutoSync();
            autoSyncCheck.setChecked(on);
            AppSettings.getInstance().setAutoSync(on);
        } else if (v.getId() == R.id.lytBrightness) {
            // The check box shows the inverse of isAutoBrightness: checked means the user's own
            // brightness, with the seek bar enabled.
            boolean on = !AppSettings.getInstance().isAutoBrightness();
            // on is the new auto-brightness state. With auto on, the seek bar is disabled and the
            // window takes the auto level; otherwise it takes the stored manual level.
            autoBrightnessCheck.setChecked(!on);
            AppSettings.getInstance().setAutoBrightness(on);
            int v2;
            if (on) {
                brightnessSeekBar.setEnabled(false);
                v2 = AppSettings.getInstance().getAutoBrightnessLevel();
            } else {
                brightnessSeekBar.setEnabled(true);
                v2 = AppSettings.getInstance().getBrightness();
            }

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Levels below 3 are raised to 3 before dividing by 100, so the window never goes
            // below 0.03. For example, level 0 gives 0.03 and level 60 gives 0.6.
            v2 = v2 < 3 ? 3 : v2;
            lp.screenBrightness = (float) v2 / 100f;
            getWindow().setAttributes(lp);
            // Returns early, so changing brightness alone does not make onBackPressed report
            // RESULT_OK.
            return;
        } else if (v == backButton) {
            onBackPressed();
            return;
        } else {
            // Ids not handled here are passed to the base activity's onClick.
            super.onClick(v);
            return;
        }

        // Reached only from the font-size and on/off setting branches.
        changed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preferences);

        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);

        fontSizeText = findViewById(R.id.txtFontSize);
        fontFamilyText = findViewById(R.id.txtFontFamily);
        fontSizeTitleText = findViewById(R.id.txtFontSizeTitle);
        fontPlusButton = findViewById(R.id.btnFontPlus);
        fontMinusButton = findViewById(R.id.btnFontMinus);
        nightModeCheck = findViewById(R.id.chkModeNight);
        continueReadingCheck = findViewById(R.id.chkContinueReading);
        glyphRenderingCheck = findViewById(R.id.chkGlyphRendering);
        autoSyncCheck = findViewById(R.id.chkAutoSync);
        autoBrightnessCheck = findViewById(R.id.chkAutoBrightness);
        brightnessSeekBar = findViewById(R.id.prgBrightness);
        backButton = findViewById(R.id.btnBack);

        PersianTextUtils.applyActivityFontFace(this, "IRANSansMobile.ttf");
        PersianTextUtils.applyFontRecursive(findViewById(R.id.txtReadPreferencesTitle), "IRANYekanMobileRegular.ttf");

        fontFamilyText.setText(AppSettings.getInstance().getFontFamilyName());
        // The stored family value is passed to Typeface.createFromAsset as an asset path, so it
        // must name a font file under assets.
        fontFamilyText.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(),
                AppSettings.getInstance().getFontFamily()));

        fontSizeTitleText.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(),
                AppSettings.getInstance().getFontFamily()));

        // The stored size seeds the field and both previews, so onBackPressed compares against
        // this value until a button changes it.
        fontSize = AppSettings.getInstance().getFontSize();
        fontSizeText.setText(PersianTextUtils.toPersianDigits(String.valueOf(fontSize)));
        fontSizeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        fontFamilyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        nightModeCheck.setChecked(AppSettings.getInstance().isNightMode());
        continueReadingCheck.setChecked(AppSettings.getInstance().isContinueReading());
        glyphRenderingCheck.setChecked(AppSettings.getInstance().isGlyphRendering());
        autoSyncCheck.setChecked(AppSettings.getInstance().isAutoSync());
        autoBrightnessCheck.setChecked(!AppSettings.getInstance().isAutoBrightness());
        // A maximum of 100 matches the level that is divided by 100 when applied to the window.
        brightnessSeekBar.setMax(100);

        int brightness = AppSettings.getInstance().getBrightness();
        // With auto brightness on, the window brightness is left as it is and only the seek bar is
        // disabled; its progress still shows the stored manual level.
        if (!AppSettings.getInstance().isAutoBrightness()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = (float) (brightness < 3 ? 3 : brightness) / 100f;
            getWindow().setAttributes(lp);
        } else
            brightnessSeekBar.setEnabled(false);

        brightnessSeekBar.setProgress(brightness);

        fontMinusButton.setOnClickListener(this);
        fontPlusButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Both helpers read their string arrays from the app resources on each call.
     */
    final String[] getFontFamilyNames() {
        return PlayerApp.getAppContext().getResources().getStringArray(R.array.lFontFamilies);
    }

    final String[] getFontFamilyValues() {
        return PlayerApp.getAppContext().getResources().getStringArray(R.array.vFontFamilies);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        brightnessSeekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The raw progress is saved, but the window gets the floored value: progress 1 is stored
        // as 1 and applied as 0.03.
        int brightness = seekBar.getProgress();
        AppSettings.getInstance().setBrightness(brightness);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        brightness = brightness < 3 ? 3 : brightness;
        lp.screenBrightness = (float) brightness / 100f;
        getWindow().setAttributes(lp);
    }
}
