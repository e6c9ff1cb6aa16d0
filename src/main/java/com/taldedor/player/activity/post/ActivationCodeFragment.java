/*
 * Runs the login-code entry screen: the user types the code they were sent, and the screen submits
 * it to the server to finish signing in. onCreateView inflates the form, reads the message, mobile
 * number, delivery mode, code length and user id from the arguments, and starts a 90-second
 * countdown whose ticks relabel the new-code button. Submitting sends a login request carrying the
 * user id, code, viewer id and push token; onSuccess saves the session and finishes the host
 * activity, while onError uses up a two-attempt budget and offers a dialog to request another
 * code. The helper listener classes in this package reach back into its package-private fields,
 * and the static countdownTimer is shared with them so any of them can detach its listener.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.ApiUtils;

import support.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.ShelfActivity;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.receivers.ReceiverCallback;
import com.taldedor.player.receivers.SMSBroadcastReceiver;
import com.taldedor.player.utils.CountDownListenerTimer;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.TextViewUtils;
import com.taldedor.player.utils.UserSession;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.mehr.app.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationCodeFragment extends Fragment implements View.OnClickListener, ResponseCallback, CountDownListenerTimer.CountDownListener {

    private View rootView;
    private TextView serverMsgView;
    EditText codeInput;
    private TextView problemButton;
    private TextView titleView;
    String mobileNumber;
    boolean sendByMobile;
    int codeLength;
    /**
     * Static so that ActivationRequestCallback, CancelDialogClickListener and onSuccess can clear
     * its listener without holding a reference to the timer; each onCreateView call replaces it
     * with a new instance.
     */
    static CountDownListenerTimer countdownTimer;
    Button submitButton, requestNewCodeButton;
    private LinearLayout problemLayout;
    Activity activity;
    private long secondsLeft;
    private String requestNewCodeLabel;
    private int userId;
    /**
     * Counted down by onError before it is tested, so the first failed login takes the resend
     * branch and the second and later ones take the repeat-failure branch.
     */
    private int remainingAttempts = 2;
    /**
     * Set by onTick once at least 20 seconds have passed while the problem button is not visible.
     */
    private boolean timerFinished = false;
    /**
     * Appended to the login query as push_token on submit; starts null.
     */
    String pushToken = null;
    /**
     * Installed as the static SMSBroadcastReceiver.listener in onAttach and removed again in
     * onDetach.
     */
    private ReceiverCallback smsReceiver = new TextUpdateReceiver(this);
    /**
     * Captures the digits after "code:" in any letter case, for example "Your code: 4821" gives
     * "4821"; only extractCode's true mode uses it.
     */
    private static final Pattern codePattern = Pattern.compile(".*code:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

    /**
     * Delivery mode 1 is used for SMS and mode 4 for email; the problem button and
     * RequestNewCodeClickListener use mode 2, and their replies go to ActivationRequestCallback.
     */
    void requestCodeBySms() {
        ApiUtils.sendLoginCode(activity, mobileNumber, true, 1, new ButtonEnableCallback(this));
    }

    void requestCodeByEmail() {
        ApiUtils.sendLoginCode(activity, mobileNumber, true, 4, new ButtonEnableCallback(this));
    }

    @Override
    public void onClick(View v) {

        if (v == submitButton) {

            // Removes surrounding whitespace and every '#', so " 12#34 " becomes "1234".
            String code = codeInput.getText().toString().trim().replace("#", "");

            if (code.equals(""))
                PlayerApp.showConfirmDialog(activity, "", getString(R.string.profile_err_activation_code_can_not_be_blank));
            else {

                // The path is assembled from the "core", "1" segments plus a login query built by
                // plain concatenation, for example
                // login?user_id=7&code=1234&viewer_id=...&push_token=....
                List list = TextFormatter.newList("core", "1");
                list.add("login?user_id=" + userId +
                        "&code=" + code +
                        "&viewer_id=" + AppSettings.getInstance().getViewerId() +
                        "&push_token=" + pushToken);
                try {
                    // The reply comes back to this fragment's onSuccess or onError; a
                    // RuntimeException thrown while sending is logged instead of escaping the
                    // click handler.
                    ServerApi.getCached(PlayerApp.newWaitTask(activity), list, null, this);
                } catch (RuntimeException e) {
                    TextFormatter.logException(e);
                }
            }
        } else if (v == requestNewCodeButton) {
            if (sendByMobile)
                requestCodeBySms();
            else
                requestCodeByEmail();
        } else if (v == problemButton) {
            // Asks for a code with mode 2; ActivationRequestCallback may then switch the screen to
            // RegisterActivationFragment.
            ApiUtils.sendLoginCode(activity, mobileNumber, true, 2, new ActivationRequestCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNewCodeLabel = getString(R.string.public_lbl_new_activation_code_request);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Fetches the Firebase instance id; the result is handled by FirebaseTokenListener, which
        // receives this fragment.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new FirebaseTokenListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent container no view is built, and none of the view fields or the countdown
        // are set up.
        if (container == null)
            return null;

        rootView = inflater.inflate(R.layout.frg_login_code, container, false);
        serverMsgView = rootView.findViewById(R.id.txtServerMsg);
        codeInput = rootView.findViewById(R.id.edtCode);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        requestNewCodeButton = rootView.findViewById(R.id.btnRequestNewCode);
        problemButton = rootView.findViewById(R.id.btnProblemIn);
        titleView = rootView.findViewById(R.id.txtTitle);

        requestNewCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        problemButton.setOnClickListener(this);

        codeInput.setOnEditorActionListener(new EditorActionListener(this));
        codeInput.addTextChangedListener(new AutoSubmitTextWatcher(this));

        TextViewUtils.applyFont(rootView.findViewById(R.id.mainLayout), "IRANYekanMobileMedium");

        // 90000 ms in total with a tick every 1000 ms, which matches the 90 used in onTick's
        // elapsed-time check.
        countdownTimer = new CountDownListenerTimer(90000, 1000);
        countdownTimer.start();
        countdownTimer.listener = this;
        codeInput.setOnFocusChangeListener(new LoginFocusChangeListener(this));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to "" when the argument is absent, so the replace below never runs on
            // null.
            String msg = (bundle.getString("msg") == null) ? "" : (bundle.getString("msg"));
            // Keeps only the digits, then wraps that run in bold underline; for "Code 1234 sent"
            // this gives "Code <b><u>1234</u></b> sent". If the digits are split, as in "a1b2",
            // the joined "12" does not occur in msg and the text is left unchanged.
            String code = extractCode(msg, false);
            msg = msg.replace(code, "<b><u>" + code + "</u></b>");
            serverMsgView.setText(Html.fromHtml(msg));
            mobileNumber = (bundle.getString("mobile_number"));
            sendByMobile = (bundle.getBoolean("sendByMobile", false));
            bundle.getBoolean("sendByEmail", false);
            // Defaults to 4 when the argument is missing.
            codeLength = (bundle.getInt("codeLength", 4));
            // Defaults to 0 when absent; the value is sent as user_id on submit and saved with the
            // session.
            userId = (bundle.getInt("user_id", 0));
        }

        PersianTextUtils.applyViewFont(rootView);
        PersianTextUtils.fixRtlGravity(titleView, "IRANYekanMobileRegular.ttf");

        return rootView;
    }

    /**
     * In true mode it returns the first codePattern capture, or "" when there is no match; in
     * false mode it joins every digit in the message.
     */
    String extractCode(String msg, boolean throwException) {
        if (throwException) {

            Matcher m = codePattern.matcher(msg);
            if (m.find())
                return m.group(1);
            else
                return "";

        } else {
            return msg.replaceAll("[^0-9]", "");
        }
    }

    @Override
    public void onError(int serverError, String error) {
        // Starting from 2, the first error leaves 1 and shows the resend dialog, and the second
        // leaves 0 and shows the repeat-failure dialog.
        remainingAttempts--;
        AlertDialog2 dialog;
        if (remainingAttempts > 0) {
            dialog = new AlertDialog2(activity, PersianTextUtils.prepareResourceText(R.string.public_lbl_notice),
                    PersianTextUtils.prepareText(error, new int[]{})
            );
            // ResendCodeClickListener asks again over the same channel, SMS or email, that
            // sendByMobile selects.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, R.string.public_lbl_new_activation_code, new ResendCodeClickListener(this, dialog));
            dialog.show();
        } else {
            dialog = new AlertDialog2(activity, PersianTextUtils.prepareResourceText(R.string.public_lbl_notice),
                    PersianTextUtils.prepareText(TextFormatter.concat(error, "\n").append(getString(R.string.public_lbl_repeat_fail_activation)).toString(), new int[]{})
            );
            dialog.show();
            // In this branch the positive button requests a mode-2 code through
            // RequestNewCodeClickListener.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, PersianTextUtils.prepareResourceText(R.string.public_lbl_new_activation_code), new RequestNewCodeClickListener(this, dialog));

        }
        // Both branches share this cancel button, which dismisses the dialog and detaches the
        // countdown listener.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, PersianTextUtils.prepareResourceText(R.string.public_lbl_cancel), new CancelDialogClickListener(this, dialog));
        // Selects the rejected code so the next typed input replaces it.
        codeInput.selectAll();
        PlayerApp.showShortToast(error);
    }


    @Override
    public void onTick(final long millisUntilFinished) {
        secondsLeft = (millisUntilFinished / 1000);
        // Formats the time as minutes and seconds: 75000 ms gives 75 s and "01:15", which
        // prepareText localises before it is appended to the label.
        final String localizedTime = PersianTextUtils.prepareText(String.format(Locale.US, "%02d:%02d", ((secondsLeft % 3600) / 60), (secondsLeft % 60)), new int[]{});
        requestNewCodeButton.setText(requestNewCodeLabel + " (" + localizedTime + ")");
        // 90 - secondsLeft is the elapsed time, so the check first passes when 70 or fewer seconds
        // are left.
        if (!timerFinished && (90 - secondsLeft) >= 20 && problemButton.getVisibility() != View.VISIBLE) {
            timerFinished = true;
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            String data = result.getString("data");
            String avatarUrl = "";
            String chatId = null;
            // This resource URL is the default API server unless the response carries
            // data.server.api_url.
            String newApiServerUrl = getContext().getResources().getString(R.string.public_url_server_request_6060);

            // An empty data string skips everything; the session is saved and the activity closed
            // only when the parsed data contains "token".
            if (!data.matches("")) {

                JSONObject dataObj = new JSONObject(data);

                if (dataObj.has("token")) {

                    if (dataObj.has("avatar") && dataObj.getJSONObject("avatar").has("url")) {
                        avatarUrl = dataObj.getJSONObject("avatar").getString("url");
                    }

                    if (result.getJSONObject("data").has("chat_id")) {
                        chatId = dataObj.getString("chat_id");
                    }

                    if (result.getJSONObject("data").has("server")) {
                        JSONObject server = result.getJSONObject("data").getJSONObject("server");
                        if (server.has("api_url")) {
                            newApiServerUrl = server.getString("api_url");
                        }
                    }
                    String name = "";
                    if (dataObj.has("display_name"))
                        name = dataObj.getString("display_name");
                    // The session stores the user id as text with the mobile number, token, avatar
                    // URL, display name, API server URL and chat id, which may be null.
                    UserSession.saveSession(String.valueOf(userId),
                            mobileNumber, dataObj.getString("token"),
                            avatarUrl,
                            name,
                            newApiServerUrl,
                            chatId);
                    PlayerApp.showLongToast(result.getString("msg"));
                    // When the launching intent names a productId that exists locally, the
                    // product's file is opened in ShelfActivity as a new task, and the timer
                    // listener is detached first.
                    if (getActivity().getIntent().hasExtra("productId")) {
                        LocalProduct localProduct = new ProductRepository().findById(getActivity().getIntent().getLongExtra("productId", 0), true);
                        if (localProduct != null) {
                            Intent di = new Intent(PlayerApp.getAppContext(), ShelfActivity.class);
                            di.setAction(Intent.ACTION_VIEW);
                            di.setData(Uri.fromFile(new File(localProduct.getPath())));
                            di.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            countdownTimer.clearListener();
                            PlayerApp.getAppContext().startActivity(di);
                        }
                    }
                    // The activity reports RESULT_OK and finishes whether or not a product was
                    // opened.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        } catch (JSONException e) {
            TextFormatter.logException(e);
        }
    }

    @Override
    public void onFinish() {
        requestNewCodeButton.setText(requestNewCodeLabel);
        // When the countdown ends the button shows the plain label and is enabled.
        requestNewCodeButton.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        SMSBroadcastReceiver.listener = smsReceiver;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the timer listener so later ticks no longer touch this fragment's views.
        countdownTimer.clearListener();
        SMSBroadcastReceiver.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
