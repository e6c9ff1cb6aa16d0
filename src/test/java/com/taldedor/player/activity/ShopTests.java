/*
 * Holds helpers shared by the shop tests. until is the one way they wait: it repeatedly runs the
 * main looper, where the app's replies and posted work arrive, until a condition holds. texts and
 * withText read what is visible on a screen. login signs a user in through the same two requests
 * the app makes and saves the session, so later screens act as that user.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import app.util.ApiUtils;
import backend.Backend;
import backend.CoreArea;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the shop tests share: waiting for the app's requests, reading a screen's texts, logging in. */
final class ShopTests {
    private ShopTests() {
    }

    /** Runs the main looper (replies, posted work) until the condition holds, failing after 10 s. */
    static void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time: 10000 ms from the first call, checked every loop.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Idling first delivers any reply that is already waiting before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                // A short pause lets the backend's threads make progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the deadline, so one that becomes true at the
        // last moment still passes; otherwise the assertion fails with the description.
        assertTrue("waited in vain for " + what, condition.getAsBoolean());
    }

    /** The texts the user sees: every shown TextView under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view ends the walk for its whole subtree, since its children cannot be shown
        // either.
        if (!v.isShown())
            return out;
        // Empty texts are skipped and the rest are trimmed, so callers compare against trimmed
        // strings.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The shown view with exactly this text. */
    static View withText(View root, String text) {
        // Only the first visible TextView with exactly this trimmed text is returned, depth-first;
        // callers that chain getParent need a match, since none gives null.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Logs in as the app does: the code request, the code from the SMS panel, the check, the saved session. */
    static void login(Backend backend, String mobile) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Reply sent = new Reply();
        // Asks for a login code; the code must exist before the SMS panel can be read below.
        ApiUtils.sendLoginCode(activity, mobile, true, 1, sent);
        sent.await("the login code");
        // The reply's data carries the user id that the check request needs.
        int userId = sent.json.getJSONObject("data").getInt("user_id");
        Reply checked = new Reply();
        // Sends the id, the last code the backend's SMS panel holds for this mobile, and the
        // literal "null" as push token.
        ServerApi.getCached(null, Arrays.asList("core", "1", "login?user_id=" + userId + "&code="
                + backend.area(CoreArea.class).sms().lastCode(mobile) + "&push_token=null"), null, checked);
        checked.await("the login");
        JSONObject data = checked.json.getJSONObject("data");
        // Saves the session from the login reply: token, display name, API URL and chat id, with
        // an empty fourth argument.
        UserSession.saveSession(String.valueOf(userId), mobile, data.getString("token"), "",
                data.getString("display_name"), data.getJSONObject("server").getString("api_url"), data.getString("chat_id"));
    }

    /**
     * Records the first reply of either kind; await then fails the test if it was an error.
     */
    private static class Reply implements ResponseCallback {
        JSONObject json;
        String error;

        @Override
        public void onSuccess(JSONObject res) {
            json = res;
        }

        @Override
        public void onError(int httpCode, String msg) {
            error = httpCode + " " + msg;
        }

        void await(String what) {
            // Waits for either field, so an error ends the wait at once instead of timing out.
            until(what, () -> json != null || error != null);
            assertTrue(what + ": " + error, error == null);
        }
    }
}
