package com.pelralio.android;

import android.text.Editable;
import android.text.TextWatcher;

final class SignatureWatcher implements TextWatcher {
    final ModifySignatureActivity activity;

    SignatureWatcher(ModifySignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int index = editable.length();
        if (index >= 2) {
            activity.saveButton.setEnabled(true);
        } else {
            activity.saveButton.setEnabled(false);
        }
        if (index > 32) {
            editable.delete(32, index);
        } else {
            int length = 32 - activity.signatureInput.getText().length();
            if (length < 0) {
                length = 0;
            }
            activity.countText.setText(String.valueOf(length));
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
