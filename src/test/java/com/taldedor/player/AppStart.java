/*
 * Runs the app screen by screen against a live Backend and prints what it sees instead of
 * asserting anything. Each pass builds the activity named by the intent the previous pass
 * collected. It then lets the main looper run for two seconds, catching the first activity
 * started, and only afterwards prints the screen, so texts filled in by server replies are
 * included. The backend is stopped in the finally block even when a screen fails to build.
 */
package com.taldedor.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): {@code mvn -B -o test -Dtest=AppStart}. Starts the backend
 * replacement, then the app in its host, Robolectric: the Application the manifest names
 * (PlayerApp), then the manifest's launcher activity, and follows the screens each one starts,
 * printing what each shows and the requests the backend served. A screen that starts nothing
 * further but has a skip button (the intro's btnSkip) is moved on with it. -Dstart.screens=N
 * (default 4) limits the screens. Not a test: its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerApp.class) // the manifest's Application, not the tests' DeviceApp
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // Makes the backend list each request it serves alongside the screens' texts.
        backend.log = true;
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Backend: " + backend.baseUrl() + " (SMS panel: " + backend.baseUrl() + "/sms_panel/outbox)");
            System.out.println("Application: " + app.getClass().getName());
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (next == null)
                throw new IllegalStateException("the manifest names no launcher activity");
            // Integer.getInteger falls back to 4 when the property is unset or not a number; a
            // value of 0 or less prints no screen at all.
            int screens = Integer.getInteger("start.screens", 4);
            for (int i = 0; i < screens && next != null; i++) {
                // setup() takes the activity through create, start and resume; passing the intent
                // gives it the extras its starter put there.
                Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Waiting before printing lets replies and delayed starts land, so the listing
                // shows the loaded screen and whether it has finished.
                next = waitForNextScreen(2000);
                print(screen);
                if (next == null) {
                    View skip = screen.findViewById(screen.getResources().getIdentifier("btnSkip", "id", screen.getPackageName()));
                    if (skip != null && skip.isShown()) {
                        System.out.println("  (pressing " + label(skip) + ")");
                        skip.performClick();
                        next = waitForNextScreen(2000);
                    }
                }
            }
        } finally {
            backend.stop();
        }
    }

    /** Runs the main looper for a while (replies arrive, delayed starts happen) and returns the next started screen. */
    private static Intent waitForNextScreen(long millis) throws InterruptedException {
        Intent next = null;
        // The loop always runs for the full time, about a hundred 20 ms rounds for 2000 ms, even
        // after a start was seen, so late replies still get processed.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first started activity is kept; once one is found, no further starts are
            // taken.
            if (next == null)
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : "")
                + (screen.getTitle() != null ? ": " + screen.getTitle() : ""));
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        // A hidden or gone view is skipped together with its whole subtree; the indent is never
        // deepened, so the listing is flat.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Buttons and edit fields are TextViews too, so their captions and entered text appear;
        // empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + label(v) + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent);
    }

    private static String label(View v) {
        String id = "";
        // getResourceEntryName throws when the id has no resource name, as with ids made in code;
        // the label is then just the class name, for example Button instead of Button btnSkip.
        try {
            if (v.getId() != View.NO_ID)
                id = " " + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
        }
        return v.getClass().getSimpleName() + id;
    }
}
