/*
 * Shows the basket for one invoice and runs checkout from it. Every onResume, and any RESULT_OK
 * for request code 1, calls loadBasket, and the response handler fills fields such as products,
 * transportMethods and the totals. buyClicked then checks, in order, the address confirmation, the
 * transport choice and the address requirement before it submits the address, opens the payment
 * gateway dialog or submits the sell group. The address values, addressUnsaved and addressRequired
 * are static, so all instances share them and they survive re-creation; only invoiceId goes into
 * the saved instance state.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.dialog.DiscountCodeDialog;
import com.taldedor.player.activity.dialog.PaymentGatesDialog;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.BasketProduct;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.widget.AnchoredPopup;
import com.taldedor.player.widget.RadioGroup;
import com.bumptech.glide.Glide;

import app.util.ApiUtils;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketActivity extends AvaaActivity {

    ImageView productLoadingImage;
    /**
     * Sent with every basket request; onCreate restores it from the "invoiceId" key and
     * onSaveInstanceState writes it back under the same key.
     */
    long invoiceId;
    LinearLayout invoiceLayout, addressLayout, transportMethodsLayout, descriptionLayout, shipmentCostLayout, itemsLayout;
    LinearLayout emptyLayout, basketMessageLayout;
    TextView priceText, discountText, shipmentCostText, finalPriceText;
    private LinearLayout applyAddressLayout;
    private ImageView removeAllButton;
    /**
     * Summary amounts; shipmentCost is also handed to the payment gateway dialog and, in
     * buyClicked, decides whether payment is needed.
     */
    double totalPrice, finalPrice, discountAmount, shipmentCost;
    EditText addressEdit, postalCodeEdit, phoneEdit, recipientEdit;
    /**
     * True while the address edits have not been registered; together with hasDeliveryItem it
     * makes buyClicked ask for confirmation first. Being static, it is shared by every instance.
     */
    private static boolean addressUnsaved;
    /**
     * When true, buyClicked submits the address rather than going on to payment.
     */
    static boolean addressRequired;
    boolean hasDeliveryItem = false;
    private TextView titleText;
    private ImageView menuButton;
    EditText discountEdit;
    /**
     * Address values sent by registerAddressClicked and buyClicked; description is re-read from
     * descriptionEdit just before each send, while the others are sent as stored.
     */
    static String provinceName, cityName, phone, postalCode, addressText, description, recipientFullName;
    /**
     * cityClicked refuses to fetch cities while provinceId is zero or negative.
     */
    static int provinceId, cityId;
    RadioGroup transportMethodGroup;
    JSONArray transportMethods;
    String shipmentMethodName;
    String notice;
    BasketProduct[] products;
    TextWatcher editWatcher = new BasketTextWatcher(this);
    /**
     * While true, buyClicked stops with a prompt; showTransportMethods clears it when a row
     * matches the selected id.
     */
    boolean transportUnselected = false;
    EditText descriptionEdit;
    TextView buyButton, cancelDiscountButton, discountButton;
    TextView cityText, provinceText;
    TextView basketMessageText;
    private EditText bookCodeEdit;
    TextWatcher priceWatcher = new PriceTextWatcher(this);

    /**
     * Requests the summary for invoiceId with the loading animation, and BasketResponseHandler
     * applies the result; onResume and onActivityResult both call it.
     */
    final void loadBasket() {
        ShopApi.fetchBasketSummary(new BasketLoadingAnimation(this), invoiceId, new BasketResponseHandler(this));
    }

    // Fills the transport method group from the JSON list and checks the method with selectedId.
    static void showTransportMethods(BasketActivity activity, JSONArray methods, int selectedId) {
        // Clearing first lets each reload rebuild the rows without duplicating earlier ones.
        activity.transportMethodGroup.removeAllViews();
        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i = 0; i < methods.length(); i++) {
            try {
                JSONObject method = methods.getJSONObject(i);
                View row = inflater.inflate(R.layout.row_transport_methods, null);
                RadioButton radio = (RadioButton) row.findViewById(R.id.radio);
                TextView titleView = (TextView) row.findViewById(R.id.txtTitle);
                TextView priceView = (TextView) row.findViewById(R.id.txtPrice);
                ImageView iconView = (ImageView) row.findViewById(R.id.imgIcon);
                int methodId = method.getInt("id");
                // The radio's view id becomes the server's method id, so the id the group reports
                // as checked is the chosen method's id.
                radio.setId(methodId);
                // If no row matches selectedId, nothing is checked and transportUnselected keeps
                // its earlier value.
                if (methodId == selectedId) {
                    radio.setChecked(true);
                    activity.transportUnselected = false;
                }
                Glide.with(activity).load(method.getString("icon_url")).asBitmap().into(iconView);
                priceView.setText(PersianTextUtils.formatNumberString(method.getString("price")));
                titleView.setText(method.getString("name"));
                // A tap anywhere on the row goes through the listener, which gets the row's radio.
                row.setOnClickListener(new BasketRadioClickListener(activity, radio));
                activity.transportMethodGroup.addView(row);
            } catch (JSONException e) {
                PlayerApp.reservedPair("AVA_ACTIVITY", e.getMessage());
            }
        }
    }

    public void buyClicked(View btnBuy) {
        // Each check returns early. First, an unsaved address with delivery items needs
        // confirmation; then a transport method must be chosen.
        if (needsShipmentConfirm()) {
            AlertDialog2 confirmShipmentDialog = new AlertDialog2(this,
                    null,
                    "\u0622\u062f\u0631\u0633 \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u06a9\u0631\u062f\u0647 \u0648 \u0647\u0632\u06cc\u0646\u0647 \u0627\u0631\u0633\u0627\u0644 \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
            confirmShipmentDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    R.string.public_lbl_confirm,
                    new BasketDialogDismissListener3(this, confirmShipmentDialog));
            confirmShipmentDialog.show();
            return;
        }

        if (transportUnselected) {
            AlertDialog2 selectTranposrtation = new AlertDialog2(this,
                    null,
                    "\u0644\u0637\u0641\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u0634\u06cc\u0648\u0647 \u0647\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
            selectTranposrtation.setButton(AlertDialog.BUTTON_POSITIVE,
                    R.string.public_lbl_confirm,
                    new DialogDismissListener(this, selectTranposrtation));
            selectTranposrtation.show();
            return;
        }

        // When an address is required, the stored address plus the current description go to the
        // server, and BasketListener handles the reply instead of payment opening here.
        if (isAddressRequired()) {
            description = descriptionEdit.getText().toString();
            ShopApi.submitBasketAddress(new BasketLoadingAnimation(this),
                    invoiceId,
                    recipientFullName,
                    phone,
                    provinceId,
                    cityId,
                    postalCode,
                    addressText,
                    description,
                    new BasketListener(this));
        } else {
            // Payment opens when no shipment method name is set or shipment costs more than zero.
            // For example, a named method with cost 0 skips payment and submits the sell group
            // directly with createShipmentCallback.
            if (shipmentMethodName == null || shipmentCost > 0) {
                final PaymentGatesDialog dlg = new PaymentGatesDialog(this, shipmentCost, invoiceId, new BasketPaymentResultListener(BasketActivity.this));
                dlg.setOnDismissListener(new BasketDismissListener(BasketActivity.this));
                dlg.show();
            } else
                ShopApi.submitSellGroup(new BasketLoadingAnimation(this), invoiceId, createShipmentCallback());
        }
    }

    public void cancelDiscountClicked(View flContinueButton) {
        // Cancels the discount by submitting an empty code for the invoice.
        ShopApi.submitBasketDiscount(new BasketLoadingAnimation(this), invoiceId, "", new BasketJsonCallback(this));
    }

    public void cityClicked(View btnCity) {
        // Cities are fetched per province, so a province must be picked first.
        if (provinceId <= 0) {
            showNotice(getString(R.string.player_lbl_address_choose_province_first));
        } else {
            ShopApi.fetchCities(new BasketLoadingAnimation(this), provinceId, new BasketCityListCallback(this));
        }
    }

    @Override
    public void onClick(View view) {
        // Every click goes to the base class first. The back button is registered with this
        // listener but is handled only by the base class, since just remove-all and the menu
        // button are compared here.
        super.onClick(view);
        if (view == removeAllButton) {
            // Remove-all asks for confirmation; Yes goes through BasketPurchaseClickListener and
            // No only dismisses.
            AlertDialog2 alert = new AlertDialog2(this,
                    getString(R.string.public_delete_all_items_lbl),
                    getString(R.string.delete_item_total));
            alert.setButton(AlertDialog.BUTTON_POSITIVE,
                    R.string.public_lbl_yes,
                    new BasketPurchaseClickListener(this, alert));
            alert.setButton(AlertDialog.BUTTON_NEGATIVE,
                    R.string.public_lbl_no,
                    new DialogDismissListener(this, alert));
            alert.show();
        } else if (view == menuButton) {
            final AnchoredPopup dlg = new AnchoredPopup(view);
            View menuView = dlg.inflateLayout(R.layout.qa_menu_basket);
            TextView txtEnterCode = (TextView) menuView.findViewById(R.id.txtEnterCode);

            // The menu's enter-code entry opens the same book code dialog as the "BookCode" intent
            // action, then closes the popup.
            txtEnterCode.setOnClickListener(v -> {
                bookCodeClickedDailog(view);
                dlg.dismiss();
            });
            // The popup offset depends on layout direction: the first argument is -132 dp for
            // right-to-left and 115 dp otherwise, the second is 10 dp, both converted to pixels.
            if (AppSettings.getInstance().isRtl())
                dlg.showBelowAnchor(ApiUtils.appDpToPixels(-132), ApiUtils.appDpToPixels(10));
            else
                dlg.showBelowAnchor(ApiUtils.appDpToPixels(115), ApiUtils.appDpToPixels(10));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_basket);
        // Only invoiceId is restored here; the rest comes from the static fields or from the
        // reload in onResume.
        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("invoiceId"))
                invoiceId = savedInstanceState.getLong("invoiceId", 0);
        titleText = (TextView) findViewById(R.id.txtTitle);
        TextView priceTitle = (TextView) findViewById(R.id.txtPriceTitle);
        // Appends the currency name in parentheses to the price title, e.g. "Price" becomes "Price
        // (X)" for currency X.
        priceTitle.setText(priceTitle.getText() + " (" + AppSettings.getInstance().getCurrencyName() + ")");
        ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
        removeAllButton = (ImageView) findViewById(R.id.btnRemoveAll);
        ImageView back = (ImageView) findViewById(R.id.btnBack);
        // The back arrow is turned 180 degrees for right-to-left layouts.
        if (AppSettings.getInstance().isRtl())
            back.setRotation(180);
        productLoadingImage = (ImageView) findViewById(R.id.imgProductLoading);
        back.setOnClickListener(this);
        removeAllButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        priceText = (TextView) findViewById(R.id.priceTextView);
        discountText = (TextView) findViewById(R.id.discountTextView);
        shipmentCostText = (TextView) findViewById(R.id.shipmentCostTextView);
        finalPriceText = (TextView) findViewById(R.id.finalPriceTextView);
        cityText = (TextView) findViewById(R.id.cityTextView);
        provinceText = (TextView) findViewById(R.id.provinceTextView);
        basketMessageLayout = (LinearLayout) findViewById(R.id.lytBasketMessage);
        basketMessageText = (TextView) findViewById(R.id.txtBasketMessage);
        addressEdit = (EditText) findViewById(R.id.addressTextView);
        postalCodeEdit = (EditText) findViewById(R.id.postalCodeTextView);
        phoneEdit = (EditText) findViewById(R.id.phoneTextView);
        discountEdit = (EditText) findViewById(R.id.edtDiscount);
        bookCodeEdit = (EditText) findViewById(R.id.edtCodeBook);
        recipientEdit = (EditText) findViewById(R.id.recipientTextView);
        descriptionEdit = (EditText) findViewById(R.id.descriptionTextView);

        buyButton = (TextView) findViewById(R.id.btnBuy);
        discountButton = (TextView) findViewById(R.id.btnDiscount);
        cancelDiscountButton = (TextView) findViewById(R.id.btnCancelDiscount);
        invoiceLayout = (LinearLayout) findViewById(R.id.lytInvoice);
        addressLayout = (LinearLayout) findViewById(R.id.lytAddress);
        transportMethodsLayout = (LinearLayout) findViewById(R.id.lytTransportMethods);
        transportMethodGroup = (RadioGroup) findViewById(R.id.rgTransportMethods);
        descriptionLayout = (LinearLayout) findViewById(R.id.lytDescription);
        applyAddressLayout = (LinearLayout) findViewById(R.id.lytApplyAddress);
        shipmentCostLayout = (LinearLayout) findViewById(R.id.lytShipmentCost);
        itemsLayout = (LinearLayout) findViewById(R.id.lytItems);
        transportMethodGroup.setOnCheckedChangeListener(new BasketRadioGroupListener(this));
        // An intent with the "BookCode" action opens the book code dialog at once; clearing the
        // action keeps it from opening again when the same intent is read later.
        if ("BookCode".equals(getIntent().getAction())) {
            getIntent().setAction(null);
            bookCodeClickedDailog(null);
        }
        // The font is applied to the whole activity and then again to the title and basket message
        // views.
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(titleText, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(basketMessageText, "IRANYekanMobileRegular.ttf");

        discountEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    public void provinceClicked(View btnProvince) {
        ShopApi.fetchProvinces(new BasketLoadingAnimation(this), new ProvincesCallback(this));
    }

    public void registerAddressClicked(View flAddressButton) {
        // Sends the same request as the address branch of buyClicked, but BasketAddressCallback
        // handles the reply.
        description = descriptionEdit.getText().toString();
        ShopApi.submitBasketAddress(new BasketLoadingAnimation(this),
                invoiceId,
                recipientFullName,
                phone,
                provinceId,
                cityId,
                postalCode,
                addressText,
                description,
                new BasketAddressCallback(this));
    }

    /**
     * The negative button leads to order follow-up, the positive one dismisses, and
     * BasketDismissListener3 runs on any dismissal.
     */
    final void showThanksDialog() {
        AlertDialog2 msgDlg = new AlertDialog2(this,
                getString(R.string.shop_msg_thanks_shpoing),
                getString(R.string.shop_msg_basket_will_send));
        msgDlg.setButton(AlertDialog.BUTTON_NEGATIVE,
                R.string.shop_lbl_orders_follow_up,
                new BasketOrdersClickListener(this));
        msgDlg.setButton(AlertDialog.BUTTON_POSITIVE, R.string.public_lbl_confirm, new DialogDismissClickListener(this, msgDlg));
        msgDlg.setOnDismissListener(new BasketDismissListener3(this));
        msgDlg.show();
    }

    final ResponseCallback createShipmentCallback() {
        // buyClicked uses this when a named shipment method costs nothing and payment is skipped.
        return new BasketResponseDialogHandler(this);
    }

    final ProgressIndicator createProgressCallback() {
        // Returns a new loading animation on each call.
        return new BasketLoadingAnimation(this);
    }

    static void showNoticeFor(BasketActivity activity, String msg) {
        activity.showNotice(msg);
    }

    void showNotice(String msg) {
        // A notice dialog with a single confirm button that BasketDismissListener2 handles.
        AlertDialog2 dlg = new AlertDialog2(this,
                getResources().getString(R.string.public_lbl_notice),
                msg,
                false);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.public_lbl_confirm),
                new BasketDismissListener2(this, dlg));
        dlg.show();
    }

    public boolean needsShipmentConfirm() {
        return hasDeliveryItem && addressUnsaved;
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    /**
     * Binds one basket product to its row view and wires the row's click targets.
     */
    protected void bindProductView(BasketProduct product, View row) {
        ((TextView) row.findViewById(R.id.txtTitle)).setText(product.getName());
        ((TextView) row.findViewById(R.id.txtCount)).setText(String.valueOf(product.getOrderCount()));

        TextView priceText = (TextView) row.findViewById(R.id.txtPrice);
        priceText.setText(PersianTextUtils.formatPrice(product.getPrice(), false));
        TextView discountText = (TextView) row.findViewById(R.id.txtDiscount);
        // The price is struck through and the discounted price shown only when the discounted
        // price is lower; an equal or higher value hides the discount text.
        if (product.getDiscountedPrice() < product.getPrice()) {
            priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(PersianTextUtils.formatPrice(product.getDiscountedPrice(), false));
        } else
            discountText.setVisibility(View.GONE);
        // Rows open the product only when the content id is above zero.
        if (product.getContentId() > 0)
            row.setOnClickListener(new BasketProductClickListener(this, product));

        TextView formatText = (TextView) row.findViewById(R.id.txtType);
        // Bit 0x10 of the binary format id picks the layout. With it clear, e.g. 0x0F, the count
        // controls are hidden and the format name is shown; with it set, e.g. 0x1F, the format
        // label is hidden and the add and remove buttons get listeners.
        if ((product.getBinaryFormatId() & 0x10L) == 0) {
            row.findViewById(R.id.lytCount).setVisibility(View.GONE);
            formatText.setVisibility(View.VISIBLE);
            formatText.setText(ProductFormatType.getNameById(product.getFormatId()));
        } else {
            formatText.setVisibility(View.GONE);

            row.findViewById(R.id.addIconTextView).setOnClickListener(new BasketPayClickListener(this, product));
            row.findViewById(R.id.removeIconTextView).setOnClickListener(new BasketBuyClickListener(this, product));
        }
        // Every row gets the remove-all-of-item listener, whatever its format.
        row.findViewById(R.id.removeAllIconTextView).setOnClickListener(new BasketProductClickListener2(this, product));
        PersianTextUtils.applyFontRecursive(row, "IRANYekanMobileRegular.ttf");
    }

    public void bookCodeClicked(View btnBookCodeSend) {
        // The code is trimmed, so blank input sends nothing; the serial goes to the server without
        // the invoice id.
        String bookCode = bookCodeEdit.getText().toString().trim();
        if (bookCode != null && !bookCode.equals("")) {
            ProgressIndicator progress = PlayerApp.newWaitTask(this);
            long currentInvoiceId = invoiceId;
            ShopApi.submitBasketSerial(progress, bookCode, new BasketCallback(this));
        }
    }

    /**
     * Opens the code entry dialog with its hint. Cancel is handled by BookCodeCancelListener and
     * confirm by BasketCouponClickListener.
     */
    public void bookCodeClickedDailog(View v) {
        final DiscountCodeDialog dialog = new DiscountCodeDialog(this);
        dialog.setHint(getString(R.string.shop_lbl_insert_book_code));
        dialog.setButtonListener(DialogInterface.BUTTON_NEGATIVE,
                new BookCodeCancelListener(this, dialog));
        dialog.setButtonListener(DialogInterface.BUTTON_POSITIVE,
                new BasketCouponClickListener(this, dialog));
        dialog.show();
    }

    public void continueClicked(View btnBuy) {
        finish();
    }

    public void discountClicked(View discountButton) {
        // A blank code sends nothing; otherwise it is submitted for invoiceId with a wait
        // indicator, and BasketCallback3 handles the result.
        String discount = discountEdit.getText().toString().trim();
        if (discount != null && !discount.equals("")) {
            ShopApi.submitBasketDiscount(PlayerApp.newWaitTask(this), invoiceId, discount, new BasketCallback3(this));
        }
    }

    public void setAddressUnsaved(boolean addressUnsaved) {
        BasketActivity.addressUnsaved = addressUnsaved;

        // The apply-address layout is visible only while the address is unsaved.
        applyAddressLayout.setVisibility(addressUnsaved ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the basket; any other result leaves the
        // screen unchanged.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK))
            loadBasket();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the activity comes to the foreground, including right after onCreate, so
        // the basket is fetched on first start too.
        loadBasket();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore the invoice after re-creation.
        outState.putLong("invoiceId", invoiceId);
    }

    public void ordersClicked(View btnOrders) {
        // Opens the order list screen.
        startActivity(new Intent(this, OrderActivity.class));
    }

}
