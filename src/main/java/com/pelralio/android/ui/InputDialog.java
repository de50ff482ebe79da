/*
 * Shows a full-screen input dialog with no title, a text field, a label for remaining characters,
 * and cancel and confirm buttons. onCreate finds the views and then attaches CharLimitWatcher,
 * which reads the package-private view fields directly. Those fields must be set before any text
 * changes. Button clicks go to the InputListener when one is set; otherwise each button only
 * dismisses the dialog.
 */
package com.pelralio.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralio.android.R;

public final class InputDialog extends Dialog implements View.OnClickListener
{

    /**
     * Package-private so CharLimitWatcher can read the text and update the label and the confirm
     * button.
     */
    EditText inputEdit;
    TextView countView, confirmButton;
    private TextView cancelButton;
    private InputListener listener = null;

    public InputDialog(Context context)
    {
        super(context, R.style.comment_dialog);
    }

    public void setListener(InputListener l)
    {
        listener = l;
    }

    @Override
    public void onClick(View v)
    {
        // When a listener is set, neither button dismisses the dialog; the listener must do it.
        switch (v.getId()) {
            case R.id.cancelbtn:
                if (listener != null) {
                    listener.onCancel();
                }
                else {
                    dismiss();
                }
                break;
            case R.id.confirmbtn:
                if (listener != null) {
                    listener.onSubmit(inputEdit.getText().toString());
                }
                else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ss_comment_dialog);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        inputEdit = (EditText) findViewById(R.id.inputet);
        countView = (TextView) findViewById(R.id.countview);
        cancelButton = (TextView) findViewById(R.id.cancelbtn);
        confirmButton = (TextView) findViewById(R.id.confirmbtn);

        // The label starts at the 140 limit with confirm off; the first edit turns confirm on.
        countView.setText("140");
        confirmButton.setEnabled(false);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Added last, after all views are found, because the watcher reads them on every edit.
        inputEdit.addTextChangedListener(new CharLimitWatcher(this));
    }
}
