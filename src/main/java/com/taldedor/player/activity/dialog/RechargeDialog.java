/*
 * Top-up dialog: a spinner of fixed charge amounts and a radio list of payment gates, requested
 * from the server in onCreate. The gate reply goes to GatewayListCallback. addGateButtons lists
 * gates with the first one checked, and addBankButtons can replace the list with one gate's banks.
 * On the add-charge button, onClick takes a gate or bank from the checked radio's tag and the
 * amount from the spinner position, then acts by the gate's interaction level: open the charge
 * page, load the gate's banks, or hand a PaymentGatewayActivity intent to the launcher. A chosen
 * bank instead sends a charge request answered by PaymentSubmitCallback.
 */
package com.taldedor.player.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.PaymentGatewayActivity;
import com.taldedor.player.data_access.structure.PaymentGate;
import com.taldedor.player.data_access.structure.PaymentGateBanks;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ResultCallback;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONException;

public class RechargeDialog extends BaseDialog implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="Variables and constants">
    TextView titleText;
    TextView addChargeButton;
    RadioGroup gateGroup;
    Spinner priceSpinner;
    private TextView cancelButton;
    /**
     * The selections persist across clicks: onClick reads the checked radio again only while one
     * of them is still null.
     */
    protected PaymentGate selectedGate = null;
    protected PaymentGateBanks selectedBank = null;
    /**
     * Receives the PaymentGatewayActivity intent built for interaction level ordinal 5, instead of
     * the dialog starting it.
     */
    final ResultCallback launcher;

    /**
     * chargeLabels and chargeAmounts are parallel arrays, and the spinner position picks from
     * both. For example, position 2 shows the third label and charges 200000.
     */
    private int[] chargeLabels = {R.string.shop_lbl_charge_1k, R.string.shop_lbl_charge_2k, R.string.shop_lbl_charge_5k, R.string.shop_lbl_charge_10k};
    private double[] chargeAmounts = {50000, 100000, 200000, 500000};
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public RechargeDialog(Activity context, ResultCallback callback) {
        super(context, R.style.dialog);
        this.launcher = callback;
    }

    // </editor-fold>

    // Replaces the listed gates with the banks of the chosen gate
    static void addBankButtons(RechargeDialog dialog, ArrayList<PaymentGateBanks> banks) {
        // Each bank button is tagged with its PaymentGateBanks so that onClick can tell it apart
        // from a gate button. Unlike addGateButtons, no bank is checked in advance.
        dialog.gateGroup.removeAllViewsInLayout();
        for (PaymentGateBanks bank : banks) {
            RadioButton radio = new RadioButton(dialog.getContext());
            radio.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                radio.setButtonDrawable(android.R.color.transparent);
            } else {
                radio.setButtonDrawable(null);
            }
            radio.setBackground(null);
            radio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_radio_app_color, 0);
            radio.setText(bank.name);
            radio.setTag(bank);
            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            radio.setTextColor(dialog.getContext().getResources().getColor(R.color.gray_normal));
            radio.setGravity(Gravity.CENTER_VERTICAL);
            dialog.gateGroup.addView(radio);
        }
        // Apply font
        PersianTextUtils.applyDialogFont(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_profile_recharging);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCancelable(true);

        // <editor-fold defaultstate="collapsed" desc="init">
        titleText = findViewById(R.id.txtTitle);
        cancelButton = findViewById(R.id.btnCancel);
        addChargeButton = findViewById(R.id.btnAddCharge);
        gateGroup = findViewById(R.id.rgpPaymentGates);
        priceSpinner = findViewById(R.id.spPrices);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="load data">
        cancelButton.setOnClickListener(this);
        addChargeButton.setOnClickListener(this);

        // price spinner
        ArrayList<String> prices = new ArrayList<>();
        for (int l : chargeLabels) {
            // The labels are read from string resources through the application context.
            prices.add(PlayerApp.getAppContext().getString(l));
        }
        ArrayAdapter<String> priceAdapter = new ArrayAdapter<>(getContext(), R.layout.row_spiner_item, prices);
        priceAdapter.setDropDownViewResource(R.layout.spiner_drop_down);
        priceSpinner.setAdapter(priceAdapter);
        // With four amounts, 4 / 2 = 2 selects the third entry, 200000.
        priceSpinner.setSelection(chargeLabels.length / 2);  // Select the middle of price range as default

        priceSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // get Gateways
        ButtonLoadingIndicator buttonIndicator = new ButtonLoadingIndicator(this);
        GatewayListCallback callback = new GatewayListCallback(this);
        ArrayList<String> path = TextFormatter.listOf("1", "gate");
        try {
            // A RuntimeException while starting the request is reported rather than thrown, and
            // the gate list then stays empty.
            ServerApi.get(buttonIndicator, path, null, callback);
        } catch (RuntimeException e) {
            TextFormatter.reportException(e);
        }

        // </editor-fold>

    }

    // <editor-fold defaultstate="collapsed" desc="proper callbacks">
    final void addGateButtons(ArrayList<PaymentGate> gates) {
        // Adds gate buttons to any already present. A button is checked only when it is the
        // group's sole child, so the first gate is preselected only if the group was empty.
        for (PaymentGate gate : gates) {
            RadioButton radio = new RadioButton(getContext());
            radio.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                radio.setButtonDrawable(android.R.color.transparent);
            } else {
                radio.setButtonDrawable(null);
            }
            radio.setBackground(null);
            radio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_radio_app_color, 0);
            radio.setText(gate.name);
            radio.setTag(gate);
            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            radio.setTextColor(getContext().getResources().getColor(R.color.gray_normal));
            radio.setGravity(Gravity.CENTER_VERTICAL);
            gateGroup.addView(radio);
            if (gateGroup.getChildCount() == 1)
                radio.setChecked(true);
        }
        // Apply font
        PersianTextUtils.applyDialogFont(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        double v = ApiUtils.getScreenWidth() * 0.9;
        window.setLayout((int) v, LayoutParams.WRAP_CONTENT);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="click handlers and other listeners">
    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored and leave the dialog open. Cancel skips straight
        // to dismiss.
        if (view != cancelButton) {
            if (view != addChargeButton) {
                return;
            }
            // Take the gate or bank from the checked radio button
            if (selectedGate == null || selectedBank == null) {
                // With nothing checked the id is -1, findViewById returns null and no selection is
                // made.
                View selectedView = findViewById(gateGroup.getCheckedRadioButtonId());
                if (selectedView != null && selectedView.getTag() != null) {
                    if (selectedView.getTag() instanceof PaymentGate) {
                        selectedGate = (PaymentGate) selectedView.getTag();
                    } else if (selectedView.getTag() instanceof PaymentGateBanks) {
                        selectedBank = (PaymentGateBanks) selectedView.getTag();
                    }
                }
            }
            double price = chargeAmounts[priceSpinner.getSelectedItemPosition()];
            // Without a gate or a bank, the user is asked to pick one and the dialog stays open.
            if (selectedGate == null && selectedBank == null) {
                PlayerApp.showLongToast(getContext().getString(R.string.payment_lbl_select_payment_gateway));
                return;
            }
            // Make the request to charge
            if (selectedBank == null) {
                // Branches on the enum constant's position: ordinals 1 and 3 open the charge page,
                // 2 loads the gate's banks, 5 hands an intent to launcher, and any other does
                // nothing. Every case except 5 returns before dismiss, so the dialog stays open.
                switch (selectedGate.interactionLevels.ordinal()) {
                    case 1:
                        ApiUtils.openChargePage(getContext(), selectedGate.id, price, -1L, null, 0L);
                        return;
                    case 2:
                        PaymentGate gate = selectedGate;
                        ApiUtils.initializeGate(new ButtonLoadingIndicator(this), gate.id, new GatewayBanksCallback(this, gate));
                        return;
                    case 3:
                        ApiUtils.openChargePage(getContext(), selectedGate.id, price, -1L, null, 0L);
                        return;
                    case 5:
                        Intent intent = new Intent(getContext(), PaymentGatewayActivity.class);
                        intent.putExtra("price", price);
                        intent.putExtra("gateId", selectedGate.id);
                        launcher.onResult(intent);
                        break;
                    default:
                        return;
                }
            } else {
                ButtonLoadingIndicator buttonIndicator = new ButtonLoadingIndicator(this);
                PaymentGateBanks bank = selectedBank;
                PaymentGate gate = bank.paymentGate;
                // The charge goes to the bank's own paymentGate rather than to selectedGate.
                ApiUtils.requestCharge(buttonIndicator, gate.id, bank.bankId, price,
                        -1L, null, 0L, new PaymentSubmitCallback(this, gate));
            }
        }
        // Reached by cancel, by ordinal 5 and after a bank charge request is sent.
        dismiss();
    }

}
