/*
 * Drives HomeActivity under Robolectric through the helpers it inherits from ShellScreens, and
 * checks only what can be observed: AppSettings values, started intents, shown dialogs, permission
 * requests, toasts and whether the activity finishes. The tests share the backend, the AppSettings
 * singleton and the UserSession preferences, so a test sets any state it needs, such as update
 * versions or a viewer config, before it opens home. A second home is opened whenever a step
 * depends on data that has to exist before home starts.
 */
package com.taldedor.player.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import backend.ViewerArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ir.mehr.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: shop, tabs, config link, permission, sharing, logout, update prompt, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ShellScreens {

    @Test
    public void shopFromViewerThenTabsAndLaterTheConfigLinkAndPermission() throws Exception {
        HomeActivity home = openHome();
        // Home has already fetched the viewer's shop by the time openHome returns, so AppSettings
        // holds the shop id and currency name the backend gave.
        assertEquals("1", AppSettings.getInstance().getShopId());
        assertEquals("Toman", AppSettings.getInstance().getCurrencyName());
        // Five tabs are built, and the pager restores the tab saved as the last one instead of
        // always starting at the first.
        assertEquals(5, home.tabLayout.getTabCount());
        assertEquals(AppSettings.getInstance().getLastTab(), home.viewPager.getCurrentItem());

        // With the shop known, home asks for the viewer's config and opens its link in this app.
        backend.area(ViewerArea.class).setConfig(UserSession.getUserId(), "http://mehr.example/profile/7", null);
        // The config is set only after the first home has opened, so a second home is needed to
        // read it; the link comes back as the next started intent.
        HomeActivity again = open(HomeActivity.class);
        Intent link = nextScreen();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://mehr.example/profile/7"), link.getData());
        // The package is set on the view intent, so the link is handled inside this app and not by
        // a browser.
        assertEquals(again.getPackageName(), link.getPackage());
        // The dialog shown after the link is confirmed, which must lead to a storage permission
        // request on this same activity.
        shownDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(Arrays.asList(shadowOf(again).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void shareSendsTheMarketLink() {
        HomeActivity home = openHome();
        home.findViewById(R.id.btnSend).performClick();
        Intent chooser = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the test unwraps it before
        // checking the action and text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("bazaar://details?id=" + home.getPackageName()));
    }

    @Test
    public void loginAndLogoutWithHomeOpen() throws Exception {
        HomeActivity home = openHome();
        login("09121110000");
        // The ticket is read before logout so that afterwards the test can check that the server
        // no longer knows it.
        String ticket = UserSession.getPrefs().getString("ticket", "");
        home.findViewById(R.id.btnLogout).performClick();
        shownDialog().findViewById(R.id.btnYes).performClick();
        // The logout finishes asynchronously, so the test waits for the session flag before it
        // checks the backend and the views.
        await("the logout", UserSession::isLoggedOut);
        assertNull(backend.users().forTicket(ticket));
        // Home returns to the guest state.
        assertEquals(View.GONE, home.findViewById(R.id.btnLogout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytLoginProfile).getVisibility());
    }

    @Test
    public void forcedUpdateRefusedLeavesTheAppOptionalStays() {
        AppSettings settings = AppSettings.getInstance();
        // An update version one above the viewer's version, for example 12 against 11, is what
        // makes the prompt appear on open.
        settings.setUpdateVersion(settings.getViewerVersion() + 1);
        settings.setUpdateRequired(true);
        HomeActivity forced = openHome();
        Dialog prompt = shownDialog();
        assertEquals(forced.getString(R.string.player_cfm_update_alert_message_force), ((TextView) prompt.findViewById(R.id.txtMessage)).getText().toString());
        prompt.findViewById(R.id.btnNegative).performClick();
        // Refusing a required update closes home, so the app cannot be used without updating.
        assertTrue(forced.isFinishing());

        // Only the required flag changes here; the version gap stays, so the prompt still appears,
        // but with the optional message.
        settings.setUpdateRequired(false);
        HomeActivity optional = openHome();
        prompt = shownDialog();
        assertEquals(optional.getString(R.string.player_cfm_update_alert_message), ((TextView) prompt.findViewById(R.id.txtMessage)).getText().toString());
        prompt.findViewById(R.id.btnNegative).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(optional.isFinishing());
    }

    @Test
    public void backGoesToTheFeedTabThenTwiceLeaves() {
        HomeActivity home = openHome();
        // From tab 0, the first back press jumps to tab 2 instead of leaving, the second only
        // shows a toast, and the third finishes.
        home.viewPager.setCurrentItem(0);
        home.onBackPressed();
        assertEquals(2, home.viewPager.getCurrentItem());
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The expected text is run through PersianTextUtils.prepareText because the toast's text
        // equals the prepared form, not the raw string.
        assertEquals(PersianTextUtils.prepareText("برای خروج دکمه بازگشت را مجددا لمس کنید"), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Home left before the viewer's shop is known, so before its tabs are built: back and closing do not crash. */
    @Test
    public void homeLeftBeforeItsShopIsKnown() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // While the test holds the backend's lock, the shop request cannot be answered, so setup,
        // back and the pause–stop–destroy sequence all run with viewPager still null, as the
        // assert confirms.
        synchronized (backend) {
            HomeActivity home = controller.setup().get();
            assertNull(home.viewPager);
            home.onBackPressed();
            controller.pause().stop().destroy();
        }
    }
}
