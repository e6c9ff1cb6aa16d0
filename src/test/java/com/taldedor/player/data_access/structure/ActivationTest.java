/*
 * Tests how a local book opens through online activation against a backend that runs per test.
 * That backend holds the test book's key under PRODUCT. Each test writes a book file to a
 * temporary folder, wraps it in a LocalProduct with an empty key and calls delete2 as the library
 * does. await runs the main looper until the backend's reply has led to a started activity or a
 * dialog. The outcome depends on the state each test sets first: a grant, skim limits, a login
 * with no grant, or no login at all.
 */
package com.taldedor.player.data_access.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.book.format.AvaTestBook;
import app.book.format.BookContent;

import backend.ActivationArea;
import backend.Backend;
import backend.CatalogArea;
import backend.Users;

import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.ReadActivity;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a local book through LocalProduct (delete2, as the library's item click calls it): online
 * activation against the backend replacement, which knows the test's book and its key, and decides
 * by its own state whether the user bought it, may skim it or must buy it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /** The Text product of the backend's seed catalogue, price 45000. */
    private static final long PRODUCT = 1001;

    /**
     * Each test gets its own folder for book.ava, and JUnit removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend backend;
    private ActivationArea activation;
    private CatalogArea catalog;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // A fresh backend per test, stopped in stop(), so grants and skim settings never carry
        // into the next test.
        backend = Backend.start();
        activation = backend.area(ActivationArea.class);
        catalog = backend.area(CatalogArea.class);
        // The backend learns the book's key as the hex of AvaTestBook.KEY, the same form
        // product.getKey is compared with below.
        activation.key(PRODUCT, 9001, AppUtils.toHex(AvaTestBook.KEY));
        // A plain Activity that has been created and resumed serves as the context that delete2
        // and startReader take.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UserSession keeps its preferences statically: an earlier test may have left a login
        UserSession.getPrefs().edit().putBoolean("loggedIn", false).putString("ticket", "").commit();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void boughtBookIsActivatedStoredUnderDeviceKeyAndOpensReader() throws Exception {
        // Ownership is granted to the logged-in user before the book is built, so activation finds
        // it bought.
        catalog.grant(login().id, PRODUCT);
        LocalProduct product = book();

        Intent reader = open(product);

        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(BookContent.ViewType.AvaText, reader.getSerializableExtra("bookType"));
        // The stored key differs from the plain key's hex while getKeyBytes still yields the
        // original bytes, which shows the key is kept in another form.
        assertNotEquals(AppUtils.toHex(AvaTestBook.KEY), product.getKey());
        assertArrayEquals(AvaTestBook.KEY, product.getKeyBytes());
    }

    @Test
    public void bookWithoutKeyIsRefused() throws Exception {
        // Called directly with the empty key from book(), so no request is made; only the refusal
        // toast appears and no screen starts.
        book().startReader(activity, null);

        assertEquals(PersianTextUtils.prepareResourceText(R.string.player_err_not_activated), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() throws Exception {
        // With no login, the request goes to LoginActivity and carries the product id.
        Intent login = open(book());

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PRODUCT, login.getLongExtra("productId", 0));
    }

    @Test
    public void unboughtBookOffersPurchaseWithItsPrice() throws Exception {
        login();
        // delete2 is called directly because the expected outcome is a dialog, not a started
        // screen; await polls until an AlertDialog2 is the latest dialog.
        book().delete2(activity, null, null);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);

        AlertDialog2 dialog = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
        // The message must contain 45000 formatted as the app formats prices; the message itself
        // is the failure text.
        assertTrue(message, message.contains(PersianTextUtils.formatPrice(45000, true)));
        assertEquals(app().getString(R.string.shop_lbl_buy), ((TextView) dialog.findViewById(R.id.btnPositive)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void skimKeyComesWithItsLimitsAndIsNotStored() throws Exception {
        login();
        // The backend offers a skim key for PRODUCT with 5 and 12, which come back as the
        // product's skim minutes and page count.
        activation.skim(PRODUCT, 5, 12);
        LocalProduct product = book();

        assertEquals(ReadActivity.class.getName(), open(product).getComponent().getClassName());
        assertTrue(product.hasSkimKey());
        assertEquals(5, product.getSkimMinutes());
        assertEquals(12, product.getSkimPageCount());
        // The skim key is not kept, so the key is still the empty value that book() set.
        assertEquals("", product.getKey());
    }

    private LocalProduct book() throws Exception {
        // AvaTestBook writes the book file from the given strings, with null for the last two
        // arguments.
        File file = AvaTestBook.write(folder.newFile("book.ava"), "کتاب آزمایشی", "سلام", "متن", null, null);
        LocalProduct product = new LocalProduct();
        product.setProductId(PRODUCT);
        product.setPath(file.getPath());
        // An empty key leaves activation to fetch the key from the backend.
        product.setKey("");
        return product;
    }

    private Users.User login() {
        // The account comes from the backend, and a fresh ticket for it goes into the session
        // preferences together with loggedIn and userId.
        Users.User user = backend.users().account("09121234567");
        UserSession.getPrefs().edit().putBoolean("loggedIn", true).putString("userId", String.valueOf(user.id))
                .putString("ticket", backend.users().newTicket(user)).commit();
        return user;
    }

    /** Opens the product as the library does and waits for the screen it starts. */
    private Intent open(LocalProduct product) {
        product.delete2(activity, null, null);
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the recorded intent, so it is saved at the moment it is
        // found.
        await(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (replies arrive on it) until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) {
        // Deadline of 10 s, checked each round before idling the looper so that posted replies
        // run; a timeout fails the test with "timed out".
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so await and its callers declare no checked
                // exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
