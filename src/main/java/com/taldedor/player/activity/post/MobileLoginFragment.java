/*
 * Runs the mobile-number step of login. The user types a number and submits; requestCode checks it
 * and asks ApiUtils.sendLoginCode for a code with this fragment as the response callback. On
 * success the reply either shows a terms dialog, when the server says terms are not accepted, or
 * starts SMS Retriever and replaces the container with ActivationCodeFragment, passing the
 * message, the number and optional code length and user id. Errors are shown as a toast. The
 * activity stored in onAttach is used for dialogs and the request.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.TermsDialog;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import common.util.text.format.TextFormatter;
import app.util.ApiUtils;
import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileLoginFragment extends Fragment implements ResponseCallback, View.OnClickListener {
	/**
	 * Attributes
	 */
	private EditText mobileInput;
	private View rootView;
	/**
	 * Number sent by the last request, handed to the code-entry screen once the server answers.
	 */
	private String mobileNumber;
	/**
	 * Set in onAttach; used for dialogs, the code request and hiding the keyboard.
	 */
	private Activity activity;
	Button submitButton;
	private ImageView emailButton;
	private TextView footerText;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The submit button asks for a code with sendBySms false.
		if (v == submitButton) {
			requestCode(false);
		} else if (v == emailButton) {
			EmailLoginFragment fragment = new EmailLoginFragment();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right,
					R.anim.slide_out_left);
			transaction.replace(R.id.lytContainer, fragment, null);
			transaction.addToBackStack((String) null);
			transaction.commit();
		}

	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("data");
			// A missing terms_accepted flag counts as accepted; only an explicit false shows the
			// terms dialog for terms_url, and no navigation happens then.
			if (data.has("terms_accepted") && !data.getBoolean("terms_accepted")) {
				String termsUrl = data.getString("terms_url");
				final TermsDialog dialog = new TermsDialog(activity, termsUrl);
				dialog.setAgreeListener(new DismissAndRefreshListener(this, dialog));
				dialog.setDisagreeListener(new DismissClickListener(this, dialog));
				dialog.show();
			} else {
				// Starts SMS Retriever listening for the incoming message, then opens the
				// code-entry screen.
				SmsRetriever.getClient(getContext()).startSmsRetriever();
				ActivationCodeFragment fragment = new ActivationCodeFragment();
				Bundle args = new Bundle();
				args.putString("msg", response.getString("msg"));
				args.putString("mobile_number", mobileNumber);
				// code_length and user_id are optional; absent keys leave those arguments out of
				// the bundle.
				if (data.has("code_length"))
					args.putInt("codeLength", data.getInt("code_length"));
				if (data.has("user_id"))
					args.putInt("user_id", data.getInt("user_id"));
				args.putBoolean("sendByMobile", true);
				fragment.setArguments(args);
				// Replacing the container and adding to the back stack lets Back return to this
				// form.
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right,
						R.anim.slide_out_left);
				transaction.replace(R.id.lytContainer, fragment, null);
				transaction.addToBackStack((String) null);
				transaction.commit();
			}
		} catch (JSONException ex) {
			// A malformed reply is only logged; the user stays on this form with no message.
			TextFormatter.logError(ex);
		}
	}

	@Override
	public void onError(int msgNum, String errorMsg) {
		// Only the server's text is shown; msgNum is not used.
		PlayerApp.showShortToast(errorMsg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is created.
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(R.layout.frg_login_form, container, false);
		View sendByMobileLayout = rootView.findViewById(R.id.lytSendUsername);
		TextView descriptionView = (TextView) rootView.findViewById(R.id.txtDescription);
		submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
		emailButton = (ImageView) rootView.findViewById(R.id.lytByEmail);
		RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
		mobileInput = (EditText) rootView.findViewById(R.id.edtMobile);
		footerText = (TextView) rootView.findViewById(R.id.txtFooter);

		// In right-to-left layouts the two buttons swap which side their rounded shape is on.
		if (AppSettings.getInstance().isRtl()) {
			submitButton.setBackgroundResource(R.drawable.shape_btn_login_normal_right);
			emailButton.setBackgroundResource(R.drawable.shape_btn_login_normal_left_disable);
		} else {
			submitButton.setBackgroundResource(R.drawable.shape_btn_login_normal_left);
			emailButton.setBackgroundResource(R.drawable.shape_btn_login_normal_right_disable);
		}
		submitButton.setOnClickListener(this);
		// The email button gets no listener here, so taps on it have no effect.
		emailButton.setOnClickListener(null);
		Activity activity = getActivity();
		Intent intent = activity.getIntent();
		// Extras from the launching intent may replace the submit label and show a description
		// line.
		if (intent.hasExtra("submitText"))
			submitButton.setText(intent.getStringExtra("submitText"));
		if (intent.hasExtra("description")) {
			descriptionView.setText(intent.getStringExtra("description"));
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setSelected(true);
		}
		// The keyboard action and focus listeners hold this fragment so they can submit the form
		// and scroll the login screen.
		mobileInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		PersianTextUtils.applyFontRecursive(sendByMobileLayout, "IRANYekanMobileRegular.ttf");
		mobileInput.setOnFocusChangeListener(new LoginFocusListener(this));
		PersianTextUtils.applyViewFont(rootView);
		PersianTextUtils.fixRtlGravity(footerText, "IRANYekanMobileRegular.ttf");
		return rootView;
	}
	void requestCode(boolean sendBySms) {
		// Example: an empty field shows the required-field dialog; a non-empty value that
		// StringUtils.isNotNull rejects shows the invalid-field message with the number and field
		// label filled in; otherwise sendLoginCode is called with type 1 and this fragment as
		// callback.
		mobileNumber = mobileInput.getText().toString();
		if (mobileNumber.equals("")) {
			PlayerApp.showConfirmDialog(activity, "", getString(R.string.profile_err_mobile_is_required));
		} else if (!mobileNumber.equals("")) {
			if (!StringUtils.isNotNull(mobileNumber)) {
				String invldMobile = StringUtils.formatWithMap(
						getString(R.string.public_err_field_invalid),
						new String[]{"value", "field"},
						new String[]{mobileNumber, getString(R.string.profile_lbl_mobile)}
				);
				PlayerApp.showConfirmDialog(activity, "", invldMobile);
			} else
				ApiUtils.sendLoginCode(activity, mobileNumber, sendBySms, 1, this);
		}
		// The keyboard is hidden and the footer gravity reapplied whatever the outcome.
		PlayerApp.hideKeyboard(activity);
		PersianTextUtils.fixRtlGravity(footerText, "IRANYekanMobileRegular.ttf");
	}

}
