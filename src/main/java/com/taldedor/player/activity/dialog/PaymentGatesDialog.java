/*
 * Lets the user pay a price, for an invoice or a product, by picking a payment gate and, for some
 * gates, a bank. onCreate fetches the user's credit, and CreditCheckCallback stores it in credit,
 * then either calls requestGates or asks first and calls confirm. OK routes the checked button's
 * tag to submitGate or submitBank, and a gate needing a bank first replaces the gate buttons with
 * bank buttons. Every charge uses price minus credit, and results go to the listener given at
 * construction.
 */
package com.taldedor.player.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.PaymentGatewayActivity;
import com.taldedor.player.data_access.structure.PaymentGate;
import com.taldedor.player.data_access.structure.PaymentGateBanks;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ResultCallback;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PaymentGatesDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Invoice form: productId stays -1, so the gate request carries only sell_group_id.
     */
    public PaymentGatesDialog(Activity activity, double price, long invoiceId, ResultCallback listener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.listener = listener;
        this.price = price;
        this.invoiceId = invoiceId;
    }

    /**
     * Product form: invoiceId stays 0, so the gate request carries product_id only when productId
     * is positive, and the discount code goes with each charge.
     */
    public PaymentGatesDialog(Activity activity, double price, long productId, String discountCode, ResultCallback listener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.listener = listener;
        this.price = price;
        this.productId = productId;
        this.discountCode = discountCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, since Android rejects it once content
        // is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setContentView(R.layout.dlg_payment_gates);

        setCancelable(true);

        titleView = (TextView) findViewById(R.id.txtTitle);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        okButton = (TextView) findViewById(R.id.btnOk);
        gatesGroup = (RadioGroup) findViewById(R.id.rgpPaymentGates);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The gate list is not requested here; CreditCheckCallback requests it once the credit is
        // known.
        ApiUtils.fetchCredit(new LoadingIndicator(this), new CreditCheckCallback(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        // The window is 90% of the screen wide, for example 972 px on a 1080 px screen, and its
        // height wraps the content.
        window.setLayout((int) (ApiUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            //---- cancel -------------
            dismiss();

        } else if (view == okButton) {
            //---- ok -------------
            final View selectedButton = findViewById(gatesGroup.getCheckedRadioButtonId());
            if (selectedButton == null || selectedButton.getTag() == null) {
                PlayerApp.showLongToast(activity.getString(R.string.payment_lbl_select_payment_gateway));
                return;
            }
            // Gate buttons carry a PaymentGate and bank buttons a PaymentGateBanks. Any other tag
            // does nothing.
            if (selectedButton.getTag() instanceof PaymentGate) {
                PaymentGate gate = (PaymentGate) selectedButton.getTag();
                submitGate(gate);

            } else if (selectedButton.getTag() instanceof PaymentGateBanks) {
                PaymentGateBanks bank = (PaymentGateBanks) selectedButton.getTag();
                submitBank(bank);
            }
        }
    }

    /**
     * Builds the path from whichever id is set. productId 7 with invoiceId 0 gives
     * gate?product_id=7, productId -1 with invoiceId 12 gives gate?sell_group_id=12, and neither
     * gives gate?. A RuntimeException from the request is logged and the dialog stays open with no
     * gates.
     */
    final void requestGates() {
        LoadingIndicator indicator = new LoadingIndicator(this);
        GateListCallback callback = new GateListCallback(this);
        List list = TextFormatter.listOf("1");
        list.add(TextFormatter.newBuilder("gate?")
                .append(productId <= 0 ? "" : TextFormatter.concat("product_id=", productId))
                .append(invoiceId > 0 ? TextFormatter.concat("sell_group_id=", invoiceId) : "").toString());
        try {
            ServerApi.get(indicator, list, null, callback);
        } catch (RuntimeException e) {
            TextFormatter.logError(e);
        }
    }

    /**
     * The user accepted the credit prompt: the gates are listed, with paying from credit first
     * when the credit covers the price.
     */
    final void confirm() {
        requestGates();
    }

    /**
     * Acts on the ordinal of the gate's interaction level. Ordinals 0, 1, 3 and 5 finish the flow
     * and dismiss the dialog. Ordinal 2 loads the gate's banks and keeps the dialog open for them,
     * and any other ordinal returns with the dialog still open.
     */
    void submitGate(PaymentGate gate) {
        // Dispatch on the position of the gate's interaction level
        switch (gate.interactionLevels.ordinal()) {
            case 0:
                listener.onResult(gate);
                break;
            case 1:
            case 3:
                // The amount is price minus credit, for example 50000 - 30000 = 20000.
                ApiUtils.openChargePage(activity, gate.id, price - credit, productId, discountCode, invoiceId);
                break;
            case 5:
                // The Intent is handed to the listener, not started here, so the caller decides
                // how to launch PaymentGatewayActivity.
                Intent intent = new Intent(activity, PaymentGatewayActivity.class);
                intent.putExtra("invoiceId", invoiceId);
                intent.putExtra("productId", productId);
                intent.putExtra("discountCode", discountCode);
                intent.putExtra("price", price - credit);
                intent.putExtra("gateId", gate.id);
                listener.onResult(intent);
                break;
            case 2:
                // Returning skips the dismiss below, so the bank buttons can be shown in this
                // dialog.
                ApiUtils.initializeGate(new LoadingIndicator(this), gate.id, new BankListCallback(this, gate));
                return;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Replaces the gate buttons with one button per bank. No new button is checked here, so OK
     * shows the selection toast until the user picks one.
     */
    final void showBanks(ArrayList<PaymentGateBanks> banksList) {
        gatesGroup.removeAllViewsInLayout();

        for (PaymentGateBanks bank : banksList) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Hides the standard radio circle, since the indicator is drawn as the right compound
            // drawable. Lollipop and older get a transparent resource, while newer versions take
            // null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                radioButton.setButtonDrawable(android.R.color.transparent);
            } else {
                radioButton.setButtonDrawable(null);
            }
            radioButton.setBackground(null);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_radio_app_color, 0);
            radioButton.setText(bank.name);
            radioButton.setTag(bank);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            radioButton.setTextColor(getContext().getResources().getColor(R.color.gray_normal));
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            gatesGroup.addView(radioButton);
        }
        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Appends one button per gate without clearing the group. The first button added to an empty
     * group is checked, so three gates into an empty group leave the first one selected.
     */
    void showGates(ArrayList<PaymentGate> gatesList) {
        for (PaymentGate gate : gatesList) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                radioButton.setButtonDrawable(android.R.color.transparent);
            } else {
                radioButton.setButtonDrawable(null);
            }
            radioButton.setBackground(null);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_radio_app_color, 0);
            radioButton.setText(gate.name);
            radioButton.setTag(gate);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            radioButton.setTextColor(getContext().getResources().getColor(R.color.gray_normal));
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            gatesGroup.addView(radioButton);
            if (gatesGroup.getChildCount() == 1)
                radioButton.setChecked(true);
        }

        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Requests a charge of price minus credit through the bank's gate and dismisses at once. The
     * reply reaches the listener through PaymentGateCallback.
     */
    void submitBank(PaymentGateBanks bank) {
        PaymentGate gate=bank.paymentGate;
        ApiUtils.requestCharge(new LoadingIndicator(this), gate.id, bank.bankId, price - credit, productId, discountCode, invoiceId, new PaymentGateCallback(this, gate));
        dismiss();
    }

    TextView titleView;
    TextView okButton;
    RadioGroup gatesGroup;
    double price;
    Activity activity;
    final ResultCallback listener;
    /**
     * Stays 0 until CreditCheckCallback finds credit in the active currency, so charges then use
     * the full price.
     */
    double credit = 0;
    private TextView cancelButton;
    private long invoiceId;
    /**
     * -1 marks no product; requestGates sends product_id only when it is positive.
     */
    private long productId = -1;
    private String discountCode;
}
