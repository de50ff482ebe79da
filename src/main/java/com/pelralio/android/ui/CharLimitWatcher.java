/*
 * Caps the dialog's text at 140 characters and shows how many characters remain in its count
 * label. Every edit turns the confirm button on.
 */
package com.pelralio.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CharLimitWatcher implements TextWatcher
{

    final InputDialog dialog;

    CharLimitWatcher(InputDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        int len = s.length();
        dialog.confirmButton.setEnabled(true);
        // Deleting text here fires afterTextChanged again. That nested call sees exactly 140
        // characters and shows 0, so pasting 150 characters leaves 140 and a count of 0.
        if (len > 140) {
            s.delete(140, len);
        }
        else {
            int remain = 140 - dialog.inputEdit.getText().length();
            if (remain < 0) {
                remain = 0;
            }
            dialog.countView.setText(String.valueOf(remain));
        }
    }
}
