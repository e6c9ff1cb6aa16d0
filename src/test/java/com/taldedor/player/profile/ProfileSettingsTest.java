/*
 * Drives the profile owner page and its settings screen end to end against the backend that
 * ProfileScreens provides. openSettings clicks the page's more-menu, picks the edit-profile entry
 * and returns the activity launch the page asked for. The tests start ProfileSettingActivity from
 * that same intent, type into its fields and save. They then check the stored e-mail, the result
 * code and the page's refreshed full name, and finally that an activation message was sent to the
 * saved address.
 */
package com.taldedor.player.profile;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.player.activity.ProfileSettingActivity;
import com.taldedor.player.activity.post.OwnerFragment;

import backend.CoreArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the profile edited from its menu (PUT core/1/user), an invalid e-mail refused, the activation e-mail asked for. */
public class ProfileSettingsTest extends ProfileScreens {

    /**
     * Robolectric's getNextStartedActivityForResult returns null when the menu choice started
     * nothing for result, so callers that read .intent would then throw a NullPointerException.
     */
    private static ShadowActivity.IntentForResult openSettings(OwnerFragment page) {
        page.getView().findViewById(R.id.imgMoreProfile).performClick();
        choose(string(R.string.edit_profile_lbl));
        return shadowOf(page.getActivity()).getNextStartedActivityForResult();
    }

    @Test
    public void profileSavedAndAnInvalidEmailRefused() {
        Users.User me = login(account("09120000091", "Nima"));
        OwnerFragment page = profile(new Intent());
        ShadowActivity.IntentForResult edit = openSettings(page);
        // Starting the settings screen from the page's own launch intent gives it exactly the
        // extras the page supplied.
        ProfileSettingActivity settings = start(ProfileSettingActivity.class, edit.intent);
        type(settings.getWindow().getDecorView(), R.id.edtFirstNameDialogProfile, "Nima");
        type(settings.getWindow().getDecorView(), R.id.edtLastNameDialogProfile, "Rahimi");
        type(settings.getWindow().getDecorView(), R.id.edtEmailDialogProfile, "nima.mehr.example");
        settings.findViewById(R.id.btnSaveDialogProfile).performClick();
        // An address without an at-sign is refused with a toast that names the typed text, and the
        // screen stays open so the user can correct it.
        assertEquals("nima.mehr.example is not a valid " + string(R.string.profile_lbl_email), lastToast());
        assertTrue(!settings.isFinishing());

        type(settings.getWindow().getDecorView(), R.id.edtEmailDialogProfile, "nima@mehr.ir");
        settings.findViewById(R.id.btnSaveDialogProfile).performClick();
        // Saving is asynchronous and the activity finishes only once the save has completed, so
        // the test polls rather than asserting right after the click.
        waitFor("the save", settings::isFinishing);
        assertEquals("nima@mehr.ir", profiles.emailOf(me));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not pass the result back to the caller, so it is handed to the page by
        // hand; the page then reloads and shows first and last name joined by a space.
        shadowOf(page.getActivity()).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor("the new name", () -> "Nima Rahimi".equals(text(page, R.id.txtFullName)));

        // Reopening the settings reads the profile back, which shows the e-mail was stored rather
        // than kept only in the closed screen.
        ProfileSettingActivity again = start(ProfileSettingActivity.class, openSettings(page).intent);
        assertEquals("nima@mehr.ir", ((android.widget.EditText) again.findViewById(R.id.edtEmailDialogProfile)).getText().toString());
        again.findViewById(R.id.btnRegister).performClick();
        // The activation request is confirmed through the core area's sms outbox, looked up by the
        // e-mail address.
        waitFor("the activation e-mail", () -> !backend.area(CoreArea.class).sms().sentTo("nima@mehr.ir").isEmpty());
    }

    @Test
    public void emailWithALongTopLevelDomainIsSaved() {
        Users.User me = login(account("09120000095", "Sara"));
        // Here the top-level domain has six letters ("online"), and it must pass the same check
        // that refused the address in the other test.
        ProfileSettingActivity settings = start(ProfileSettingActivity.class, openSettings(profile(new Intent())).intent);
        type(settings.getWindow().getDecorView(), R.id.edtEmailDialogProfile, "sara@mehr.online");
        settings.findViewById(R.id.btnSaveDialogProfile).performClick();
        waitFor("the save", settings::isFinishing);
        assertEquals("sara@mehr.online", profiles.emailOf(me));
    }
}
