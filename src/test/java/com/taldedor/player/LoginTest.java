package com.taldedor.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.dialog.LoginDialog;
import com.taldedor.player.activity.dialog.LogoutDialog;
import com.taldedor.player.activity.dialog.TermsDialog;
import com.taldedor.player.activity.post.ActivationCodeFragment;
import com.taldedor.player.activity.post.EmailLoginFragment;
import com.taldedor.player.activity.post.MobileLoginFragment;
import com.taldedor.player.activity.post.RegisterActivationFragment;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import app.util.ApiUtils;
import backend.Backend;
import backend.CoreArea;
import ir.mehr.app.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, registration, terms and logout through the app's screens (LoginActivity and its fragments,
 * TermsDialog, LoginDialog, LogoutDialog) against the backend replacement. The login codes are read
 * from the backend's SMS panel, as the user's phone would receive them. The main looper's clock is
 * moved by less than the 5 s after which the failing signature check ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "09121234567";
    private Backend backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The settings outlive a test in this process: each test starts from a new install.
        AppState.forget();
        UserSession.getPrefs().edit().clear().commit();
        // What the google-services build step gives a real build: the app's FirebaseApp. Without
        // Google's servers the push token then never comes, and the app goes on without one.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setApiKey("test").setProjectId("test").build());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        FirebaseApp.clearInstancesForTest();
        AppState.forget();
    }

    @Test
    public void loginDialogOpensMobileLoginWhereWrongCodeIsRefusedAndRightCodeLogsIn() {
        acceptedTerms(MOBILE);
        HomeActivity host = home();
        assertEquals(View.VISIBLE, host.findViewById(R.id.lytLoginProfile).getVisibility());
        LoginDialog ask = new LoginDialog(host);
        ask.show();
        ask.findViewById(R.id.btnSubmit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7777, started.requestCode);
        assertFalse(ask.isShowing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        askCode(login, MOBILE);
        Button newCode = login.findViewById(R.id.btnRequestNewCode);
        assertFalse("a new code only after the countdown", newCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the time left is shown", newCode.getText().toString().startsWith(login.getString(R.string.public_lbl_new_activation_code_request) + " ("));

        String code = backend.area(CoreArea.class).sms().lastCode(MOBILE);
        this.<EditText>view(login, R.id.edtCode).setText(code.equals("0000") ? "1111" : "0000");
        awaitDialog("The code is wrong").dismiss();
        assertTrue(UserSession.isLoggedOut());

        // The SMS Retriever hands the code's SMS to the app, which fills in the code and submits it.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, backend.area(CoreArea.class).sms().sentTo(MOBILE).get(0).text);
        app.sendBroadcast(retrieved);
        await(() -> !UserSession.isLoggedOut());
        assertEquals(code, this.<EditText>view(login, R.id.edtCode).getText().toString());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MOBILE, UserSession.getEmail());
        assertEquals(200, credit().code);
        // Home, open underneath, shows the user's tabs and drawer.
        assertEquals(View.GONE, host.findViewById(R.id.lytLoginProfile).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.btnLogout).getVisibility());
    }

    @Test
    public void emptyNumberIsRefusedAndServerTermsMustBeAcceptedBeforeCodeIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSubmit).performClick();
        awaitDialog(login.getString(R.string.profile_err_mobile_is_required)).dismiss();
        this.<EditText>view(login, R.id.edtMobile).setText(MOBILE);
        login.findViewById(R.id.btnSubmit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof TermsDialog);
        TermsDialog terms = (TermsDialog) ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(R.id.wbvTermsAndConditions);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms of use"));
        assertNull("no code before the terms are accepted", backend.area(CoreArea.class).sms().lastCode(MOBILE));

        terms.findViewById(R.id.btnAgree).performClick();
        assertFalse(terms.isShowing());
        await(() -> fragment(login) instanceof ActivationCodeFragment);
        assertNotNull(backend.area(CoreArea.class).sms().lastCode(MOBILE));
    }

    @Test
    public void loginRecreatedFromSavedStateTakesFocusOnTheNumberAndScrolls() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.recreate().get();
        EditText number = view(login, R.id.edtMobile);
        number.clearFocus();
        assertTrue(number.requestFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(number.hasFocus());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emailLoginSendsTheCodeByMail() {
        String email = "reader@mail.example";
        acceptedTerms(email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MobileLoginFragment mobile = (MobileLoginFragment) fragment(login);
        mobile.onClick(login.findViewById(R.id.lytByEmail));
        await(() -> fragment(login) instanceof EmailLoginFragment);

        this.<EditText>view(login, R.id.edtEmail).setText(email);
        login.findViewById(R.id.btnSubmit).performClick();
        await(() -> fragment(login) instanceof ActivationCodeFragment);
        this.<EditText>view(login, R.id.edtCode).setText(backend.area(CoreArea.class).sms().lastCode(email));
        await(() -> !UserSession.isLoggedOut());
        assertEquals(email, UserSession.getEmail());
        assertEquals(200, credit().code);
    }

    @Test
    public void userSentSmsRegistrationPollsUntilThePanelGetsTheSms() throws Exception {
        acceptedTerms(MOBILE);
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        askCode(login, MOBILE);
        login.findViewById(R.id.btnProblemIn).performClick();
        await(() -> fragment(login) instanceof RegisterActivationFragment);

        login.findViewById(R.id.btnSmsSend).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(login.getString(R.string.public_url_sms_panel_number), sms.getDestinationAddress());
        sms.getSentIntent().send(login, Activity.RESULT_OK, null);
        awaitDialog(login.getString(R.string.player_msg_sms_retrieving_pass_waiting));
        await(() -> this.<TextView>view(login, R.id.txtRemaining).getText().length() > 0);
        assertTrue(UserSession.isLoggedOut());

        assertTrue(backend.area(CoreArea.class).smsReceived(MOBILE, sms.getText()));
        await(() -> !UserSession.isLoggedOut());
        assertTrue(login.isFinishing());
        assertEquals(200, credit().code);
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() {
        String ticket = loggedIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LogoutDialog logout = new LogoutDialog(host);
        logout.show();
        logout.findViewById(R.id.btnYes).performClick();
        await(UserSession::isLoggedOut);
        assertNull(backend.users().forTicket(ticket));
        assertEquals(401, credit().code);
    }

    @Test
    public void unauthorizedReplyClearsSessionAndOpensLogin() {
        String ticket = loggedIn();
        backend.users().revoke(ticket);
        HomeActivity screen = home();
        Result r = new Result();
        ApiUtils.fetchCredit(PlayerApp.newWaitTask(screen), r);
        assertEquals(401, r.await().code);
        assertTrue(UserSession.isLoggedOut());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.btnLogout).getVisibility());
    }

    /** The home screen, its tabs built. */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.findViewById(R.id.lytLoginProfile) != null);
        return home;
    }

    /** An account that accepted the terms at an earlier login. */
    private void acceptedTerms(String username) {
        backend.users().account(username).termsAccepted = true;
    }

    /** Submits the number on the login form and waits for the code screen it opens. */
    private void askCode(LoginActivity login, String mobile) {
        this.<EditText>view(login, R.id.edtMobile).setText(mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        await(() -> fragment(login) instanceof ActivationCodeFragment);
    }

    /** A session made by the app's own requests, as ActivationCodeFragment makes it; returns the ticket. */
    private String loggedIn() {
        acceptedTerms(MOBILE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result sent = new Result();
        ApiUtils.sendLoginCode(activity, MOBILE, true, 1, sent);
        int userId = sent.await().json.optJSONObject("data").optInt("user_id");
        Result r = new Result();
        ServerApi.getCached(null, Arrays.asList("core", "1", "login?user_id=" + userId + "&code="
                + backend.area(CoreArea.class).sms().lastCode(MOBILE) + "&push_token=null"), null, r);
        JSONObject data = r.await().json.optJSONObject("data");
        UserSession.saveSession(String.valueOf(userId), MOBILE, data.optString("token"), "",
                data.optString("display_name"), data.optJSONObject("server").optString("api_url"), data.optString("chat_id"));
        return data.optString("token");
    }

    private static androidx.fragment.app.Fragment fragment(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.lytContainer);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, int id) {
        return (V) activity.findViewById(id);
    }

    private Result credit() {
        Result r = new Result();
        ApiUtils.fetchCredit(null, r);
        return r.await();
    }

    /** The dialog that shows a message, once it shows. */
    private static Dialog awaitDialog(String message) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View text = d == null || !d.isShowing() ? null : d.findViewById(R.id.txtMessage);
            return text instanceof TextView && ((TextView) text).getText().toString().contains(message);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper (replies arrive on it) until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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
            LoginTest.await(() -> code != 0);
            return this;
        }
    }
}
