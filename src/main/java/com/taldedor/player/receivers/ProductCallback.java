/*
 * Handles the server's reply to a product activation. On success it decrypts the reply's "data"
 * field with the key given at construction and marks the shared WhatsNewsReceiver.updateProduct as
 * server-activated. When the reply has a product id, it also copies the product, format and
 * content ids and saves the product with updateByAbn; otherwise it saves it with update. It then
 * calls WhatsNewsReceiver.refreshProduct, and an error reply calls refreshProduct directly.
 */
package com.taldedor.player.receivers;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.Crypto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class ProductCallback implements ResponseCallback {

    /**
     * Key passed to Crypto.decrypt to turn the reply's encrypted "data" string into JSON.
     */
    final String key;

    ProductCallback(String key) {
        this.key = key;
    }

    @Override
    public void onError(int errorId, String description) {
        WhatsNewsReceiver.refreshProduct();
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // updateProduct is static state shared with WhatsNewsReceiver; when it is null nothing
            // is decrypted or saved, but the refresh below still runs.
            if (WhatsNewsReceiver.updateProduct != null) {
                ProductRepository productRepository = new ProductRepository();
                JSONObject jsonObject = new JSONObject(Crypto.decrypt(key, result.getString("data")));
                WhatsNewsReceiver.updateProduct.setActivationType(LocalProduct.ActivationType.Server);
                // A reply with "product_id" must also carry "format_id" and "content_id", or
                // getInt throws and the catch below skips saving and refreshing.
                if (jsonObject.has("product_id")) {
                    WhatsNewsReceiver.updateProduct.setProductId((long) jsonObject.getInt("product_id"));
                    WhatsNewsReceiver.updateProduct.setFormatId(jsonObject.getInt("format_id"));
                    WhatsNewsReceiver.updateProduct.setContentId(jsonObject.getInt("content_id"));
                    productRepository.updateByAbn(WhatsNewsReceiver.updateProduct);
                } else {
                    productRepository.update(WhatsNewsReceiver.updateProduct);
                }
            }
            WhatsNewsReceiver.refreshProduct();
        } catch (JSONException | UnsupportedEncodingException | RuntimeException ex) {
            ex.getMessage();
            ex.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
    }

}
