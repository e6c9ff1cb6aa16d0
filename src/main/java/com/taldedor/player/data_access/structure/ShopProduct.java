/*
 * Models one purchasable product format built from server JSON, and runs the purchase flow for a
 * product id. parseProduct fills catalogue fields such as price, discount percent, formats and
 * tags. updateActivation later applies the user's activation counts, currency, message, skim
 * permission and subscription flag. The boolean checks combine the format, the discounted price
 * and those activation fields, so they read data set by both steps. startPurchaseFlow chains
 * ShopApi calls: it fetches the product and then opens subscriptions or adds the product to the
 * basket. It retries when the server rejects the basket's discount code.
 */
package com.taldedor.player.data_access.structure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.BasketActivity;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.SubscriptionsActivity;
import com.taldedor.player.activity.dialog.MessageDialog;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ProgressIndicator;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProduct extends Product {
    public static final String TAG = "TALDEDOR_SHOP_PRODUCT";

    /**
     * Kept as the text from JSON. getDiscountedPrice parses it with Integer.valueOf, so the
     * price-based checks need a plain integer string such as "25000".
     */
    private String price;
    private String size;
    private int fileSize;
    private String downloadLink;
    private int productFormats;
    /**
     * Discount percent from discount_percent; stays 0 when the key is absent.
     */
    private int discount;
    /**
     * totalActivation and usedActivation come from updateActivation. They stay 0 until it runs, or
     * when the server sends null or empty text.
     */
    private int totalActivation;
    private int usedActivation;
    private String message;
    private boolean subscriptionExist = false;
    /**
     * Marked transient, so serializers that honor that modifier leave the tags out.
     */
    private transient JSONArray tags;
    private boolean activated = false;
    private boolean salable = false;
    /**
     * Set to true by updateActivation when activation is the text "{}". In that state canActivate
     * checks only the price.
     */
    private boolean isNotLogin = false;
    private String currency = "";
    /**
     * Set only in updateActivation, and only while totalActivation is 0 or less.
     */
    private boolean skimAllowed = false;

    /**
     * id, format_id, name, price, attributes, tags, download_link, size and file_size are
     * required: a missing one throws JSONException and no product is returned. The other keys are
     * optional and leave the defaults. attributes and tags are read as strings, and tags must be
     * the text of a JSON array.
     */
    public static ShopProduct parseProduct(JSONObject json) throws JSONException {
        ShopProduct shopProduct = new ShopProduct();
        shopProduct.setProductId(json.getLong("id"));
        shopProduct.setFormatId(json.getInt("format_id"));
        shopProduct.setName(json.getString("name"));

        // price
        shopProduct.setPrice(json.getString("price"));

        if (json.has("people"))
            shopProduct.setPeople(json.getString("people"));
        if (json.has("discount_percent"))
            shopProduct.setDiscount(json.getInt("discount_percent"));
        if (json.has("product_formats"))
            shopProduct.setFormats(json.getInt("product_formats"));
        if (json.has("state"))
            shopProduct.setState(json.getInt("state"));
        if (json.has("is_salable"))
            shopProduct.setSalable(json.getBoolean("is_salable"));

        // attributes
        shopProduct.setAttributes(json.getString("attributes"));
        // tags
        shopProduct.setTagsFromJson(json.getString("tags"));

        shopProduct.setDownloadLink(json.getString("download_link"));
        shopProduct.setSize(json.getString("size"));
        shopProduct.setFileSize(json.getInt("file_size"));

        return shopProduct;
    }

    // start purchase flow
    public static void startPurchaseFlow(final Activity activity, final ProgressIndicator waiting, final long productId) {
        // A logged-out user is only sent to the login screen, with a description and a button
        // label as extras. This call does not resume the purchase afterwards.
        if (UserSession.isLoggedOut()) {
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("description", activity.getString(R.string.player_msg_login_description));
            i.putExtra("submitText", activity.getString(R.string.player_lbl_login_button));
            activity.startActivity(i);
        } else {
            // The same waiting indicator is passed to every request in the chain, including the
            // retry.
            ShopApi.fetchProduct(waiting, productId, new ResponseCallback() {
                @Override
                public void onError(int code, String message) {
                    PlayerApp.showLongToast(message);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        double price = data.getDouble("price");
                        String productName = data.getString("name");
                        // subscription_exists is optional and counts as false when absent. When it
                        // is true the user goes to the subscriptions screen with product_id, price
                        // and product_name extras. Otherwise the product is saved to the basket.
                        boolean subscriptionExists = (data.has("subscription_exists")) && data.getBoolean("subscription_exists");
                        if (subscriptionExists) {
                            Intent intent = new Intent(activity, SubscriptionsActivity.class);
                            intent.putExtra("product_id", productId);
                            intent.putExtra("price", price);
                            intent.putExtra("product_name", productName);
                            activity.startActivity(intent);
                        } else {
                            // add the product to the basket
                            ShopApi.saveBasketItem(waiting, 0L, productId, new ResponseCallback() {
                                @Override
                                public void onError(int code, String message) {
                                    MessageDialog dialog;
                                    // For error code 452 the positive button clears the basket
                                    // discount code and the negative button opens the basket. Any
                                    // other error gets a confirm button and the same basket
                                    // button. Both dialogs show the server message.
                                    if (code == 452) {
                                        // offer cancelling the discount code
                                        dialog = new MessageDialog(activity, PersianTextUtils.prepareText(message), true);
                                        dialog.setButton(Dialog.BUTTON_POSITIVE, R.string.shop_lbl_cancel_discount_code,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // reset discount code
                                                        ShopApi.submitBasketDiscount(waiting, 0L, "", new ResponseCallback() {
                                                            @Override
                                                            public void onSuccess(JSONObject response) {
                                                                // Once the discount code is cleared, the whole flow
                                                                // restarts from the product fetch, so the item is
                                                                // saved again. If the server answers 452 once more,
                                                                // the same dialog appears again.
                                                                startPurchaseFlow(activity, waiting, productId);
                                                            }

                                                            @Override
                                                            public void onError(int code, String message) {
                                                                PlayerApp.showShortToast(message);
                                                            }
                                                        });
                                                        // The dialog closes as soon as submitBasketDiscount
                                                        // is called; the retry or toast comes from its
                                                        // callback.
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dialog.setButton(Dialog.BUTTON_NEGATIVE, R.string.shop_lbl_shopping_basket,
                                                (v) -> {
                                                    activity.startActivity(new Intent(activity, BasketActivity.class));
                                                    dialog.dismiss();
                                                });
                                    } else {
                                        dialog = new MessageDialog(activity, PersianTextUtils.prepareText(message), true);
                                        dialog.setButton(Dialog.BUTTON_POSITIVE, R.string.public_lbl_confirm,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dialog.setButton(Dialog.BUTTON_NEGATIVE, R.string.shop_lbl_shopping_basket,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        Intent intent = new Intent(activity, BasketActivity.class);
                                                        activity.startActivity(intent);
                                                    }
                                                });
                                    }
                                    dialog.show();
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    // Runs on every successful save, before the optional message
                                    // and the move to the basket screen.
                                    UserSession.requestCount();
                                    try {
                                        // msg is optional and only non-empty text is shown; the
                                        // basket screen opens either way.
                                        if (response.has("msg") && response.getString("msg").length() > 0) {
                                            PlayerApp.showLongToast(response.getString("msg"));
                                        }
                                        Intent intent = new Intent(activity, BasketActivity.class);
                                        activity.startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // A missing data, price or name key ends the flow here with only a printed
                        // stack trace; no screen opens.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // setter
    public void setPrice(String price) {
        this.price = price;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setFormats(int productFormats) {
        this.productFormats = productFormats;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    /**
     * Throws JSONException unless the text parses as a JSON array; in that case the previous tags
     * are kept.
     */
    public void setTagsFromJson(String tags) throws JSONException {
        this.tags = new JSONArray(tags);
    }

    public void setTotalActivation(int totalActivation) {
        this.totalActivation = totalActivation;
    }

    public void setUsedActivation(int usedActivation) {
        this.usedActivation = usedActivation;
    }

    public void setSubscriptionExist(boolean subcriptionExist) {
        this.subscriptionExist = subcriptionExist;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setSalable(boolean salable) {
        this.salable = salable;
    }

    // getter
    public String getDownloadLink() {
        return downloadLink;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Integer.valueOf throws NumberFormatException for text like "1000.5". Multiplying before
     * dividing truncates the discount: "25000" at 20% gives 25000 - 500000/100 = 20000, and "999"
     * at 15% gives 999 - 149 = 850.
     */
    public int getDiscountedPrice() {
        int amount = Integer.valueOf(this.price);
        return amount - this.discount * amount / 100;
    }

    public String getMessage() {
        return this.message;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Formats the stored price text as it is, without the discount.
     */
    public String getFormattedPrice() {
        return PersianTextUtils.formatNumberString(price);
    }

    public String getFormattedDiscountedPrice() {
        return PersianTextUtils.formatPrice(getDiscountedPrice(), true);
    }

    public String getSize() {
        return size;
    }

    public int getTotalActivation() {
        return totalActivation;
    }

    // boolean types
    public boolean isDiscounted() {
        return discount > 0;
    }

    /**
     * Printed-text products are never downloadable. Any other format is downloadable when its
     * discounted price is 0, when it is activated, or when activations remain: total 3 and used 2
     * gives true, but 2 and 2 gives false.
     */
    public boolean canDownload() {
        if(getFormatId() != ProductFormatType.TEXT_PRINTED.getId() && (getDiscountedPrice() == 0 || activated || totalActivation > usedActivation))
            return true;
        else
            return false;
    }

    /**
     * The checks run in order. An unsalable product never activates and a printed-text product
     * always does. In the "{}" activation state only a non-zero discounted price is needed.
     * Otherwise the product must be unactivated and not free, with total and used both 0.
     */
    public boolean canActivate() {
        if(!isSalable())
            return false;
        if(getFormatId() == ProductFormatType.TEXT_PRINTED.getId())
            return true;
        if(isNotLogin) {
            return getDiscountedPrice() != 0;
        }
        return !activated && getDiscountedPrice() != 0 && totalActivation == 0 && usedActivation == 0;
    }

    /**
     * True when at least one activation was granted and all are used on an unactivated, non-free
     * product. Total 2 and used 2 gives true, while total 0 gives false.
     */
    public boolean isActivationExhausted() {
        return !activated && getDiscountedPrice() != 0 && totalActivation <= usedActivation
                && totalActivation >= 1;
    }

    public boolean isSalable() {
        return salable;
    }

    /**
     * Applies only to non-printed products the user cannot download, and then only when the user
     * is logged out or updateActivation saw skim.allow true.
     */
    public boolean isSkimmable() {
        return (getFormatId() != ProductFormatType.TEXT_PRINTED.getId() && !canDownload() &&
                (UserSession.isLoggedOut() || skimAllowed));
    }

    /**
     * activation is read as text. Exactly "{}" sets isNotLogin and skips counts, activated,
     * currency and message, which keep their earlier values. Any other text is parsed as an
     * object, and then currency is required.
     */
    public void updateActivation(JSONObject jData) throws JSONException {
        if (jData.getString("activation").equals("{}")) {
            isNotLogin = true;
        } else {
            JSONObject jActivation = new JSONObject(jData.getString("activation"));
            // org.json returns the text "null" for a JSON null, so null and empty values both
            // become 0. Any other value must parse as an integer.
            if (jActivation.getString("total").equals("null") || jActivation.getString("total").equals("")) {
                setTotalActivation(0);
            } else
                setTotalActivation(jActivation.getInt("total"));
            if (jActivation.getString("used").equals("null") || jActivation.getString("used").equals("")) {
                setUsedActivation(0);
            } else
                setUsedActivation(jActivation.getInt("used"));
            setActivated(jActivation.has("activated") && jActivation.getBoolean("activated"));
            currency = jData.getString("currency");
            if (jData.has("message"))
                message = jData.getString("message");
        }

        // Skim is only considered while totalActivation is 0 or less. A skim object without allow
        // then keeps the previous value. A missing skim object or a positive total resets it to
        // false.
        if (getTotalActivation() <= 0 && jData.has("skim")) {
            JSONObject jSkim = jData.getJSONObject("skim");
            if (jSkim.has("allow")) {
                skimAllowed = jSkim.getBoolean("allow");
            }
        } else {
            skimAllowed = false;
        }
        // play is optional; when it is absent subscriptionExist keeps its earlier value.
        if (jData.has("play")) {
            JSONObject jPlay = jData.getJSONObject("play");
            setSubscriptionExist(jPlay.has("subscription_exist") && jPlay.getBoolean("subscription_exist"));
        }

    }
}
