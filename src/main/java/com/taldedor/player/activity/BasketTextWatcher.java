/*
 * Keeps the basket activity's static address fields in step with its four edit boxes. After each
 * text change in a watched field, it flags the address as unsaved. It then copies the current text
 * of all four boxes, not only the edited one, into BasketActivity's static strings.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;

class BasketTextWatcher implements TextWatcher {
    final BasketActivity activity;

    BasketTextWatcher(BasketActivity basketActivity) {
        this.activity = basketActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit in the watched fields marks the address as unsaved again.
        this.activity.setAddressUnsaved(true);
        BasketActivity.recipientFullName = this.activity.recipientEdit.getText().toString();
        BasketActivity.phone = this.activity.phoneEdit.getText().toString();
        BasketActivity.postalCode = this.activity.postalCodeEdit.getText().toString();
        BasketActivity.addressText = this.activity.addressEdit.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
