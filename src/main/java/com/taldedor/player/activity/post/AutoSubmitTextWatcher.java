/*
 * Presses the activation-code fragment's submit button as soon as the typed code reaches the
 * expected length, so the user need not tap submit.
 */
package com.taldedor.player.activity.post;

import android.text.Editable;
import android.text.TextWatcher;

class AutoSubmitTextWatcher implements TextWatcher {
    final ActivationCodeFragment outer;

    AutoSubmitTextWatcher(ActivationCodeFragment fragment) {
        outer = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        // Do Nothing
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // With codeLength 5, a five-character text submits unless it starts with '#', and a
        // six-character text always submits; a codeLength of zero or less turns auto-submit off.
        if ((outer.codeLength > 0) &&
                ((cs.length() == outer.codeLength && '#' != cs.charAt(0)) ||
                        (cs.length() == outer.codeLength + 1)))
            outer.submitButton.performClick();
    }
}
