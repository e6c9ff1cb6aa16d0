/*
 * Search dialog for the shop list: a search box plus an advanced section of filter rows built from
 * the filters in the FilterStore singleton. When the store holds no filters yet and the dialog is
 * for a shop, the constructor requests them from the server, using WaitProgressListener for
 * progress and FilterLoadCallback to store them, build the rows and show the advanced toggle. On
 * confirm, a hidden advanced section sends only the search text and resets the stored filters. A
 * visible one is walked by buildQuery, which saves each selection back into its FilterData and
 * sends a query string. buildFilterViews and buildQuery must visit filters in the same order, and
 * filterIndex keeps them in step.
 */
package com.taldedor.player.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.ShopListActivity;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.filter.FilterStore;
import com.taldedor.player.data_access.structure.FilterData;
import com.taldedor.player.utils.LabelledText;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;
import com.taldedor.player.utils.StringUtils;
import com.google.android.material.textfield.TextInputLayout;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FilterDialog extends BaseDialog implements ProgressIndicator, View.OnClickListener {

    // <editor-fold defaultstate="collapsed" desc="vars and consts">
    private TextView cancelButton;
    TextView confirmButton;
    TextView advancedSearchToggle;
    LinearLayout elementsLayout;
    EditText searchEdit;
    ImageView waitImage;
    private Context context;
    private TextInputLayout searchInput;
    /**
     * Intent set through setPendingIntent. When present, buildQuery and openShopList fill it in
     * and start it instead of a new ShopListActivity intent.
     */
    private Intent pendingIntent;
    /**
     * Index into FilterStore's filter list for the field buildQuery is reading. Nested buildQuery
     * calls share this one counter, and only the top-level call resets it to 0.
     */
    int filterIndex = 0;        // class-wide variable to keep track of filter indices
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="constructors and initialization">
    public FilterDialog(Context context, boolean isShop, int tabIndex) {
        super(context, R.style.dialog);
        this.context = context;

        Window window = getWindow();
        // The no-title feature has to be requested before setContentView; Android rejects the
        // request once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_filter_form);
        window.setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCanceledOnTouchOutside(true);

        // <editor-fold defaultstate="collapsed" desc="initialize views">
        RelativeLayout fltForm = findViewById(R.id.lytFilterForm);

        elementsLayout = findViewById(R.id.lytFilterElements);
        advancedSearchToggle = findViewById(R.id.txtAdvacneSearch);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);

        searchEdit = findViewById(R.id.edtSearch);
        searchInput = findViewById(R.id.inputSearch);
        searchInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileLight.ttf"));
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="set listeners">

        // on enter press on keyboard to search
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        advancedSearchToggle.setOnClickListener(this);

        // </editor-fold>

        elementsLayout.setVisibility(FilterStore.getInstance().hasStaleFilters() ? View.VISIBLE : View.GONE);
        // Only shop dialogs get the advanced toggle. The filter area itself starts visible only
        // when the store reports stale filters.
        advancedSearchToggle.setVisibility(isShop ? View.VISIBLE : View.GONE);
        // Filters already in the store are drawn at once. Otherwise only a shop dialog requests
        // them, and a non-shop dialog leaves the filter area empty.
        if (!FilterStore.getInstance().isNotLoaded()) {
            buildFilterViews();
        } else {
            if (isShop) {
                final ProgressIndicator prg = createProgressListener();
                final ResponseCallback callback = new FilterLoadCallback(this);
                final List<String> path = TextFormatter.listOf("3", "faraketab-user");
                // The server tab number is one more than the zero-based index. Example: tabIndex 0
                // with shop id 7 adds "shop?id=7&tab=1&filters=1".
                path.add("shop?id=" + AppSettings.getInstance().getShopId() + "&tab=" + (tabIndex + 1) + "&filters=1");
                try {
                    // The reply goes to FilterLoadCallback, which fills the store and rebuilds the
                    // rows.
                    ServerApi.getCached(prg, path, null, callback);
                } catch (final RuntimeException e) {
                    // If the request cannot be started, the exception's message is shown to the
                    // user as a long toast.
                    PlayerApp.showLongToast(e.getMessage());
                    e.getMessage();
                    e.fillInStackTrace();
                    PlayerApp.reservedNoArg();
                }
                // The toggle stays hidden until FilterLoadCallback gets a non-empty filter list
                // and shows it again.
                advancedSearchToggle.setVisibility(View.GONE);
            }

        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="remains">
    private String buildQuery(ViewGroup parent) {
        // A null parent marks the top-level call. That call starts at the filter area, resets
        // filterIndex and finally starts the shop list; nested calls only return their part of the
        // query.
        boolean isNested = false;

        if (parent == null) {
            parent = elementsLayout;
            filterIndex = 0;
        } else {
            isNested = true;
        }

        String query = "";
        int childCount = parent.getChildCount();
        ArrayList<FilterData> filterData = FilterStore.getInstance().getFilters();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // The tag is the filter's format string set by buildFilterViews, and String.format
            // puts the selected value into it.
            String tag = (String) view.getTag();
            // buildFilterViews adds no view for a drop-down or radio filter without data.
            while (filterIndex < filterData.size()
                    && (filterData.get(filterIndex).getType() == 1 || filterData.get(filterIndex).getType() == 3)
                    && !filterData.get(filterIndex).hasData()) {
                filterIndex++;
            }
            // A view is read as a field only when its widget kind matches the current filter's
            // type (1 drop-down, 2 text, 3 radio). Any other view falls to the last branch.
            if ((view instanceof Spinner) && (filterData.get(filterIndex).getType() == 1)) {

                Spinner field = (Spinner) view;
                LabelledText selected = (LabelledText) field.getSelectedItem();
                String result = selected.label;
                // matches is a whole-string regex test, so only the exact label "-1" is left out
                // of the query. That is the same value used below when no radio button is checked.
                if (!result.matches("-1")) {
                    query = TextFormatter.joinToBuilder(query, "&").append(String.format(tag, result)).toString();
                }
                // Writing the position and text back to FilterData lets buildFilterViews restore
                // this choice the next time the rows are built.
                filterData.get(filterIndex).setSelectedId(field.getSelectedItemPosition());
                filterData.get(filterIndex).setSelectedValue(selected.text);
            } else if ((view instanceof EditText) && (filterData.get(filterIndex).getType() == 2)) {
                EditText field = (EditText) view;
                String result = field.getText().toString();
                // An empty field adds nothing to the query but still stores its empty value.
                if (!result.matches(""))
                    query = TextFormatter.joinToBuilder(query, "&").append(String.format(tag, result)).toString();
                filterData.get(filterIndex).setSelectedValue(result);
            } else if ((view instanceof RadioGroup) && (filterData.get(filterIndex).getType() == 3)) {

                int id = ((RadioGroup) view).getCheckedRadioButtonId();
                // With nothing checked, getCheckedRadioButtonId returns -1 and findViewById finds
                // no view. The result then falls back to "-1", which is skipped, and no value is
                // saved.
                RadioButton rdb = findViewById(id);
                String result = rdb != null ? (String) rdb.getTag() : "-1";
                if (!result.matches("-1")) {
                    query = TextFormatter.joinToBuilder(query, "&").append(String.format(tag, result)).toString();
                }
                if (rdb != null)
                    filterData.get(filterIndex).setSelectedValue(rdb.getText().toString());
            } else {
                // Row containers and labels end up here. A ViewGroup is searched recursively for
                // its field, and nothing in this branch moves filterIndex.
                if (view instanceof ViewGroup) {
                    String subQuery = buildQuery((ViewGroup) view);
                    if (!StringUtils.isEmpty(subQuery))
                        query = TextFormatter.join(query, "&", subQuery);
                }
                // only filter fields move on to the next filter
                continue;
            }
            // Each field handled above uses up exactly one filter.
            filterIndex++;
        }
        if (query.length() > 1) {
            query = query.substring(1);
        }
        // Only the top-level call starts the shop list, passing the trimmed query and search text.
        // SINGLE_TOP together with CLEAR_TOP reuse an existing ShopListActivity on the stack and
        // hand it the new extras, instead of stacking another one.
        if (!isNested) {
            Intent i = pendingIntent != null ? pendingIntent : new Intent(context, ShopListActivity.class);
            i.putExtra("search_text", getSearchText().toString());
            i.putExtra("query", query.trim());
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
        return query;
    }

    /**
     * Plain-search path used when the advanced section is hidden. It sends only the search text
     * and resets the stored filters before starting the shop list.
     */
    public void openShopList() {
        Intent i = pendingIntent != null ? pendingIntent : new Intent(context, ShopListActivity.class);
        i.putExtra("search_text", getSearchText().toString());
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FilterStore.getInstance().resetFilters();
        context.startActivity(i);
    }

    /**
     * Rebuilds the filter area from scratch, one row per filter in store order. Drop-downs and
     * radio sets without data get no row, which matches the skip loop in buildQuery. Each field's
     * tag is the filter's format string, and its earlier selection is restored.
     */
    final void buildFilterViews() {
        elementsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        ArrayList<FilterData> filterArray = FilterStore.getInstance().getFilters();
        // Rows are 33dp high. The top margin of 25 is passed as raw pixels.
        LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ApiUtils.appDpToPixels(33));
        layout_param.setMargins(0, 25, 0, 0);

        for (FilterData filter : filterArray) {
            int type = filter.getType();
            View inflated = null;
            switch (type) {
                case 1:
                    // it's a drop down
                    if (filter.hasData()) {
                        inflated = inflater.inflate(R.layout.advance_search_spiner, null);
                        inflated.setLayoutParams(layout_param);
                        final Spinner spinner = (Spinner) inflated.findViewById(R.id.spinAdvanceSearchValue);

                        ArrayAdapter<LabelledText> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, filter.getData());
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        // getSelectedId returns the position saved by buildQuery, so a reopened
                        // dialog shows the previous choice.
                        spinner.setSelection(filter.getSelectedId());
                        spinner.setTag(filter.getFilterString());

                        final TextView spinnerText = (TextView) inflated.findViewById(R.id.txtAdvanceSearchTitle);
                        spinnerText.setText(filter.getTitle());
                        elementsLayout.addView(inflated);
                    }
                    break;

                case 2:
                    // it's a text field
                    inflated = inflater.inflate(R.layout.advance_search_text, null);
                    inflated.setLayoutParams(layout_param);
                    TextView titleText = (TextView) inflated.findViewById(R.id.txtAdvanceSearchTitle);
                    EditText inflatedEdit = (EditText) inflated.findViewById(R.id.edtAdvanceSearchValue);
                    titleText.setText(filter.getTitle() + " : ");
                    inflatedEdit.setText(filter.getSelectedValue());
                    inflatedEdit.setMaxLines(1);
                    inflatedEdit.setHint(filter.getTitle());
                    inflatedEdit.setTag(filter.getFilterString());
                    elementsLayout.addView(inflated);
                    break;

                case 3:
                    // it's a set of radio buttons
                    if (filter.hasData()) {
                        inflated = inflater.inflate(R.layout.advance_search_radio, null);
                        inflated.setLayoutParams(layout_param);
                        final TextView radioText = (TextView) inflated.findViewById(R.id.txtAdvanceSearchTitle);
                        final RadioGroup radioGroup = (RadioGroup) inflated.findViewById(R.id.rgAdvanceSearch);
                        radioGroup.setGravity(AppSettings.getInstance().isRtl() ? Gravity.RIGHT : Gravity.LEFT);
                        for (final LabelledText labelledText : filter.getData()) {
                            final RadioButton radioButton = new RadioButton(context);
                            // The default radio circle is removed: a transparent color resource is
                            // used on API 21 and lower, null above. The app's radio shape is drawn
                            // at the right end instead.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                                radioButton.setButtonDrawable(android.R.color.transparent);
                            else
                                radioButton.setButtonDrawable(null);
                            radioButton.setBackground(null);
                            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_radio_app_color, 0);
                            radioButton.setText(labelledText.text);
                            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            // The tag carries the label sent to the server, while the text is what
                            // the user sees and what buildQuery saves. A button is checked again
                            // when its text equals that saved value.
                            radioButton.setTag(labelledText.label);
                            radioButton.setTextColor(getContext().getResources().getColor(R.color.gray_normal));
                            radioGroup.addView(radioButton);
                            radioButton.setGravity(Gravity.CENTER_VERTICAL);
                            if (labelledText.text.equals(filter.getSelectedValue())) {
                                radioButton.setChecked(true);
                            }
                        }
                        radioText.setText(filter.getTitle());
                        radioGroup.setTag(filter.getFilterString());
                        elementsLayout.addView(inflated);
                    }
                    break;

            }
            // This runs inside the loop, so the font is re-applied to the whole filter area after
            // each filter.
            PersianTextUtils.applyFontRecursive(elementsLayout, "IRANYekanMobileRegular.ttf");
        }
    }

    private CharSequence getSearchText() {
        // Returns the trimmed search text, or an empty string when searchEdit is null.
        return searchEdit != null ? searchEdit.getText().toString().trim() : "";
    }

    /**
     * Progress indicator for the filter request. It only shows and hides waitImage and does not
     * rebuild rows, unlike this dialog's own stop().
     */
    public ProgressIndicator createProgressListener() {
        return new WaitProgressListener(this);
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    public void setPendingIntent(Intent i) {
        this.pendingIntent = i;
    }

    public void setSearchText(String text) {
        if (searchEdit != null) {
            searchEdit.setText(text);
            searchEdit.setSelectAllOnFocus(true);
            // Selecting the whole text means the user's first keystroke replaces it.
            searchEdit.setSelection(0, text.length());
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="click handler und so">
    public void hideKeyboard() {
        // With no focused view there is no window token to give the input manager, so the window's
        // soft-input mode is set to hidden instead.
        if (getCurrentFocus() == null) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(cancelButton)) {
            hideKeyboard();
            dismiss();
        } else if (view.equals(confirmButton)) {
            hideKeyboard();
            dismiss();
            // A hidden advanced section means a plain search that sends no filters. Otherwise
            // buildQuery(null) collects the rows and starts the shop list itself.
            if (elementsLayout.getVisibility() != View.VISIBLE) {
                openShopList();
            } else {
                buildQuery(null);
            }
        } else if (view.equals(advancedSearchToggle)) {
            elementsLayout.setVisibility(elementsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // The dialog takes 90% of the screen width, for example 972 px on a 1080 px screen.
        double v = ApiUtils.getScreenWidth() * 0.9;
        window.setLayout((int) v, LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard whenever the dialog starts, so the search box can be typed in
        // at once.
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // The title gets its font only after show(), once the content view is in place.
        final View view = findViewById(R.id.txtTitle);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public void start() {
        // Within this dialog, waitImage is assigned only here. This start animates the image's
        // drawable, whereas WaitProgressListener animates its background.
        waitImage = (ImageView) findViewById(R.id.prgWait);
        ((AnimationDrawable) waitImage.getDrawable()).start();
        waitImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        waitImage.setVisibility(View.GONE);
        // When a progress run ends through the dialog itself, the filter rows are also redrawn
        // from the store.
        buildFilterViews();
    }
    // </editor-fold>
}
