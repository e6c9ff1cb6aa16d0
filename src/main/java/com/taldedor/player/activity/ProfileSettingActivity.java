/*
 * Lets the user edit their profile and save it to the server. onCreate reads a User from the
 * launching intent, fills the fixed fields, and adds one EditText per profile attribute and one
 * chip per expertise subject. onClick handles cancel, back, account registration, save and the
 * subject picker. Save validates email and mobile, then sends names, gender code, privacy flag,
 * subject ids and non-empty attribute values to a resource built from core, 1 and user. The picker
 * answers through onActivityResult with request code 12345, which replaces spArtistSubjects and
 * rebuilds the chips.
 */
package com.taldedor.player.activity;

import com.taldedor.player.utils.ProgressIndicator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.model.Content2;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.structure.FilterData;
import com.taldedor.player.data_access.structure.SubjectParentId;
import com.taldedor.player.data_access.structure.User;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.RecentStack;
import com.taldedor.player.utils.StringUtils;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSettingActivity extends AvaaActivity implements View.OnClickListener {

    EditText edtFirstName;
    EditText edtLastName;
    EditText edtEmail;
    EditText edtMobile;
    EditText edtDesc;
    EditText edtNickName;
    Spinner spGender;
    Switch switchPrivateProfile;
    /**
     * Set from the "user" intent extra in onCreate; the extra must be present, since its fields
     * are read right away.
     */
    User currentUser;
    /**
     * Receives the generated attribute EditTexts, each tagged with its attribute id so save can
     * find them among the children.
     */
    private LinearLayout lytAttributes;
    private LinearLayout lytExpertise;
    private FlowLayout flExpertise;
    private TextView btnCancel;
    private TextView txtEmptyExpertise;
    private TextView btnSave;
    private Button btnRegister;
    /**
     * Copied from the switch on each save, just before the request is built.
     */
    private boolean privateProfile;
    /**
     * Subjects shown as chips and sent as ids on save; starts empty and may be replaced by the
     * user's own expertise list or by the picker's result.
     */
    private ArrayList<Content2> spArtistSubjects = new ArrayList<>();

    // Copies the saved profile values into the activity's user
    static void updateUser(ProfileSettingActivity activity, String firstName, String lastName, long gender,
            String email, String mobile, String desc, String nickName) {
        // Mutates currentUser in place, so a user must already have been loaded by onCreate.
        User user = activity.currentUser;
        user.firstName = firstName;
        user.lastName = lastName;
        user.setGender(gender);
        user.email = email;
        user.mobile = mobile;
        user.desc = desc;
        user.nickName = nickName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_profile_setting);

        edtFirstName = (EditText) findViewById(R.id.edtFirstNameDialogProfile);
        txtEmptyExpertise = (TextView) findViewById(R.id.txtEmptyExpertise);
        edtLastName = (EditText) findViewById(R.id.edtLastNameDialogProfile);
        edtEmail = (EditText) findViewById(R.id.edtEmailDialogProfile);
        edtMobile = (EditText) findViewById(R.id.edtPhonNumberDialogProfile);
        lytAttributes = (LinearLayout) findViewById(R.id.lytElementsDialogProfile);
        edtDesc = (EditText) findViewById(R.id.edtDescProfile);
        edtNickName = (EditText) findViewById(R.id.edtNickName);
        switchPrivateProfile = (Switch) findViewById(R.id.switchProfile);
        spGender = (Spinner) findViewById(R.id.spGenderDialogProfile);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnSave = (TextView) findViewById(R.id.btnSaveDialogProfile);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        lytExpertise = (LinearLayout) findViewById(R.id.lytExpertise);
        flExpertise = (FlowLayout) findViewById(R.id.flExpertise);

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        lytExpertise.setOnClickListener(this);


        // Flow direction and gravity follow the app's reading direction, so chips line up from the
        // left in LTR and from the right in RTL.
        flExpertise.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? LayoutDirection.LTR : LayoutDirection.RTL);

        flExpertise.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

        currentUser = (User) getIntent().getSerializableExtra("user");
        ArrayList<FilterData> attributes = currentUser.profileAttributes;

        if (attributes != null) {

            // Wrapping the activity with the text_box_fill style gives each generated field that
            // style's attributes.
            Context context = new ContextThemeWrapper(ProfileSettingActivity.this, R.style.text_box_fill);
            for (FilterData attribute : attributes) {

                EditText edt = new EditText(context);

                edt.setHint(attribute.getTitle());
                edt.setSingleLine(true);
                edt.setSelectAllOnFocus(true);
                if (!StringUtils.isEmpty(attribute.getValue())) {
                    edt.setText(attribute.getValue());
                }
                // This tag marks the view as an attribute field and its value becomes the JSON key
                // for the field's text on save.
                edt.setTag(R.id.local_profile_id_tag_key, attribute.getId());
                // Gravity, background, padding, layout params and text size are copied from the
                // last-name field so generated fields look like it.
                edt.setGravity(edtLastName.getGravity());
                edt.setBackgroundDrawable(edtLastName.getBackground());
                edt.setPadding(edtLastName.getPaddingLeft(), edtLastName.getPaddingTop(), edtLastName.getPaddingRight(), edtLastName.getPaddingBottom());
                edt.setLayoutParams(edtLastName.getLayoutParams());
                edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, edtLastName.getTextSize());
                lytAttributes.addView(edt);

            }
        }

        // Position 0 is male and 1 is female; the selection below and the gender code in save both
        // depend on this order.
        List<String> sex = new ArrayList<String>();
        sex.add(0, getResources().getString(R.string.profile_lbl_male));
        sex.add(1, getResources().getString(R.string.profile_lbl_female));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_spiner_item, sex);
        adapter.setDropDownViewResource(R.layout.spiner_drop_down);
        spGender.setAdapter(adapter);

        edtFirstName.setText(currentUser.firstName);
        edtLastName.setText(currentUser.lastName);
        edtEmail.setText(currentUser.email);
        edtMobile.setText(currentUser.mobile);
        edtNickName.setText(currentUser.nickName);
        edtDesc.setText(currentUser.desc);
        switchPrivateProfile.setChecked(currentUser.isPrivateProfile);
        // A true gender flag selects male at 0, false selects female at 1.
        if (currentUser.gender) {
            spGender.setSelection(0);
        } else {
            spGender.setSelection(1);
        }

        // The user's list is taken only when non-empty, and then spArtistSubjects is the same
        // object as currentUser.expertise.
        if (currentUser.expertise != null && currentUser.expertise.size() > 0) {

            spArtistSubjects = currentUser.expertise;
        }

        // With no subjects the chip area is hidden and the empty-expertise label is shown instead.
        if (spArtistSubjects != null && spArtistSubjects.size() > 0) {

            flExpertise.setVisibility(View.VISIBLE);
            txtEmptyExpertise.setVisibility(View.GONE);
            for (Content2 subject : spArtistSubjects) {

                addExpertiseView(subject);
            }

        } else {

            flExpertise.setVisibility(View.GONE);
            txtEmptyExpertise.setVisibility(View.VISIBLE);
        }

        if (AppSettings.getInstance().isRtl()) {
            // The back icon is turned 180 degrees in right-to-left layouts so it points the other
            // way.
            findViewById(R.id.btnBack).setRotation(180);
        }

        // Description input is capped at 400 characters.
        edtDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

        // hide expertise
        lytExpertise.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        // Clicks are dispatched by comparing the view with the stored widgets; the back button is
        // matched by id because it has no field.
        if (v == btnCancel)
            finish();
        else if (v == btnRegister) {

            ProfileSettingErrorCallback callback = new ProfileSettingErrorCallback(this);

            // Registration sends a PUT to the path "1", "register" asking for an activation email;
            // the outcome goes to ProfileSettingErrorCallback.
            List<String> resourcePath = TextFormatter.listOf("1", "register");
            JSONObject param = new JSONObject();
            try {
                param.put("send_activation_email", true);
                ServerApi.put2(null, resourcePath, param, null, callback);
            } catch (JSONException e) {
                TextFormatter.handleError(e);
            }
        } else if (v == btnSave) {

            String s;

            // Empty email and mobile fields skip validation and are sent as empty strings.
            if (edtEmail.getText().length() != 0) {

                String strEmail = edtEmail.getText().toString();

                Matcher mtch;
                Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
                        Pattern.CASE_INSENSITIVE);

                mtch = pattern.matcher(strEmail);

                if (!mtch.matches()) {
                    // The message fills the value and field placeholders with the typed text and
                    // the field label; save stops after the toast.
                    s = StringUtils.formatWithMap(getResources().getString(R.string.public_err_field_invalid)
                            , new String[]{"value", "field"}
                            , new String[]{edtEmail.getText().toString(),
                                    getResources().getString(R.string.profile_lbl_email)});
                    PlayerApp.showLongToast(s);
                    return;
                }
            }
            if (edtMobile.getText().length() != 0) {

                String textMobile = edtMobile.getText().toString();
                // A mobile value rejected by StringUtils.isNotNull gives the same invalid-field
                // message with the mobile label.
                if (!StringUtils.isNotNull(textMobile)) {

                    s = StringUtils.formatWithMap(getResources().getString(R.string.public_err_field_invalid)
                            , new String[]{"value", "field"}
                            , new String[]{edtMobile.getText().toString(),
                                    getResources().getString(R.string.profile_lbl_mobile)});
                    PlayerApp.showLongToast(s);
                    return;
                }
            }

            // Subject ids are copied into an int array first; an empty list gives an empty array
            // and an empty JSON array below.
            int[] spArtistSubjectsInt = new int[spArtistSubjects.size()];
            for (int i = 0; i < spArtistSubjects.size(); i++) {

                spArtistSubjectsInt[i] = spArtistSubjects.get(i).id;
            }

            int genderInt;

            // For an ArrayAdapter the item id equals the position, so male at 0 maps to code 1 and
            // female to code 2.
            if (spGender.getSelectedItemId() == 0) {
                genderInt = 1;
            } else {
                genderInt = 2;
            }

            privateProfile = switchPrivateProfile.isChecked();

            String firstName = edtFirstName.getText().toString();
            String lastName = edtLastName.getText().toString();
            long gender = genderInt;
            String email = edtEmail.getText().toString();
            String mobile = edtMobile.getText().toString();
            String description = edtDesc.getText().toString();
            String name = edtNickName.getText().toString();
            boolean isPrivate = privateProfile;


            JSONObject jsonObject = null;
            // Attributes are collected only if the user had an attribute list; children without
            // the id tag are skipped, so only generated fields contribute.
            if (currentUser.profileAttributes != null) {

                jsonObject = new JSONObject();
                for (int i = 0, c = lytAttributes.getChildCount(); i < c; i++) {
                    View child = lytAttributes.getChildAt(i);
                    if (child.getTag(R.id.local_profile_id_tag_key) != null) {
                        String key = String.valueOf(child.getTag(R.id.local_profile_id_tag_key));
                        String val = ((EditText) child).getText().toString();
                        // matches("") is true only for an empty string, so blank fields are left
                        // out; e.g. tag 7 with text "abc" adds {"7":"abc"}.
                        if (!val.matches(""))
                            try {
                                jsonObject.put(key, val);
                            } catch (JSONException e) {
                                // A failing put is only logged and the remaining attributes are
                                // still collected.
                                e.printStackTrace();
                            }
                    }
                }
            }

            ProfileSettingSaveCallback callback = new ProfileSettingSaveCallback(this);

            // The target resource path is built from the segments core, 1 and user, in that order.
            RecentStack resource = new RecentStack();
            resource.add("core");
            resource.add("1");
            resource.add("user");
            JSONArray spArtistSubjectsJsonArray = new JSONArray();

            for (int spArtistSubjectsInt1 : spArtistSubjectsInt) {
                spArtistSubjectsJsonArray.put(spArtistSubjectsInt1);
            }

            JSONObject parameter = null;
            try {
                parameter = new JSONObject();
                parameter.put("first_name", firstName);
                parameter.put("last_name", lastName);
                parameter.put("gender", gender);
                parameter.put("email", email);
                parameter.put("mobile", mobile);
                parameter.put("description", description);
                parameter.put("name", name);
                parameter.put("private", isPrivate);
                parameter.put("specialtiy_ids", spArtistSubjectsJsonArray);
                // The attributes object is sent whenever the user has an attribute list, even if
                // every field was blank and it is empty.
                if (jsonObject != null)
                    parameter.put("attributes", jsonObject);

                // A new wait indicator tied to this activity is created for each save and handed
                // to the request with ProfileSettingSaveCallback.
                ProgressIndicator wait = PlayerApp.newWaitTask(this);
                ServerApi.putToServer(wait, resource, parameter, null, callback);

            } catch (JSONException e) {
                TextFormatter.handleError(e);
            }

        } else if (v == lytExpertise) {

            // Opens the subject picker with the book parent id and the current selection; its
            // answer comes back to onActivityResult under request code 12345.
            Intent intent2 = new Intent(ProfileSettingActivity.this, SubjectSearchActivity.class);
            intent2.putExtra("subject_parent_id", SubjectParentId.book.getId());
            intent2.putExtra("subjects", spArtistSubjects);
            startActivityForResult(intent2, 12345);

        } else if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    public void addExpertiseView(Content2 subject) {

        // Each chip is inflated without a parent, tagged with the subject id, sized to wrap its
        // text at 30dp high with 4dp margins and 4dp text padding, and styled with 11sp
        // lite-colored text.
        View view = getLayoutInflater().inflate(R.layout.add_subject, null);

        view.setTag(subject.id);
        int ptbMarginPixels = ApiUtils.dpToPixels(this, 4);
        int ptbPaddingPixels = ApiUtils.dpToPixels(this, 4);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                ApiUtils.dpToPixels(this, 30)
        );
        // set the correct margins (in pixels)
        params.setMargins(ptbMarginPixels, ptbMarginPixels, ptbMarginPixels, ptbMarginPixels);
        view.setLayoutParams(params);

        TextView txt = (TextView) view.findViewById(R.id.txtPersonName);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txt.setTextColor(ProfileSettingActivity.this.getResources().getColor(R.color.color_text_lite));
        txt.setPadding(ptbPaddingPixels, ptbPaddingPixels, ptbPaddingPixels, ptbPaddingPixels);
        ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        // The delete icon and the view with id view are hidden on these chips.
        imgDelete.setVisibility(View.GONE);
        view.findViewById(R.id.view).setVisibility(View.GONE);

        // Subjects with an empty title get no chip; the font is reapplied to the whole flow layout
        // after each added chip.
        if (!StringUtils.isEmpty(subject.title)) {
            txt.setText(subject.title);
            flExpertise.addView(view);
            PersianTextUtils.applyFontRecursive(flExpertise, "IRANYekanMobileRegular.ttf");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 12345 carrying selected_subjects changes anything;
        // otherwise the current chips stay.
        if (resultCode == RESULT_OK) {

            if (requestCode == 12345) {

                if (data.hasExtra("selected_subjects")) {
                    // The old list is cleared and every chip removed before the new list takes its
                    // place; when the list is currentUser.expertise, clearing empties that list
                    // too.
                    spArtistSubjects.clear();
                    flExpertise.removeAllViews();

                    // The picker must return an ArrayList of Content2 under this key.
                    spArtistSubjects = (ArrayList<Content2>) data.getSerializableExtra("selected_subjects");
                    if (spArtistSubjects.size() > 0) {

                        txtEmptyExpertise.setVisibility(View.GONE);
                        flExpertise.setVisibility(View.VISIBLE);

                        for (Content2 subject : spArtistSubjects) {

                            addExpertiseView(subject);
                        }

                    } else {

                        txtEmptyExpertise.setVisibility(View.VISIBLE);
                        flExpertise.setVisibility(View.GONE);
                    }
                }
            }

        }
    }
}
