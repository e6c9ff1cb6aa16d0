/*
 * Drives the home screen's drawer under Robolectric through helpers inherited from ShellScreens:
 * openHome builds the activity, login and backend set up the session and the server-side user,
 * nextScreen returns the intent the last click started, and await waits until a condition holds.
 * Each test stands alone. The guest test relies on no login having been made. The user test must
 * log in and set the credit before openHome, so the screen's first load reads them. Drawer slides
 * are advanced by hand with slide, because the drawer moves only when computeScroll runs.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.taldedor.player.activity.post.ShopFragment;

import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.event.SessionManager;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import ir.mehr.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer of the home screen: the user panel and credit, the shop categories, basket and login. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends ShellScreens {

    @Test
    public void guestBasketAsksForLogin() {
        HomeActivity home = openHome();
        // With no session the logout button is hidden; checking this before the click shows that
        // the login prompt comes from the guest path.
        assertEquals(View.GONE, home.findViewById(R.id.btnLogout).getVisibility());
        home.findViewById(R.id.btnBasket).performClick();
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen receives the prompt text as its "description" extra, from the same
        // string resource the test compares against.
        assertEquals(home.getString(R.string.player_msg_login_description), login.getStringExtra("description"));
    }

    @Test
    public void userPanelShowsNameAndCreditAndBasketOpens() throws Exception {
        login("09121112222");
        // Credit is set on the backend's user after login but before openHome, so the credit the
        // screen fetches already includes it.
        backend.users().byUsername("09121112222").credit = 250000;
        HomeActivity user = openHome();
        assertEquals(PersianTextUtils.prepareText(UserSession.getDisplayName()), ((TextView) user.findViewById(R.id.txtUserName)).getText().toString());
        TextView credit = user.findViewById(R.id.txtUserCredit);
        // The credit row appears only after its data arrives, so the test waits for it to become
        // visible before reading the text.
        await("the credit", () -> user.findViewById(R.id.lytCredit).getVisibility() == View.VISIBLE);
        // The expected amount, 25000, is a tenth of the 250000 set on the backend, so the text
        // shows the credit scaled down by ten.
        assertEquals(user.getString(R.string.profile_lbl_credit) + ": "
                + PersianTextUtils.formatAmountWithLabel(25000, user.getString(R.string.payment_lbl_currency)), credit.getText().toString());
        user.findViewById(R.id.btnBasket).performClick();
        assertEquals(BasketActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void shopTabsMenuAndCategoryButtonsOpenTheirPanels() {
        HomeActivity home = openHome();
        // Switching to page 4 brings ShopFragment onto the fragment manager with a view; the
        // stream below finds it by type, and get() throws if it is absent.
        home.viewPager.setCurrentItem(4);
        View shop = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopFragment).findFirst().get().getView();
        View menu = home.findViewById(R.id.lytMenu);
        // The menu panel's parent is the DrawerLayout, so one drawer holds both the menu panel and
        // the categories panel checked below.
        DrawerLayout drawer = (DrawerLayout) menu.getParent();
        shop.findViewById(R.id.btnMenu).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        View categories = shop.findViewById(R.id.btnCat);
        // The categories button becomes visible only after the shop has loaded, so it is awaited
        // before the click.
        await("the categories", () -> categories.getVisibility() == View.VISIBLE);
        categories.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.lytCategoriesList)));
    }

    /** Runs a drawer's slide, whose steps come from drawing frames, which Robolectric does not. */
    private static void slide(DrawerLayout drawer) {
        // Twenty steps of 40 ms run 800 ms of main-looper time, and each computeScroll moves the
        // drawer one step toward its target, enough for the slide to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            drawer.computeScroll();
        }
    }

    @Test
    public void categoryOpensTheShopList() {
        HomeActivity home = openHome();
        Subject books = new Subject();
        books.id = 12;
        books.title = "Books";
        ArrayList<Subject> subjects = new ArrayList<>();
        subjects.add(books);
        // Dispatching the subject list through SessionManager under code 5 fills the drawer's
        // categories list, as the group count of 1 below confirms.
        SessionManager.getInstance().dispatch(5, subjects);
        ExpandableListView list = home.findViewById(R.id.lstCategories);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // onGroupClick is called directly with group 0, bypassing the list's own touch handling;
        // the subject's id 12 and title "Books" travel as the shop list's extras.
        home.onGroupClick(list, null, 0, 0);
        Intent shopList = nextScreen();
        assertEquals(ShopListActivity.class.getName(), shopList.getComponent().getClassName());
        assertEquals(12, shopList.getIntExtra("subject_index", 0));
        assertEquals("Books", shopList.getStringExtra("content_list_title"));
    }
}
