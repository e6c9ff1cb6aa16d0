/*
 * Runs the email step of login: submitEmail checks the typed address and asks the server for a
 * login code, and onSuccess either shows the terms dialog or moves on to ActivationCodeFragment.
 * When the server reports the terms as not accepted, agreeing in the dialog calls submitEmail
 * again with true, so the request is repeated with that flag set. The email is kept in a field
 * between the request and its response so it can be handed to the next fragment. The icon button
 * returns to the previous screen by popping the back stack.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import common.util.text.format.TextFormatter;
import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.TermsDialog;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.TextViewUtils;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginFragment extends Fragment implements ResponseCallback, View.OnClickListener {

	private View rootView;
	private EditText emailEditText;
	Button submitButton;
	private ImageView mobileLoginButton;
	private Activity activity;
	private String email;
	private TextView titleText;

	/**
	 * A missing data or msg key throws into the catch, which only logs and leaves the user on this
	 * screen; a missing terms_accepted key counts as accepted.
	 */
	@Override
	public void onSuccess(final JSONObject result) {
		try {
			final JSONObject data = result.getJSONObject("data");
			if (data.has("terms_accepted") && !data.getBoolean("terms_accepted")) {
				TermsDialog dialog = new TermsDialog(activity, data.getString("terms_url"));
				dialog.setAgreeListener(new TermsAcceptClickListener(this, dialog));
				dialog.setDisagreeListener(new DismissClickListener2(this, dialog));
				dialog.show();
			} else {
				final Fragment fragment = new ActivationCodeFragment();
				final Bundle bundle = new Bundle();
				bundle.putString("msg", result.getString("msg"));
				// The address goes under the mobile_number key, and sendByEmail marks it as an
				// email.
				bundle.putString("mobile_number", email);
				// codeLength is put only when the server sends it, so the next fragment has to
				// cope with its absence.
				if (data.has("code_length"))
					bundle.putInt("codeLength", data.getInt("code_length"));
				bundle.putBoolean("sendByEmail", true);

				fragment.setArguments(bundle);
				final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
				transaction.replace(R.id.lytContainer, fragment, null);
				// Adding to the back stack lets the back button return here to correct the
				// address.
				transaction.addToBackStack((String) null);
				transaction.commit();
			}
		} catch (final JSONException e) {
			TextFormatter.logException(e);
		}
	}

	@Override
	public void onError(final int status_code, final String status_message) {
		PlayerApp.showShortToast(status_message);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}

		rootView = inflater.inflate(R.layout.frg_login_form_email, container, false);
		final View lytRoot = rootView.findViewById(R.id.lytSendUsername);
		final TextView titleCaptionText = (TextView) rootView.findViewById(R.id.txtDescription);
		final TextView submitButtonText = (TextView) rootView.findViewById(R.id.txtEnter);
		mobileLoginButton = (ImageView) rootView.findViewById(R.id.lytByMobile);
		emailEditText = (EditText) rootView.findViewById(R.id.edtEmail);

		submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		mobileLoginButton.setOnClickListener(this);

		// The host activity's intent may override the button label and show a description line;
		// without those extras the layout's defaults stay.
		final Intent intent = getActivity().getIntent();
		if (intent.hasExtra("submitText"))
			submitButtonText.setText(intent.getStringExtra("submitText"));
		if (intent.hasExtra("description")) {
			titleCaptionText.setText(intent.getStringExtra("description"));
			titleCaptionText.setVisibility(View.VISIBLE);
			titleCaptionText.setSelected(true);
		}

		emailEditText.setOnEditorActionListener(new EmailEditorActionListener(this));
		TextViewUtils.applyFont(lytRoot, "IRANYekanMobileMedium");
		TextViewUtils.applyFont(titleCaptionText, "IRANSansMobile");

		emailEditText.setOnFocusChangeListener(new LoginFocusListener2(this));
		PersianTextUtils.applyViewFont(rootView);
		PersianTextUtils.applyFontRecursive(titleText, "IRANYekanMobileRegular.ttf");

		return rootView;
	}

	/**
	 * Reads the field fresh on each call, so a resend from the terms dialog uses whatever is typed
	 * at that moment. An empty value and a value StringUtils.isNotNull rejects each show a dialog
	 * and send nothing; the keyboard is hidden in every branch.
	 */
	void submitEmail(boolean isActivationCodeSent) {
		email = emailEditText.getText().toString();
		if (email.equals("")) {
			PlayerApp.showConfirmDialog(activity, "", getString(R.string.profile_err_mobile_is_required));
		} else if (!email.equals("") && !StringUtils.isNotNull(email)) {
			String msg = StringUtils.formatWithMap(getString(R.string.public_err_field_invalid), new String[]{"value", "field"},
					new String[]{email, getString(R.string.profile_lbl_email)});
			PlayerApp.showConfirmDialog(activity, "", msg);
		} else {
			ApiUtils.sendLoginCode(activity, email, isActivationCodeSent, 4, this);
		}
		PlayerApp.hideKeyboard(activity);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			submitEmail(false);
		} else if (v == mobileLoginButton)
			getActivity().getSupportFragmentManager().popBackStack();
	}

}
