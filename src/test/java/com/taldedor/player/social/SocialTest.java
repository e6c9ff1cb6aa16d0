package com.taldedor.player.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppState;
import com.taldedor.player.ServerApi;
import com.taldedor.player.utils.UserSession;

import backend.Backend;
import backend.Sessions;
import backend.SocialArea;
import backend.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social tests' common ground: the backend replacement running, accounts logged in on the
 * device the way a login leaves them (UserSession with the server's ticket), and waiting for the
 * app's requests while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SocialTest {
    protected Backend backend;
    protected SocialArea social;

    @Before
    public void startBackend() throws Exception {
        // A port of its own: other test runs on this machine may hold the app's usual one. The
        // app's requests go where ServerApi's base URLs point.
        backend = Backend.start(0);
        ServerApi.defaultServerUrl = backend.baseUrl();
        ServerApi.serverUrl = backend.baseUrl();
        social = backend.area(SocialArea.class);
        backend.log = Boolean.getBoolean("social.log");
        if (!UserSession.isLoggedOut())
            UserSession.clearSession();
    }

    /** The screens a test started; they are closed after it, so their listeners go with them. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void stopBackend() throws Exception {
        for (ActivityController<?> c : screens)
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that was already finishing
            }
        screens.clear();
        backend.stop();
        AppState.forget();
    }

    protected Users.User account(String mobile, String name) {
        Users.User u = backend.users().account(mobile);
        u.displayName = name;
        return u;
    }

    /** Logs the account in on the device, as the login screens leave it. */
    protected Users.User login(Users.User u) {
        UserSession.saveSession(String.valueOf(u.id), u.username, Sessions.ticket(u), "", u.displayName, backend.baseUrl(), u.chatId);
        return u;
    }

    /** Runs the main looper (replies arrive there) until done holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /**
     * Lets the main looper's clock run on (the grid attaches its adapter 100 ms late). Keep each
     * test's total well under 5 s: the signature check's exit runs 5 s after the app starts.
     */
    protected static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** A fragment shown alone in a plain activity, as a pager or a screen hosts it. */
    protected static <F extends Fragment> F host(F fragment) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screens.add(c);
        AppCompatActivity activity = c.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The screen the app asked to start last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts shown under a view, depth first. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
