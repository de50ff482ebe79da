/*
 * Checks the edge cases of two text watchers: the reply dialog's send button and counter when its
 * text is emptied, and the signature screen's save button for a prefilled signature and a
 * one-character one.
 */
package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralio.android.ui.InputDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The edges of the reply and signature watchers. */
public class ScreenRulesTest extends AppTest {

    @Test
    public void emptyingTheReplyStillAllowsSendAndShortSignaturesCannotBeSaved() throws Exception {
        // The dialog needs an activity as its context, and a set-up SplashActivity is used for
        // that.
        InputDialog dialog = new InputDialog(Robolectric.buildActivity(SplashActivity.class).setup().get());
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.inputet);
        input.setText("一");
        // Typing one character and then clearing it makes the watcher see an emptied text; send
        // stays enabled and the counter reads 140.
        input.setText("");
        assertTrue(dialog.findViewById(R.id.confirmbtn).isEnabled());
        assertEquals("140", ((TextView) dialog.findViewById(R.id.countview)).getText().toString());
        dialog.findViewById(R.id.cancelbtn).performClick();
        assertFalse(dialog.isShowing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifySignatureActivity.class)
                .putExtra("desc", "早安");
        ModifySignatureActivity sign = Robolectric.buildActivity(ModifySignatureActivity.class, intent).setup().get();
        assertTrue(sign.saveButton.isEnabled());
        assertEquals("30", sign.countText.getText().toString());
        // The prefilled two-character signature 早安 keeps save enabled with the counter at 30, and
        // cutting it to one character disables save.
        sign.signatureInput.setText("早");
        assertFalse(sign.saveButton.isEnabled());
    }
}
