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
import org.robolectric.shadows.ShadowToast;

/** The order of the registration checks and the watchers' edges. */
public class ScreenRulesTest extends AppTest {

    @Test
    public void registrationChecksComeInOrderOnTrimmedInput() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[][] tries = {
                { "", "", "x", "用户名不能为空" },
                { "abc", "", "", "密码不能为空" },
                { "abcdefghijklmnopqrs", "123", "456", "用户名长度不对" },
                { "abcd", "1234567890123456789", "", "密码长度不对" },
                { "  abcd  ", " secret1 ", "secret1", "注册成功" } };
        for (String[] t : tries) {
            ((EditText) register.findViewById(R.id.ed_username)).setText(t[0]);
            ((EditText) register.findViewById(R.id.ed_password)).setText(t[1]);
            ((EditText) register.findViewById(R.id.ed_repassword)).setText(t[2]);
            ShadowToast.reset();
            register.findViewById(R.id.reg_button).performClick();
            waitFor(t[3], () -> t[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("abcd", post("/user/login", "name", "abcd", "pwd", "secret1").username);
    }

    @Test
    public void emptyingTheReplyStillAllowsSendAndShortSignaturesCannotBeSaved() throws Exception {
        InputDialog dialog = new InputDialog(Robolectric.buildActivity(SplashActivity.class).setup().get());
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.inputet);
        input.setText("一");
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
        sign.signatureInput.setText("早");
        assertFalse(sign.saveButton.isEnabled());
    }
}
