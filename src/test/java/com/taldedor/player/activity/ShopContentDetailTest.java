/*
 * Opens the shop's content detail screen against the backend replacement, then checks what it
 * shows and what its buttons start. Each test starts and stops its own backend. open() waits until
 * the last list on the page has loaded. Assertions then look for texts anywhere in the view tree
 * through ShopTests.texts, and ShopTests.until waits for texts and values that arrive later.
 */
package com.taldedor.player.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.taldedor.player.utils.UserSession;

import backend.Backend;
import backend.CatalogArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ir.mehr.app.R;

import static com.taldedor.player.activity.ShopTests.texts;
import static com.taldedor.player.activity.ShopTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content detail (job 3): products with their prices and buttons, people, tags, contents and the
 * more-contents lists from the backend; the share text; buying asks a logged-out user to log in; a
 * bought product offers its download where others offer buying; a logged-in user's rate is saved and
 * comes back with the content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ShopContentDetailTest {
    /**
     * Started before and stopped after each test here, since this class does not extend
     * ShellScreens.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * The screen is waited on until the heading of its more-contents list shows up, the point at
     * which the content is taken to be loaded.
     */
    private static ShopContentDetailActivity open(int contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopContentDetailActivity.class).putExtra("contentId", contentId);
        ShopContentDetailActivity detail = Robolectric.buildActivity(ShopContentDetailActivity.class, intent).setup().get();
        until("the content", () -> texts(detail).contains("More from Hedayat collection"));
        return detail;
    }

    @Test
    public void showsTheContentAndAsksALoggedOutBuyerToLogIn() {
        ShopContentDetailActivity detail = open(101);
        assertTrue(texts(detail).containsAll(Arrays.asList("The Blind Owl", "Text", "Audio book", "Printed book",
                "Sadegh Hedayat", "Parviz Parastui", "classic", "iranian", "Three Drops of Blood")));

        detail.findViewById(R.id.txtToc).performClick();
        Dialog toc = ShadowDialog.getLatestDialog();
        // The contents arrive after the dialog opens, so their part titles are waited for.
        until("the table of contents", () -> texts(toc.getWindow().getDecorView()).containsAll(Arrays.asList("Part one", "Part two")));

        detail.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share chooser wraps a send intent whose text is the content's link, ending in the
        // content id.
        assertEquals("http://mehr.example/content/101", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.btnBuyPhysicalProduct).performClick();
        // With no session, the physical-product buy button starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBoughtProductDownloadsAndARateIsSaved() throws Exception {
        ShopTests.login(backend, "09120000002");
        // After logging in, product 1001 is granted to the new user, so the screen must show its
        // download while the other products still offer buying.
        backend.area(CatalogArea.class).grant(Long.parseLong(UserSession.getUserId()), 1001);
        ShopContentDetailActivity detail = open(101);
        until("the bought product's download", () -> texts(detail).containsAll(Arrays.asList("Download...", "Buy")));
        detail.findViewById(R.id.imgRate).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RatingBar) popup.getContentView().findViewById(R.id.rtbUserRatePop)).setRating(4);
        popup.getContentView().findViewById(R.id.btnPopup).performClick();
        // The saved rate shows up as the content's rate count going to 1.
        until("the saved rate", () -> detail.content.getRateCount() == 1);

        // A second, freshly opened screen gets the user's own rate of 4 back from the backend with
        // the content.
        ShopContentDetailActivity again = open(101);
        until("the user's rate", () -> again.content.getRateMine() == 4);
    }
}
