/*
 * Runs the join flow across three activities: the festival profile opens the membership screen,
 * that screen's result is passed back to the profile, and the profile's action then opens the post
 * composer. Backend state is changed between steps (first the price, then the user's credit) and
 * checked after each server call, so the order of the steps matters. The composer's file pick is
 * answered with a file written to the app cache, whose bytes are also stored on the backend as a
 * resource.
 */
package com.taldedor.player.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldedor.player.ServerApi;
import backend.FestivalArea;
import backend.ResourceArea;
import backend.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import ir.mehr.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: from the festival profile's action, the membership screen joins as a member: refused while the
 * credit is short of the price, done once it is enough; back on the profile the action is sending a work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FestivalMembershipTest extends ShellScreens {

    @Test
    public void joinAsAMemberPaysTheJoinPrice() throws Exception {
        FestivalArea festivals = backend.area(FestivalArea.class);
        LocalDate today = festivals.today();
        FestivalArea.Festival f = festivals.create(backend.users().byUsername("festival-office"), "Theatre Festival", 1,
                today.minusDays(2), today.plusDays(8), today.plusDays(15), today.plusDays(18), "Acting");
        // A member price of 5000 is more than the new user's credit, so the first join fails; the
        // credit is raised to 8000 afterwards.
        f.memberPrice = 5000;
        login("09125550000");
        Users.User user = backend.users().byUsername("09125550000");

        FestivalProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), FestivalProfileActivity.class)
                .putExtra("festival_id", f.id), FestivalProfileActivity.class);
        await("the festival", () -> profile.festival != null);
        TextView action = profile.findViewById(R.id.txtFestivalAction);
        // Before joining, the action offers membership, and a click on its layout opens the
        // membership screen.
        assertEquals(profile.getString(R.string.member_ship_lbl), action.getText().toString());
        profile.findViewById(R.id.lytFestivalAction).performClick();

        Intent asked = nextScreen();
        FestivalMemberShipActivity join = open(asked, FestivalMemberShipActivity.class);
        assertEquals(profile.getString(R.string.payment_lbl_payment), ((TextView) join.findViewById(R.id.btnJoin)).getText().toString());
        ((RadioButton) join.findViewById(R.id.radioMemberJoin)).setChecked(true);
        assertFalse(((RadioButton) join.findViewById(R.id.radioViewerJoin)).isChecked());

        join.findViewById(R.id.btnJoin).performClick();
        // The refusal is only a toast: the user's role stays 0 and the screen stays open.
        await("the refusal", () -> "Your credit is not enough to join".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, festivals.role(user, f));
        assertFalse(join.isFinishing());

        user.credit = 8000;
        join.findViewById(R.id.btnJoin).performClick();
        await("the join", join::isFinishing);
        assertEquals(FestivalArea.MEMBER, festivals.role(user, f));
        // 8000 minus the 5000 price leaves 3000, so exactly the member price was charged.
        assertEquals(3000, user.credit);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());

        // Passing the join's success back as the profile's result makes it reload and show the
        // member's action.
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, null);
        await("the member's action", () -> profile.getString(R.string.festival_send_content_lbl).equals(action.getText().toString()));
        assertTrue(profile.isMember);

        // The action opens the composer on the festival's chat; the work sent lands in the festival's works.
        backend.area(ResourceArea.class).store(user, "play.pdf", "application/pdf", "%PDF-1.4 a play".getBytes("UTF-8"));
        // The work's bytes go both to the backend's resource store and to a cache file, which the
        // storage picker below returns.
        File play = new File(profile.getCacheDir(), "play.pdf");
        Files.write(play.toPath(), "%PDF-1.4 a play".getBytes("UTF-8"));
        // The storage pick reads an external file, so the permission is granted on the application
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.lytFestivalAction).performClick();
        CreatePostActivity composer = open(nextScreen(), CreatePostActivity.class);
        composer.findViewById(R.id.btnPickFromStorage).performClick();
        // The picker's request is answered with the cache file's URI, as a file chooser would
        // answer it.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(play)));
        composer.findViewById(R.id.btnSharePost).performClick();
        await("the work", composer::isFinishing);
        Reply works = new Reply();
        // The works are read back from the API under the festival's private chat id; the first
        // entry's author must be the new member.
        ServerApi.getCached(null, Arrays.asList("festival", "1", "post?chat_id=" + f.privateChatId), null, works);
        assertEquals(user.id, works.await().json.getJSONArray("data").getJSONObject(0).getLong("create_user_id"));
    }
}
