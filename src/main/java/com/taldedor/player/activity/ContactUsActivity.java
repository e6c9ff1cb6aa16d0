/*
 * Shows a contact form whose subject list is fetched from the server, checks the entered fields
 * and submits them. onCreate wires the views and starts loadSubjects. The subjects JSONArray feeds
 * both fillSubjectSpinner and the submit handler, which maps the chosen name back to its id. When
 * offline, the connection layout appears, and its retry button repeats the subject load. A
 * successful reply shows the server's message in a dialog whose dismissal goes to
 * ContactUsDismissListener.
 */
package com.taldedor.player.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;

import app.util.ApiUtils;
import common.util.text.format.TextFormatter;
import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AvaaActivity implements ResponseCallback {
    private LinearLayout connectionLayout;
    private Button retryButton;
    TextView submitButton;
    ImageView loadingImage;
    private Spinner subjectSpinner;
    private EditText nameInput, emailInput, mobileInput, contentInput;
    /**
     * Read as objects with name and id fields; while it is null, submit reports the subject as a
     * missing required field.
     */
    JSONArray subjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_us);
        PersianTextUtils.applyActivityFont(this);
        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        TextView txtAppdetails = (TextView) findViewById(R.id.txtAppdetails);
        subjectSpinner = (Spinner) findViewById(R.id.spSubject);
        nameInput = (EditText) findViewById(R.id.edtName);
        emailInput = (EditText) findViewById(R.id.edtEmail);
        mobileInput = (EditText) findViewById(R.id.edtMobile);
        contentInput = (EditText) findViewById(R.id.edtContent);
        submitButton = (TextView) findViewById(R.id.btnSubmit);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        retryButton = (Button) findViewById(R.id.btnRetry);
        
        // Both buttons go to onClick, which tells them apart by reference.
        submitButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        
        // Name, email and mobile are shown only to logged-out users, and the email and mobile
        // checks on submit run only in that case too.
        if (UserSession.isLoggedOut()) {
            nameInput.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.VISIBLE);
            mobileInput.setVisibility(View.VISIBLE);
        }
        
        PackageInfo packageInfo;
        // If the package lookup fails, the stack trace is printed and the app details text keeps
        // whatever the layout gave it.
        try {
            // Flag 0 asks for the basic package info, which is enough to read versionName.
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);

            String info = getString(R.string.public_app_name) + " " +
                    getString(R.string.version) + " " +
                    packageInfo.versionName;

            String referer = "";
            if (!StringUtils.isEmpty(referer))
                info += "\n" +
                        StringUtils.formatResource(R.string.market_referer_label, new String[]{referer});
            txtAppdetails.setText(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PersianTextUtils.fixRtlGravity(txtTitle, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(subjectSpinner, "IRANYekanMobileRegular.ttf");

        // Subjects are requested on every create and again each time the retry button is pressed.
        loadSubjects();
        PlayerApp.hideKeyboard(this);
    }

    private void loadSubjects() {
        // Offline, this reveals the connection layout with its retry button instead of sending a
        // request. Online, it hides the layout and requests the contact subject list, with
        // ContactUsLoadingIndicator showing progress and ContactUsResponseHandler receiving the
        // reply.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            PlayerApp.hideKeyboard(this);
        } else {
            connectionLayout.setVisibility(View.GONE);
            try {
                ServerApi.get(new ContactUsLoadingIndicator(this),
                        TextFormatter.buildParams((Object) "1", (Object) "contact_subject"), null,
                        new ContactUsResponseHandler(this));
            } catch (RuntimeException e) {
                // Runtime failures while building or sending the request are logged instead of
                // propagating out of onCreate or onClick.
                TextFormatter.logError(e);
            }
        }
    }

    /**
     * Builds the spinner entries from the name field of each subject, in array order, so spinner
     * position i matches subjects index i. Requires subjects to be non-null. A JSONException on
     * any entry is logged, and no new adapter is set.
     */
    final void fillSubjectSpinner() {
        ArrayList<String> names = new ArrayList<>();

        try {
            for (int index = 0; index < subjects.length(); index++) {
                names.add(subjects.getJSONObject(index).getString("name"));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subjectSpinner.setAdapter(dataAdapter);
            PersianTextUtils.applyViewFont(subjectSpinner);
        } catch (JSONException e) {
            TextFormatter.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton) {
            if (!AppUtils.isNetworkConnected()) {
                connectionLayout.setVisibility(View.VISIBLE);
            } else {
                connectionLayout.setVisibility(View.GONE);
                String msg = "";
                // Without loaded subjects there is nothing to choose from, so the else branch
                // refuses with a subject-required message.
                if (subjects != null && subjectSpinner != null) {
                    try {
                        String content = contentInput.getText().toString();
                        String name = nameInput.getText().toString();
                        String email = emailInput.getText().toString();
                        String mobile = mobileInput.getText().toString();
                        // Checks run in order, and the first failure sets msg. For logged-out
                        // users: email or mobile must be given, then a given email must be valid,
                        // then the mobile check runs. For every user: content must not be empty.
                        // Example: a logged-out user with blank email and mobile stops at the
                        // first message, even if content is also blank.
                        if (UserSession.isLoggedOut() && email.equals("") && mobile.equals(""))
                            msg = getString(R.string.profile_err_email_or_mobile_is_required);
                        else if (UserSession.isLoggedOut() && !email.equals("") && !StringUtils.isValidEmail(email))
                            msg = StringUtils.formatWithMap(getString(R.string.public_err_field_invalid),
                                    new String[]{"value", "field"},
                                    new String[]{email, getString(R.string.profile_lbl_email)});
                        else if (UserSession.isLoggedOut() && !mobile.equals("") && !StringUtils.isNotNull(mobile))
                            msg = StringUtils.format(getString(R.string.public_err_field_invalid), new String[]{
                                    "value", mobile,
                                    "field", getString(R.string.profile_lbl_mobile)});
                        else if (content.equals(""))
                            msg = StringUtils.format(getString(
                                    R.string.public_err_field_required),
                                    new String[]{"field", getString(R.string.product_lbl_review_content)});
                        else {
                            String filterId = "";
                            // The selected name is tested with String.matches, so as a regular
                            // expression, against each subject name. The first hit supplies
                            // filterId; if nothing matches, filterId keeps its initial value.
                            String selectedSubject = (String) subjectSpinner.getSelectedItem();
                            for (int index = 0; index < subjects.length(); index++) {
                                if (selectedSubject.matches(subjects.getJSONObject(index).getString("name"))) {
                                    filterId = subjects.getJSONObject(index).getString("id");
                                    break;
                                }
                            }

                            // This activity is passed as the last argument. The return skips the
                            // dialog below, which is reached only when a check has set msg.
                            ApiUtils.sendContactForm(createRequestCallback(),
                                    filterId, name, email, mobile, content, this);
                            return;
                        }
                        PlayerApp.showConfirmDialog(this, "", msg);
                    } catch (JSONException e) {
                        TextFormatter.logError(e);
                    }
                } else {
                    msg = StringUtils.format(getString(R.string.public_err_field_required),
                            new String[]{"field", getString(R.string.public_lbl_subject)});
                    PlayerApp.showConfirmDialog(this, "", msg);
                }
            }
        } else if(v == retryButton) {
            loadSubjects();
        }
    }

    /**
     * Each submit gets a fresh ContactUsLoadingIndicator bound to this activity.
     */
    private ProgressIndicator createRequestCallback() {
        return new ContactUsLoadingIndicator(this);
    }

    @Override
    public void onError(int error, String message) {
        // The server's error message is shown as a short toast, and the form stays as filled.
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Expects a msg string in the result; if it is absent, the JSONException is logged and no
        // dialog appears.
        try {
            PlayerApp.showConfirmDialog(this,
                    getString(R.string.public_lbl_contact_us),
                    result.getString("msg"))
                    .setOnDismissListener(new ContactUsDismissListener(this));
        } catch (JSONException e) {
            TextFormatter.logError(e);
        }
    }
}
