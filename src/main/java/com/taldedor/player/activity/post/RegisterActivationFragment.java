/*
 * Shows an activation message and code, lets the user send the code by SMS, then polls for
 * activation. onCreateView reads the message, code and SMS number from the arguments and checks
 * the SIM state. onClick sends the SMS itself through SmsManager, opens the SMS app with number
 * and body filled in, or, without a usable SIM, goes straight to requestActivation.
 * requestActivation runs PollingRunnable on a new thread with LoginRequestTask and
 * ActivationCodeRunnable, which share the package-visible flags and views here. A
 * SmsResultReceiver listens for the SMS_SENT broadcast only between onResume and onPause.
 */
package com.taldedor.player.activity.post;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.AppSettings;
import com.taldedor.player.utils.TextViewUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivationFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Group 1 holds the first digit run of a line, since .* swallows the rest of that line. A run
     * after a space matches the second alternative instead and has no group. In "code1234 now"
     * group 1 is 1234, while in "send 55" nothing is captured.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("(\\d+).*| \\d+");
    /**
     * Static and public; it holds the last code taken from codeView on a send tap.
     */
    public static String smsBody;
    private String smsNumber;
    private View rootView;
    private TextView messageView;
    private TextView alertView;
    private TextView codeView;
    private Button skipButton;
    Button sendButton;
    TextView remainingView;
    String userId;
    Activity activity;
    private SmsResultReceiver smsResultReceiver;

    private boolean simReady = true;
    private boolean smsAllowed = false;

    /**
     * Flags shared with the polling helpers; requestActivation resets sending before each round.
     */
    boolean sending = false;
    boolean smsReceived = false;
    boolean smsSent = false;

    @Override
    public void onClick(View v) {
        if (v == skipButton)
            activity.finish();

        else if (v == sendButton) {
            smsBody = codeView.getText().toString();
            if (simReady) {
                // Sends directly only when SMS is not enabled in AppSettings and SEND_SMS is
                // granted. The SMS_SENT intent is picked up by smsResultReceiver, and polling
                // starts at once.
                if (!smsAllowed && getActivity().checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    SmsManager sm = SmsManager.getDefault();
                    PendingIntent intent = PendingIntent.getBroadcast(activity, 0,
                            new Intent("SMS_SENT"), 0);
                    sm.sendTextMessage(smsNumber, null, smsBody, intent, null);
                    requestActivation(smsBody);
                } else {
                    // Otherwise the SMS app opens with the body's digits turned to English ones.
                    // Its result goes to the activity under request code 123, and no polling
                    // starts here.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(TextFormatter.startBuilder("sms:")
                            .append(smsNumber).toString()));
                    sendIntent.putExtra("sms_body", PersianTextUtils.toEnglishDigits(smsBody));
                    activity.startActivityForResult(sendIntent, 123);
                }
            } else
                requestActivation(smsBody);

            // Disabled after every send path, so a second tap cannot send again.
            sendButton.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        if (container == null)
            return null;

        rootView = inflater.inflate(R.layout.frg_register_activation, container, false);

        messageView = (TextView) rootView.findViewById(R.id.txtMessage);
        remainingView = (TextView) rootView.findViewById(R.id.txtRemaining);
        alertView = (TextView) rootView.findViewById(R.id.txtAlert);
        codeView = (TextView) rootView.findViewById(R.id.txtMobileActivationCode);
        skipButton = (Button) rootView.findViewById(R.id.btnSkip);
        sendButton = (Button) rootView.findViewById(R.id.btnSmsSend);
        skipButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        TextViewUtils.applyFont(rootView.findViewById(R.id.mainLayout), "IRANYekanMobileMedium");

        Bundle args = getArguments();
        if (args != null) {
            // A missing user falls back to an empty id.
            userId = args.getString("user") == null ? "" : args.getString("user");
            String extraData = args.getString("data") == null ? "" : args.getString("data");
            try {
                // With no data argument the empty string fails to parse, so the code, SMS number
                // and message are all left unset.
                JSONObject data = new JSONObject(extraData);
                if (data.has("code"))
                    codeView.setText(data.getString("code"));
                else {
                    // Without a code there is nothing to send, so the code is hidden and the send
                    // button removed.
                    codeView.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
                smsNumber = data.has("sms_number") ? data.getString("sms_number") :
                        getString(R.string.public_url_sms_panel_number);
                messageView.setText(args.getString("msg") == null ? "" :
                        formatMessage(args.getString("msg")));
            } catch (JSONException e) {
                PlayerApp.reservedPair("REGISTER_ACTIVATION_FRAGMENT", e.getMessage());
            }
            // The skip label changes only for a non-empty title.
            if (args.getString("btn_skip_title") != null && !args.getString("btn_skip_title").equals(""))
                skipButton.setText(args.getString("btn_skip_title"));
        }
        smsAllowed = AppSettings.getInstance().isSmsEnabled();

        // Check to see whether we can automatically send the SMS message.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // PIN, PUK and network-locked states still mean a SIM is present, so they count as ready;
        // absent, unknown and any other state do not.
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_READY:
                simReady = true;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
            default:
                simReady = false;
                break;
        }

        // With no usable SIM and a visible send button, the alert is shown and the button
        // relabelled; a tap then only starts polling.
        if (!simReady && sendButton.getVisibility() != View.GONE) {
            // Nothing can be done, we have to inform the user.
            alertView.setVisibility(View.VISIBLE);
            alertView.setText(R.string.player_err_device_not_support_simcard_for_activation);
            sendButton.setText(R.string.player_lbl_sms_was_sent);
        }

        PersianTextUtils.applyViewFont(rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        try {
            if (smsResultReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is logged instead of crashing.
                activity.unregisterReceiver(smsResultReceiver);
                smsResultReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            PlayerApp.reservedPair("REGISTER_ACTIVATION_FRAGMENT", e.getMessage());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver is registered on every resume and released in onPause.
        smsResultReceiver = new SmsResultReceiver(this);
        activity.registerReceiver(smsResultReceiver, new IntentFilter("SMS_SENT"));
    }

    private Spanned formatMessage(String message) {
        Matcher numberMatcher = NUMBER_PATTERN.matcher(message);
        while (numberMatcher.find()) {
            String number = numberMatcher.group(1);
            // The second alternative of the pattern has no group
            if (number == null)
                continue;
            // String.replace wraps every occurrence of that number, not only the matched one.
            message = message.replace(number,
                    TextFormatter.startBuilder("<b><u>").append(number).append("</u></b>")
                            .toString());
        }
        // The SMS number is underlined too; smsNumber must be set before this runs.
        return Html.fromHtml(message.replace(smsNumber, TextFormatter.startBuilder("<b><u>")
                .append(smsNumber).append("</u></b>").toString()));
    }

    /**
     * A polling round starts: the remaining time shown is reset to the given seconds, or cleared
     * for 0, until the replies bring the server's count (ActivationCallback). It is called on the
     * polling thread, so the view is set through post.
     */
    void startCountDown(final int seconds) {
        remainingView.post(() -> remainingView.setText(seconds <= 0 ? "" :
                getString(R.string.profile_lbl_remaining_time) + ": " + seconds + " " + getString(R.string.public_lbl_second)));
    }

    final ResponseCallback createCallback() {
        // Each call yields a new ActivationCallback for this fragment.
        return new ActivationCallback(this);
    }

    public void requestActivation(String code) {
        sending = false;
        // The Handler binds to the calling thread's looper, which is the main one when called from
        // onClick, so the polling thread can post work back to the UI.
        Handler mainHandler = new Handler();
        LoginRequestTask task = new LoginRequestTask(this);
        ActivationCodeRunnable codeRunnable = new ActivationCodeRunnable(this);
        Thread thread = new Thread(new PollingRunnable(this, mainHandler, task, codeRunnable));
        thread.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for system services, the receiver and finishing on skip; onAttach runs before
        // onCreateView.
        this.activity = activity;
    }
}
