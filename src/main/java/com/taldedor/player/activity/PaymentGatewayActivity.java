/*
 * Buys account credit through an in-app market billing client and reports each bought charge to
 * the server. Unless the launching intent carries ready HTML, onCreate shows a fixed message page.
 * selectPrice then maps the requested price onto a fixed list of purchasable charge steps, storing
 * the amount in chargeAmount and the product key in the static chargeKey. purchase shows a
 * blocking spinner and connects billing, after which the inventory callback reads chargeKey to
 * either reuse an owned charge or launch the purchase flow. Flow results come back through
 * onActivityResult with request code 1434. A bought charge is posted by sendPurchaseToServer and
 * consumed through consumePurchase, and onDestroy releases the billing client.
 */
package com.taldedor.player.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;

import billing.BillingClient;
import billing.Purchase;

import ir.mehr.app.R;

import java.util.ArrayList;

import market.billing.config.BillingSetupConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGatewayActivity extends AvaaActivity {
    /**
     * Product key of the charge being bought, static so the inventory callback can read it with no
     * activity reference. selectPrice overwrites it as "Charge" plus the chosen step, e.g.
     * "Charge7500".
     */
    static String chargeKey = "Charge100";
    ImageView loadingImage;
    /**
     * Purchasable charge amounts, filled in onCreate in ascending order, which the linear search
     * in selectPrice depends on.
     */
    int[] priceSteps;
    int gateId;
    long productId;
    String discountCode;
    /**
     * Price requested by the intent; it may fall between steps, unlike chargeAmount, which is the
     * step actually bought and sent to the server.
     */
    double price;
    long invoiceId;
    BillingClient billingClient;
    TextView urlText;
    private ImageView backButton;
    private WebView portalWebView;
    private double chargeAmount;
    /**
     * Handed to the purchase flow as its result listener when the inventory callback launches a
     * purchase.
     */
    BillingClient.BillingListener billingListener = new PaymentResultListener(this);

    /**
     * Reports whether a package with the given name is installed: a NameNotFoundException from the
     * package manager counts as not installed.
     */
    static boolean isPackageInstalled(PaymentGatewayActivity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Posts a market purchase to the charge endpoint with a wait indicator, and
     * ChargeRequestCallback receives the answer along with the purchase. The price sent is
     * chargeAmount, the rounded step, not the requested price.
     */
    private void sendPurchaseToServer(final Purchase purchase) {
        ProgressIndicator progressIndicator = PlayerApp.newWaitTask(this);

        int gateId = this.gateId;
        long productId = this.productId;
        String discountCode = this.discountCode;
        double price = chargeAmount;
        long invoiceId = this.invoiceId;
        ChargeRequestCallback callback = new ChargeRequestCallback(this, purchase);
        ArrayList path = new ArrayList();
        path.add("1");
        path.add("html/charge");

        try {
            JSONObject obj = new JSONObject();
            obj.put("gate_id", gateId);
            obj.put("price", price);
            // The market's proof of purchase goes nested under "data": SKU, token, raw purchase
            // JSON and its signature.
            JSONObject data = new JSONObject();
            obj.put("data", data);
            data.put("sku", purchase.getSku());
            data.put("purchase_token", purchase.getToken());
            data.put("original_json", purchase.getOriginalJson());
            data.put("signature", purchase.getSignature());
            // Optional targets are only sent when set: ids of zero or less and a null discount
            // code are left out, so a plain charge carries only gate, price, data and shop.
            if (productId > 0) {
                obj.put("product_id", productId);
            }
            if (invoiceId > 0) {
                obj.put("sell_group_id", invoiceId);
            }
            if (discountCode != null) {
                obj.put("discount_code", discountCode);
            }
            obj.put("shop_id", AppSettings.getInstance().getShopId());
            ServerApi.post(progressIndicator, path, obj, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_banks_portal);

        backButton = (ImageView) findViewById(R.id.btnBack);
        // In right-to-left layouts the back arrow is turned to point the other way.
        if (AppSettings.getInstance().isRtl()) {
            backButton.setRotation(180);
        }

        // Indexes 0 to 119 hold 2500 up to 300000 in steps of 2500, and the last two add 400000
        // and 500000, so 500000 is the largest buyable charge.
        priceSteps = new int[122];
        for (int i = 0; i < 120; i++)
            priceSteps[i] = (i + 1) * 2500;
        priceSteps[120] = 400000;
        priceSteps[121] = 500000;
        AppSettings.getInstance();

        urlText = (TextView) findViewById(R.id.urlTextView);
        portalWebView = (WebView) findViewById(R.id.wvBanksPortal);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);

        String html_text;
        // Prepared HTML from the intent is shown as it is, and selectPrice is not run in that
        // case.
        if (getIntent().hasExtra("html_text")) {
            html_text = getIntent().getStringExtra("html_text");
            getIntent().getStringExtra("success_url");
            getIntent().getStringExtra("failed_url");
        } else {
            // Otherwise a centered page with the pay-by-market message is built, and price
            // selection follows right after.
            html_text = new StringBuilder(
                    "<html><HEAD>" +
                            "<style type='text/css'>@font-face {font-family: myFont; src: " +
                            "url('adobe.ttf')}</style></HEAD>" +
                            "<body style='direction: rtl; font-family: myFont; font-size: 14pt; " +
                            "padding: 0 0 20px 0; text-align: center;'>" +
                            "<div style='width:270px;height:70px;position:absolute;left:50%;top:50%;" +
                            "margin:-35px 0 0 -135px;'><p>").append(StringUtils.formatResource(R.string.payment_msg_pay_by_market, ""))
                            .append("</p>" +
                                    "</div></body>" +
                                    "</html>").toString();
            selectPrice();
        }

        portalWebView.setWebChromeClient(new PaymentWebChromeClient(this));
        portalWebView.setWebViewClient(new PaymentWebViewClient(this));
        String html = PersianTextUtils.prepareText(html_text, new int[0]);
        WebSettings settings = portalWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);

        portalWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", "");

        // Saving favicon for the app
        WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).getPath());
        PersianTextUtils.applyActivityFontFace(PaymentGatewayActivity.this, "IRANSansMobile.ttf");
    }

    /**
     * Reads the purchase parameters from the intent and finds, by linear search, the first step
     * not below the requested price. An exact match buys at once. A price above every step offers
     * the top step. Any other price offers the next step up, together with the overpayment.
     */
    private void selectPrice() {
        productId = getIntent().getLongExtra("productId", 0);
        discountCode = getIntent().getStringExtra("discountCode");
        invoiceId = getIntent().getLongExtra("invoiceId", 0);
        gateId = getIntent().getIntExtra("gateId", 0);
        price = getIntent().getDoubleExtra("price", 0);

        // Example: price 6000 passes 2500 and 5000 and stops at index 2 (7500). Price 5000 stops
        // at index 1 on an exact match. Price 600000 runs past all 122 steps, leaving index equal
        // to the length.
        int index = 0;
        while (index < priceSteps.length) {
            if (price > priceSteps[index])
                index++;
            else
                break;
        }

        AlertDialog2 dlg;
        View.OnClickListener cancelListener;

        // Price above 500000: the largest step is offered even though it is less than requested,
        // and confirm and cancel use their own listeners.
        if (index == priceSteps.length) {
            chargeAmount = priceSteps[index - 1];
            chargeKey = new StringBuilder("Charge").append(priceSteps[index - 1]).toString();
            dlg = new AlertDialog2(PaymentGatewayActivity.this, "",
                    StringUtils.formatResource(R.string.payment_msg_bazaar_out_of_price,
                            PersianTextUtils.formatPrice(chargeAmount, true)));
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, R.string.public_lbl_confirm,
                    new PaymentConfirmClickListener(this, dlg));
            cancelListener = new PaymentCancelClickListener(this, dlg);
        } else if (price == priceSteps[index]) {
            chargeAmount = price;
            chargeKey = new StringBuilder("Charge").append((int) price).toString();
            purchase(null);
            return;
        } else {
            // Next step up: price 6000 offers 7500 and shows the 1500 difference. A price of zero
            // or less also lands here, with the 2500 step.
            chargeAmount = priceSteps[index];
            chargeKey = new StringBuilder("Charge").append(priceSteps[index]).toString();
            dlg = new AlertDialog2(PaymentGatewayActivity.this, "",
                    StringUtils.formatResource(R.string.payment_msg_bazaar_nearest_price,
                            PersianTextUtils.formatPrice(chargeAmount, true),
                            PersianTextUtils.formatPrice(chargeAmount - price, true)));
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, R.string.public_lbl_confirm,
                    new PurchaseClickListener(this, dlg));
            cancelListener = new CancelPaymentClickListener(this, dlg);
        }

        // Both non-exact branches share this cancel button and showing the dialog, since the exact
        // branch has already returned.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.public_lbl_cancel, cancelListener);
        dlg.show();
    }

    /**
     * A purchase flow bought the charge product: it is reported to the server like an owned one,
     * and consumed once the server has answered.
     */
    void finishChargeAccount(Purchase purchase) {
        sendPurchaseToServer(purchase);
    }

    // Lets the billing callbacks submit a purchase through the private sender.
    static void sendPurchase(PaymentGatewayActivity activity, Purchase purchase) {
        activity.sendPurchaseToServer(purchase);
    }

    /**
     * Runs the runnable at once when a client exists. Otherwise it creates the client and hands
     * the runnable to the setup callback, so the caller's work waits for setup. A null runnable is
     * skipped on the existing-client path.
     */
    private void connectBilling(final Runnable runnable) {
        if (billingClient != null) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            billingClient = new BillingClient(
                    "YOUR_BAZAAR_RSA_PUBLIC_KEY",
                    this
            );
            billingClient.startSetup(new PaymentGatewayCallback(this, runnable), BillingSetupConfig.setupMode.intValue());
        }
    }

    /**
     * Consumes the purchase through the billing client; without a client the activity ends with
     * RESULT_CANCELED instead.
     */
    protected void consumePurchase(Purchase purchase) {
        if (billingClient != null) {
            billingClient.consume(purchase, new ConsumeCallback(this));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1434 is the request code the purchase flow is launched with. If the client is gone,
        // billing is reconnected and the result is replayed once setup finishes.
        if (requestCode == 1434) {
            if (billingClient == null) {
                connectBilling(new ActivityResultRunnable(this, requestCode, resultCode, data));
            } else if (billingClient.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        } else if (requestCode == 4798) {
            selectPrice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is disposed and cleared, so a later connectBilling would build a new one.
        if (billingClient != null) {
            billingClient.dispose();
        }
        billingClient = null;
    }

    /**
     * Shows a spinner the user cannot cancel, then connects billing; the inventory callback
     * dismisses it once the check returns.
     */
    public void purchase(View view) {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.public_msg_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        connectBilling(new PaymentMarketRunnable(this, progressDialog));
    }
}
