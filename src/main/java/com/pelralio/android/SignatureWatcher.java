package com.pelralio.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps signature input at 32 characters, enables the save button only at two or more, and shows
 * how many characters remain.
 */
final class SignatureWatcher implements TextWatcher {
    final ModifySignatureActivity activity;

    SignatureWatcher(ModifySignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int len = editable.length();
        if (len >= 2) {
            activity.saveButton.setEnabled(true);
        } else {
            activity.saveButton.setEnabled(false);
        }
        // Deleting the excess fires afterTextChanged again with length 32. That nested call takes
        // the else branch and sets the counter to 0.
        if (len > 32) {
            editable.delete(32, len);
        } else {
            // The remaining count comes from signatureInput's text: 20 characters shows 12, and
            // the floor at 0 keeps it from going negative.
            int remain = 32 - activity.signatureInput.getText().length();
            if (remain < 0) {
                remain = 0;
            }
            activity.countText.setText(String.valueOf(remain));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
