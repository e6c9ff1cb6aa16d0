package com.taldedor.player.activity;

import android.app.Activity;
import android.os.Looper;

import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import app.util.ApiUtils;
import backend.Backend;
import backend.CoreArea;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the basket and payment tests: a user logged in through the app's own login
 * requests, waiting while replies come back to the main looper, and one request's reply.
 */
final class Shopper {
    private Shopper() {
    }

    /** Logs in a mobile number as the login screens do; returns the user id. */
    static long login(Backend backend, String mobile) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long userId = call(cb -> ApiUtils.sendLoginCode(activity, mobile, true, 1, cb)).getJSONObject("data").getLong("user_id");
        String code = backend.area(CoreArea.class).sms().lastCode(mobile);
        JSONObject data = call(cb -> ServerApi.getCached(null, Arrays.asList("core", "1", "login?user_id=" + userId + "&code=" + code + "&push_token=null"), null, cb))
                .getJSONObject("data");
        UserSession.saveSession(String.valueOf(userId), mobile, data.getString("token"), "", data.getString("display_name"),
                data.getJSONObject("server").getString("api_url"), data.getString("chat_id"));
        return userId;
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    static void until(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting: " + what);
    }

    /** One request through the app's API; its successful reply. */
    static JSONObject call(Consumer<ResponseCallback> request) {
        final Object[] reply = new Object[1];
        request.accept(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                reply[0] = res;
            }

            @Override
            public void onError(int httpCode, String msg) {
                reply[0] = httpCode + " " + msg;
            }
        });
        until("a reply", () -> reply[0] != null);
        assertTrue("refused: " + reply[0], reply[0] instanceof JSONObject);
        return (JSONObject) reply[0];
    }

    /** A page as a browser gets it (GET) or a form sent with no fields (POST). */
    static String http(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        assertTrue(method + " " + url + ": " + c.getResponseCode(), c.getResponseCode() == 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; )
                out.write(b);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
