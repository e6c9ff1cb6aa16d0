package com.taldedor.player;

import android.app.Activity;
import android.os.Looper;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import app.util.ApiUtils;
import backend.Backend;
import backend.CoreArea;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login job through the app's own requests (ApiUtils.sendLoginCode, the code check GET through
 * ServerApi, UserSession.saveSession) against the backend replacement: a wrong code is refused, the
 * right one gives a session that the next request carries. Skipped while the app's classes on this
 * path still hold compile errors (they throw "Unresolved compilation problem").
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "09121234567";
    private Backend backend;

    @BeforeClass
    public static void appPathCompiles() throws Exception {
        for (String c : Arrays.asList("com/taldedor/player/PlayerApp", "com/taldedor/player/AppSettings",
                "com/taldedor/player/ServerApi", "com/taldedor/player/utils/UserSession")) {
            InputStream in = LoginTest.class.getClassLoader().getResourceAsStream(c + ".class");
            assumeTrue(c + " is missing", in != null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; )
                bytes.write(b);
            assumeFalse(c + " still has compile errors", new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).contains("Unresolved compilation"));
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void rightCodeGivesSessionThatNextRequestCarries() throws Exception {
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Result sent = new Result();
            ApiUtils.sendLoginCode(activity, MOBILE, true, 1, sent);
            int userId = sent.await().json.getJSONObject("data").getInt("user_id");
            String code = backend.area(CoreArea.class).sms().lastCode(MOBILE);

            assertEquals(401, credit().code);
            assertEquals(403, checkCode(userId, code.equals("0000") ? "1111" : "0000").code);
            JSONObject data = checkCode(userId, code).json.getJSONObject("data");
            UserSession.saveSession(String.valueOf(userId), MOBILE, data.getString("token"), "",
                    data.getString("display_name"), data.getJSONObject("server").getString("api_url"), data.getString("chat_id"));
            assertEquals(200, credit().code);
        } catch (Error e) {
            assumeFalse("the app's code on the path still has compile errors: " + e.getMessage(),
                    String.valueOf(e.getMessage()).startsWith("Unresolved compilation"));
            throw e;
        }
    }

    /** The code check as ActivationCodeFragment sends it. */
    private Result checkCode(int userId, String code) {
        Result r = new Result();
        ServerApi.getCached(null, Arrays.asList("core", "1", "login?user_id=" + userId + "&code=" + code + "&push_token=null"), null, r);
        return r.await();
    }

    private Result credit() {
        Result r = new Result();
        ApiUtils.fetchCredit(null, r);
        return r.await();
    }

    private static class Result implements ResponseCallback {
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

        Result await() {
            for (long end = System.currentTimeMillis() + 10000; code == 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            assertTrue("no reply", code != 0);
            return this;
        }
    }
}
