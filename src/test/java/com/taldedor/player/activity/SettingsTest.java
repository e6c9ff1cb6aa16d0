/*
 * Changes the app settings and the reading preferences through their screens, then reopens each
 * screen to see the stored values shown again. Every value is read back from the AppSettings
 * singleton. Screens are opened with ShellScreens.open, so the backend replacement runs and every
 * screen is closed after each test. The settings test also hands the settings result back to the
 * home screen and expects home to be torn down.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import ir.mehr.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and reading preferences: kept in AppSettings and shown again when the screens reopen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ShellScreens {

    @Test
    public void settingsAreKeptAndHomeRecreatesAfterAChange() {
        HomeActivity home = openHome();
        home.findViewById(R.id.btnSettings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Pins the request code home uses to start the settings screen.
        assertEquals(4921, started.requestCode);

        SettingsActivity settings = open(started.intent, SettingsActivity.class);
        boolean notifications = AppSettings.getInstance().isPublicNotificationsEnabled();
        // The notifications row flips the stored flag, so the reopened screen must show the
        // opposite of the value read just before.
        settings.findViewById(R.id.lytShowPublicNotifications).performClick();
        settings.findViewById(R.id.lytChangeLanguage).performClick();
        ListView languages = shownDialog().findViewById(R.id.lstLang);
        // Picks the second language in the dialog, which sets the stored language to
        // Language.fromIndex(1) and sets the settings result to OK.
        languages.performItemClick(null, 1, 1);
        assertEquals(Language.fromIndex(1), AppSettings.getInstance().getLanguage());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        SettingsActivity reopened = open(SettingsActivity.class);
        assertEquals(!notifications, ((CheckBox) reopened.findViewById(R.id.chkShowPublicNotifications)).isChecked());
        assertEquals(reopened.getResources().getStringArray(R.array.languageTitles)[1],
                ((TextView) reopened.findViewById(R.id.txtLanguage)).getText().toString());

        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        // A one-millisecond idle runs what home posts for the OK result, after which the old home
        // instance is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(home.isDestroyed());
    }

    @Test
    public void readingPreferencesAreKept() {
        int size = AppSettings.getInstance().getFontSize();
        PreferencesActivity prefs = open(PreferencesActivity.class);
        prefs.findViewById(R.id.btnFontPlus).performClick();
        prefs.findViewById(R.id.lytNightMode).performClick();
        // The font family dialog reuses the lstLang list id of the language dialog.
        prefs.findViewById(R.id.lytFontFamily).performClick();
        ListView fonts = shownDialog().findViewById(R.id.lstLang);
        fonts.performItemClick(null, 1, 1);
        // Pressing back ends the screen with RESULT_OK.
        prefs.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
        assertEquals(size + 1, AppSettings.getInstance().getFontSize());
        // The stored font family comes from the value array vFontFamilies, while the screen shows
        // the matching label from lFontFamilies at the same index.
        assertEquals(prefs.getResources().getStringArray(R.array.vFontFamilies)[1], AppSettings.getInstance().getFontFamily());

        PreferencesActivity reopened = open(PreferencesActivity.class);
        assertTrue(((CheckBox) reopened.findViewById(R.id.chkModeNight)).isChecked());
        // The size text is compared with the first screen's text after the one-step increase, not
        // with a fixed string.
        assertEquals(((TextView) prefs.findViewById(R.id.txtFontSize)).getText().toString(),
                ((TextView) reopened.findViewById(R.id.txtFontSize)).getText().toString());
        assertEquals(prefs.getResources().getStringArray(R.array.lFontFamilies)[1], ((TextView) reopened.findViewById(R.id.txtFontFamily)).getText().toString());
    }
}
