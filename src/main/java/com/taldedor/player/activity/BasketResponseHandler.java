/*
 * Fills the basket screen from a server invoice response. An error or an empty product list shows
 * the empty layout and hides the invoice and buy button. With products, it rebuilds the item rows
 * and the session item count. Then, for an invoice state of 20 or more, it queues downloads and
 * leaves the screen; otherwise it fills the discount, address, transport and price views. It
 * writes many activity fields and static BasketActivity fields, and a JSONException stops filling
 * at the failing key with only a stack trace.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.taldedor.player.data_access.structure.BasketProduct;
import com.taldedor.player.download.DownloadManager;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BasketResponseHandler implements ResponseCallback {
    final BasketActivity activity;

    BasketResponseHandler(BasketActivity basketActivity) {
        activity = basketActivity;
    }

    @Override
    public void onError(int code, String description) {
        activity.showNotice(description);
        activity.invoiceLayout.setVisibility(View.GONE);
        activity.buyButton.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // Keys read with a plain getter are required: a missing data, products,
            // transport_methods or basket_message key throws, and nothing after it is filled.
            JSONObject invoice = result.getJSONObject("data");
            JSONArray products = invoice.getJSONArray("products");
            activity.transportMethods = invoice.getJSONArray("transport_methods");
            String basketMessage = invoice.getString("basket_message");
            if (!StringUtils.isEmpty(basketMessage)) {
                activity.basketMessageLayout.setVisibility(View.VISIBLE);
                activity.basketMessageText.setText(Html.fromHtml(basketMessage));
            } else {
                activity.basketMessageLayout.setVisibility(View.GONE);
            }
            if (products.length() > 0) {
                activity.invoiceLayout.setVisibility(View.VISIBLE);
                activity.buyButton.setVisibility(View.VISIBLE);
                activity.emptyLayout.setVisibility(View.GONE);
                // The flag and the rows are reset first because the loop only sets the flag and
                // only adds rows, so a repeated response would otherwise keep stale state.
                activity.hasDeliveryItem = false;
                activity.itemsLayout.removeAllViews();

                // count sums the order counts; for example, products with counts 1 and 3 store a
                // session count of 4.
                activity.products = new BasketProduct[products.length()];
                int count = 0;
                for (int i = 0; i < activity.products.length; i++) {
                    BasketProduct product = BasketProduct.fromJson(products.getJSONObject(i));
                    activity.products[i] = product;
                    count += product.getOrderCount();
                    // flag 0x10 marks an item that has to be delivered
                    if ((product.getBinaryFormatId() & 0x10L) > 0)
                        activity.hasDeliveryItem = true;
                    View productView = activity.getLayoutInflater().inflate(R.layout.row_basket_item, null);
                    // Each row is inserted at index 0, so rows appear in reverse response order,
                    // with the last product on top.
                    activity.itemsLayout.addView(productView, 0);
                    activity.bindProductView(product, productView);
                }
                UserSession.setCount(count);

                // An invoice state of 20 or more takes this branch: the session count is cleared,
                // every item without the delivery flag is handed to DownloadManager, and the
                // return skips all invoice, address and price setup below.
                if (invoice.getInt("state") >= 20) {
                    UserSession.setCount(0);
                    Intent intent;

                    BasketProduct lastProduct = null;
                    int downloadCount = 0;
                    boolean delivery = false;
                    for (BasketProduct product : activity.products) {
                        if ((product.getBinaryFormatId() & 0x10L) == 0) {
                            DownloadManager.getInstance().newDownload(product);
                            lastProduct = product;
                            downloadCount++;
                        } else {
                            delivery = true;
                        }
                    }

                    // Exactly one download item opens ShopContentDetailActivity for its content
                    // id, cast to int, with clear-top. More than one opens DownloadsActivity. Both
                    // cases finish this activity; with no download items it stays open.
                    if (downloadCount == 1) {
                        intent = new Intent(activity, ShopContentDetailActivity.class);
                        intent.putExtra("contentId", (int) lastProduct.getContentId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    } else if (downloadCount > 1) {
                        intent = new Intent(activity, DownloadsActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    // The thanks dialog is shown when any delivery item was present, including the
                    // cases that called finish above.
                    if (delivery) {
                        activity.showThanksDialog();
                    }
                    return;
                }

                // The fields hold keys other than their names suggest: shipmentMethodName holds
                // discount_code and finalPrice holds transport_cost. The rest of the method uses
                // them in that sense.
                activity.invoiceId = invoice.getLong("id");
                activity.shipmentMethodName = invoice.getString("discount_code");
                activity.finalPrice = invoice.getDouble("transport_cost");
                // With no discount code, the apply button and an empty, editable field are shown.
                // With a code, the cancel button is shown and the field is locked with the code in
                // it.
                if (StringUtils.isEmpty(activity.shipmentMethodName)) {
                    activity.cancelDiscountButton.setVisibility(View.GONE);
                    activity.discountButton.setVisibility(View.VISIBLE);
                    activity.discountEdit.setEnabled(true);
                    activity.discountEdit.setText("");
                } else {
                    activity.cancelDiscountButton.setVisibility(View.VISIBLE);
                    activity.discountButton.setVisibility(View.GONE);
                    activity.discountEdit.setText(activity.shipmentMethodName);
                    activity.discountEdit.setEnabled(false);
                }

                if (activity.hasDeliveryItem) {
                    activity.addressLayout.setVisibility(View.VISIBLE);
                    activity.transportMethodsLayout.setVisibility(View.VISIBLE);
                    activity.descriptionLayout.setVisibility(View.VISIBLE);
                    activity.shipmentCostLayout.setVisibility(View.VISIBLE);
                    // description and the address fields below are static on BasketActivity and
                    // are filled from the response only while still null, so values already held
                    // there take precedence over the server's.
                    if (invoice.has("description") && BasketActivity.description == null) {
                        BasketActivity.description = invoice.getString("description");
                    }
                    // Transport methods are shown only when the list is non-empty and the invoice
                    // marks them selectable. transport_method_id defaults to -1 when absent before
                    // being passed to showTransportMethods.
                    if (activity.transportMethods.length() > 0 && invoice.has("is_transport_method_selectable") && invoice.getBoolean("is_transport_method_selectable")) {
                        activity.transportUnselected = true;
                        int transportId = -1;
                        if (invoice.has("transport_method_id")) {
                            transportId = invoice.getInt("transport_method_id");
                        }
                        BasketActivity.showTransportMethods(activity, activity.transportMethods, transportId);
                    } else {
                        activity.transportMethodsLayout.setVisibility(View.GONE);
                    }

                    if (invoice.has("address")) {
                        JSONObject address = invoice.getJSONObject("address");
                        if (BasketActivity.recipientFullName == null) {
                            BasketActivity.recipientFullName = address.getString("recipient");
                        }
                        if (BasketActivity.phone == null) {
                            BasketActivity.phone = address.getString("phone");
                        }
                        // Province and city ids are copied together with their names, and only
                        // when the name is still null.
                        if (BasketActivity.provinceName == null) {
                            BasketActivity.provinceName = address.getString("province_name");
                            BasketActivity.provinceId = address.getInt("province_id");
                        }
                        if (BasketActivity.cityName == null) {
                            BasketActivity.cityName = address.getString("city_name");
                            BasketActivity.cityId = address.getInt("city_id");
                        }
                        if (BasketActivity.postalCode == null) {
                            BasketActivity.postalCode = address.getString("postal_code");
                        }
                        if (BasketActivity.addressText == null) {
                            BasketActivity.addressText = address.getString("address");
                        }
                    }

                    // The address counts as unsaved only when all five values equal the empty
                    // string; null values do not match.
                    if ("".equals(BasketActivity.provinceName) && "".equals(BasketActivity.cityName) && "".equals(BasketActivity.addressText) &&
                            "".equals(BasketActivity.phone) && "".equals(BasketActivity.postalCode)) {
                        // no address
                        activity.setAddressUnsaved(true);
                    }

                    activity.provinceText.setText(BasketActivity.provinceName);

                    activity.cityText.setText(BasketActivity.cityName);

                    // Each watcher is removed before the programmatic setText and added back
                    // afterwards. This keeps the fill from firing the watchers and keeps repeated
                    // responses from stacking duplicate listeners.
                    activity.recipientEdit.removeTextChangedListener(activity.editWatcher);
                    activity.recipientEdit.setText(BasketActivity.recipientFullName);
                    activity.phoneEdit.removeTextChangedListener(activity.editWatcher);
                    activity.phoneEdit.setText(BasketActivity.phone);
                    activity.postalCodeEdit.removeTextChangedListener(activity.editWatcher);
                    activity.postalCodeEdit.setText(BasketActivity.postalCode);
                    activity.addressEdit.removeTextChangedListener(activity.editWatcher);
                    activity.addressEdit.setText(BasketActivity.addressText);
                    activity.descriptionEdit.removeTextChangedListener(activity.priceWatcher);
                    activity.descriptionEdit.setText(BasketActivity.description);
                    activity.setAddressUnsaved(activity.needsShipmentConfirm());
                    PersianTextUtils.applyFontRecursive(activity.addressLayout, "IRANYekanMobileLight.ttf");
                    PersianTextUtils.applyFontRecursive(activity.transportMethodsLayout, "IRANYekanMobileLight.ttf");
                    PersianTextUtils.applyFontRecursive(activity.descriptionLayout, "IRANYekanMobileLight.ttf");

                    activity.recipientEdit.addTextChangedListener(activity.editWatcher);
                    activity.phoneEdit.addTextChangedListener(activity.editWatcher);
                    activity.postalCodeEdit.addTextChangedListener(activity.editWatcher);
                    activity.addressEdit.addTextChangedListener(activity.editWatcher);
                    activity.descriptionEdit.addTextChangedListener(activity.priceWatcher);
                } else {
                    activity.addressLayout.setVisibility(View.GONE);
                    activity.transportMethodsLayout.setVisibility(View.GONE);
                    activity.descriptionLayout.setVisibility(View.GONE);
                    activity.shipmentCostLayout.setVisibility(View.GONE);
                }

                // discountAmount is price, totalPrice is price minus discounted_price, and
                // shipmentCost is discountAmount minus totalPrice plus finalPrice. Example: price
                // 100000, discounted_price 80000 and transport_cost 5000 give a totalPrice of
                // 20000 and a shipmentCost of 85000. Without discounted_price, totalPrice keeps
                // its earlier value.
                activity.discountAmount = invoice.getDouble("price");
                if (invoice.has("discounted_price"))
                    activity.totalPrice = activity.discountAmount - invoice.getDouble("discounted_price");
                activity.shipmentCost = activity.discountAmount - activity.totalPrice + activity.finalPrice;

                activity.priceText.setText(PersianTextUtils.formatPrice(activity.discountAmount, true));
                // A totalPrice of zero or less uses the zero-price format.
                activity.discountText.setText(activity.totalPrice <= 0 ?
                        PersianTextUtils.formatZeroPrice() :
                        PersianTextUtils.formatPrice(activity.totalPrice, true));
                // finalPriceText shows shipmentCost (85000 in the example) and shipmentCostText
                // shows finalPrice, the transport cost.
                activity.finalPriceText.setText(PersianTextUtils.formatPrice(activity.shipmentCost, true));
                activity.shipmentCostText.setText(PersianTextUtils.formatPrice(activity.finalPrice, true));
            } else {
                activity.invoiceLayout.setVisibility(View.GONE);
                activity.buyButton.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.VISIBLE);
                UserSession.setCount(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
