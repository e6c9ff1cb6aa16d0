/*
 * Text watcher that does all its work in afterTextChanged, which runs after each edit of the
 * watched field; the other two hooks do nothing.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the delivery description. Like the address fields' watcher, an edit keeps the text in
 * BasketActivity's static field and marks the address as unsaved again, since the
 * description goes to the server with the address.
 */
class PriceTextWatcher implements TextWatcher {
    final BasketActivity activity;

    PriceTextWatcher(BasketActivity basketActivity) {
        this.activity = basketActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The flag is set on every edit, even one that types back the earlier text, and it is set
        // before the text is stored.
        this.activity.setAddressUnsaved(true);
        BasketActivity.description = editable.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
