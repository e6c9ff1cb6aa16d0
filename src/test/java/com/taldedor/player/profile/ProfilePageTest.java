/*
 * Tests the profile page. It is opened for the signed-in user through an empty intent, for another
 * user by chat id, and by a string user id as a push gives it. Own profiles show the dashboard tab
 * and a library tab with granted items, while other profiles show neither the dashboard nor the
 * own texts. Following and the notification switch are done from the page and read back from the
 * backend. Viewing a private profile must not change the viewer's own privacy flag.
 */
package com.taldedor.player.profile;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.activity.post.OwnerFragment;
import com.taldedor.player.activity.post.ProfileShopFragment;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import backend.CatalogArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the profile page for a chat id, a user id (as a push gives it) or the signed-in user; follow and mute. */
public class ProfilePageTest extends ProfileScreens {

    @Test
    public void profileOfAChatIdAUserIdAndOneself() {
        Users.User me = login(account("09120000071", "Mani"));
        Users.User sara = account("09120000072", "Sara Karimi");
        // The grant gives the library tab content; three rows are expected from it.
        backend.area(CatalogArea.class).grant(me.id, 1001);

        // With no id extra, the page shows the signed-in user.
        OwnerFragment own = profile(new Intent());
        assertEquals(me.id, own.user.userId);
        assertEquals(string(R.string.profile_lbl), text(own, R.id.text_title));
        assertEquals("Mani", text(own, R.id.txtFullName));
        assertTrue(hasTab(own, string(R.string.dashbord_lbl)));
        RecyclerView library = tab(own, "Library", ProfileShopFragment.class).getView().findViewById(R.id.lstBands);
        waitFor("the library tab", () -> count(library) == 3);

        OwnerFragment byChat = profile(new Intent().putExtra("extrachatid", sara.chatId));
        assertEquals(sara.id, byChat.user.userId);
        assertEquals("Sara Karimi", text(byChat, R.id.txtFullName));
        // The dashboard tab is offered only on one's own profile.
        assertFalse(hasTab(byChat, string(R.string.dashbord_lbl)));

        // The user id is passed as a String, the form a push's data carries.
        OwnerFragment byPush = profile(new Intent().putExtra("user_id", String.valueOf(sara.id)));
        assertEquals(sara.id, byPush.user.userId);
        assertEquals(string(R.string.follow_lbl), text(byPush, R.id.txtFollow));
    }

    @Test
    public void followAndMuteFromTheProfile() {
        Users.User me = login(account("09120000073", "Mani"));
        Users.User sara = account("09120000074", "Sara");
        OwnerFragment page = profile(new Intent().putExtra("extrauserid", sara.id));

        page.getView().findViewById(R.id.lytFollow).performClick();
        // followState becomes 1 once the follow reply has been applied to the fragment's user.
        waitFor("the follow", () -> page.user.followState == 1);
        assertTrue(social.follows(me, sara.chatId));
        assertEquals(string(R.string.unfollow_lbl), text(page, R.id.txtFollow));
        // The follower count shows 1, localized as the app localizes numbers.
        assertEquals(PersianTextUtils.localizeIfNeeded("1"), text(page, R.id.text_flowers));

        page.getView().findViewById(R.id.imgMoreProfile).performClick();
        // Choosing the un_mute entry is expected to set notificationState to 1.
        choose(string(R.string.un_mute_notification_lbl));
        waitFor("the switch", () -> page.user.notificationState == 1);
        // A fresh screen loads its state from the backend, so a value of 1 there shows the switch
        // was stored and not only held locally.
        OwnerFragment again = profile(new Intent().putExtra("extrauserid", sara.id));
        assertEquals(1, again.user.notificationState);
        again.getView().findViewById(R.id.imgMoreProfile).performClick();
        choose(string(R.string.mute_notification_lbl));
        waitFor("the switch back", () -> again.user.notificationState == 0);
    }

    @Test
    public void aPrivateProfileViewedLeavesMyPrivacyAsItIs() {
        login(account("09120000075", "Mani"));
        Users.User sara = account("09120000076", "Sara");
        social.setPrivate(sara, true);

        ProfileActivity page = start(ProfileActivity.class, intent(ProfileActivity.class).putExtra("extrauserid", sara.id));
        waitFor("the private notice", () -> page.findViewById(R.id.lytPrivateProfile).getVisibility() == View.VISIBLE);
        // Loading another user's private profile must leave the session's own privacy flag false.
        assertFalse(UserSession.isPrivate());
    }
}
