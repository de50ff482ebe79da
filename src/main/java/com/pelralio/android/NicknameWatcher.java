package com.pelralio.android;

import android.text.Editable;
import android.text.TextWatcher;

final class NicknameWatcher implements TextWatcher {
    final ModifyNameActivity activity;

    NicknameWatcher(ModifyNameActivity activity) {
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
        if (index > 16) {
            editable.delete(16, index);
        } else {
            int length = 16 - activity.nameInput.getText().length();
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
