/*
 * Gives the app-shell tests a backend replacement that is started before each test and stopped
 * after it, with AppState reset on both sides. Every screen opened through open() is kept in a
 * shared list and destroyed in reverse order after the test. Two wait helpers support the tests:
 * await keeps running the main looper while real time passes until a condition holds, and Reply
 * turns a ResponseCallback into a value a test can wait on. Tests that log in go through
 * ShopTests.login with this backend.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.taldedor.player.AppState;
import com.taldedor.player.callback.ResponseCallback;

import backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the app-shell tests: the backend replacement around each test, waiting for the
 * app's replies (real time passes, the main looper runs what they post; its clock is not moved, as
 * the failed signature check ends the process 5 s after start), and a login as the app does it.
 */
abstract class ShellScreens {
    /**
     * Set in startBackend before every test and stopped after it, so it is only valid inside a
     * test.
     */
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        AppState.forget();
        backend = Backend.start();
    }

    /** The screens a test opened are closed after it, so their event listeners go with them. */
    @After
    public void closeScreensAndStopBackend() throws Exception {
        // The list is copied and cleared first, so it starts empty for the next test even if
        // closing a screen throws.
        List<ActivityController<? extends Activity>> screens = new ArrayList<>(opened);
        opened.clear();
        RuntimeException failed = null;
        // Screens close newest first, and screens the test already destroyed are skipped.
        for (int i = screens.size() - 1; i >= 0; i--)
            try {
                if (!screens.get(i).get().isDestroyed())
                    screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // Only the first failure is kept, and it is thrown only after the backend is
                // stopped and the state reset, so one bad screen neither hides the others nor
                // leaves the backend running.
                failed = failed == null ? e : failed;
            }
        backend.stop();
        AppState.forget();
        if (failed != null)
            throw failed;
    }

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Stops looping when the condition holds or about 10 s have passed, and only then asserts, so
     * the condition gets one last check after the deadline.
     */
    static void await(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** The next screen the app starts, waiting for it. */
    static Intent nextScreen() {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent, and checking next[0] first means no further
        // started screens are taken once one is found.
        await("a screen to start", () -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(null, screen);
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // The controller is recorded before setup, so a screen whose setup throws is still closed
        // after the test.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** The home screen once its shop is known and its tabs are built. */
    static HomeActivity openHome() {
        HomeActivity home = open(HomeActivity.class);
        // The tabs only exist once the shop reply has come back, so the screen is returned after
        // tabLayout is set.
        await("the home tabs", () -> home.tabLayout != null);
        return home;
    }

    static Dialog shownDialog() {
        // Waits for the latest dialog to be both present and showing, then returns that same
        // dialog.
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in as the login screens do: code asked for, code checked, session saved. */
    void login(String mobile) throws Exception {
        ShopTests.login(backend, mobile);
    }

    /**
     * code stays 0 until a reply arrives; success records 200 and the JSON, while an error records
     * only its HTTP code and leaves json null.
     */
    static class Reply implements ResponseCallback {
        int code;
        JSONObject json;

        @Override
        public void onSuccess(JSONObject res) {
            code = 200;
            json = res;
        }

        @Override
        public void onError(int httpCode, String msg) {
            code = httpCode;
        }

        Reply await() {
            // Waits until either callback has set a non-zero code.
            ShellScreens.await("a reply", () -> code != 0);
            return this;
        }
    }
}
