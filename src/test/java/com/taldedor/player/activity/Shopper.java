/*
 * Supports the basket and payment tests by turning the app's callback-based API into blocking
 * calls that fail the test when a request is refused. login reuses ShopTests.login and reads the
 * user id back from the saved session. http fetches a page or posts an empty form over a plain
 * connection and returns its body.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import backend.Backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/**
 * Test support for the basket and payment tests: the logged-in user's id, one request's reply,
 * and a page fetched or a form sent as a browser does.
 */
final class Shopper {
    private Shopper() {
    }

    /** Logs in a mobile number as the login screens do; returns the user id. */
    static long login(Backend backend, String mobile) throws Exception {
        ShopTests.login(backend, mobile);
        return Long.parseLong(UserSession.getUserId());
    }

    /** One request through the app's API; its successful reply. */
    static JSONObject call(Consumer<ResponseCallback> request) {
        // One slot holds either the JSONObject of a success or the "code message" string of an
        // error; the type tells them apart later.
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
        // Waits until the callback has filled the slot with either kind of reply.
        ShopTests.until("a reply", () -> reply[0] != null);
        // An error string fails here with the refusal in the message.
        assertTrue("refused: " + reply[0], reply[0] instanceof JSONObject);
        return (JSONObject) reply[0];
    }

    /** A page as a browser gets it (GET) or a form sent with no fields (POST). */
    static String http(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            // For POST, opening and closing the output stream sends an empty body.
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        // Any status other than 200 fails before the body is read, with the method, URL and code
        // in the message.
        assertTrue(method + " " + url + ": " + c.getResponseCode(), c.getResponseCode() == 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Reads byte by byte until the end of the stream, then decodes the whole body as
            // UTF-8.
            for (int b; (b = in.read()) >= 0; )
                out.write(b);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
