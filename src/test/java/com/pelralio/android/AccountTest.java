/*
 * Drives the account screens end to end: the main screen's panel, registration, login, logout, the
 * profile and the name and signature editors. Each test prepares users directly on the server with
 * post() or login() from AppTest, then clicks through the screens. Each screen is reached with
 * next() and its result is handed back with returnTo() in the order the screens finished. Outcomes
 * are checked in three places: toasts and view texts, the stored user read through a new
 * UserStore, and the server's own answer to a later login.
 */
package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralio.android.bean.UserInfo;
import com.pelralio.android.util.UserStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, log out, the account panel and profile, name and signature. */
public class AccountTest extends AppTest {

    private static UserStore store() {
        // A new UserStore is built on every call, so each assertion reads what the app stored at
        // that moment rather than an object kept by the test.
        return new UserStore(RuntimeEnvironment.getApplication());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        // An Activity is searched through its window's decor view, so the same lookup serves both
        // screens and row views.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static MainActivity accountPanel() throws Exception {
        MainActivity main = launch();
        // The panel with the greeting and the account buttons only appears after the head view is
        // clicked, and every test here starts from it.
        main.findViewById(R.id.top_head).performClick();
        return main;
    }

    @Test
    public void registerChecksTheFieldsThenChoosesOrganizationsAndEndsLoggedIn() throws Exception {
        // Registering "taken" on the server first is what makes the last try of the table fail
        // with a registration error from the server instead of a local check.
        post("/user/register/name", "name", "taken", "pwd", "secret1");
        MainActivity main = accountPanel();
        main.findViewById(R.id.registerButton).performClick();
        RegisterActivity register = next(main, RegisterActivity.class);
        // each try breaks its check and every later one: only the first check speaks
        String[][] tries = {
                { " ", "", "x", "用户名不能为空" },
                { "abc", "  ", "x", "密码不能为空" },
                { "abcdefghijklmnopqrs", "123", "x", "用户名长度不对" },
                { "newbie", "1234567890123456789", "x", "密码长度不对" },
                { "newbie", "secret1", "secret2", "两次输入密码不一致" },
                { "taken", "secret1", "secret1", "注册失败" } };
        for (String[] t : tries) {
            ((EditText) register.findViewById(R.id.ed_username)).setText(t[0]);
            ((EditText) register.findViewById(R.id.ed_password)).setText(t[1]);
            ((EditText) register.findViewById(R.id.ed_repassword)).setText(t[2]);
            // Clearing the toasts first means the latest toast can only come from this click, so a
            // message left by an earlier try cannot satisfy the wait.
            ShadowToast.reset();
            register.findViewById(R.id.reg_button).performClick();
            waitFor(t[3], () -> t[3].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(store().isLoggedIn());
        }
        // input is trimmed before the checks and the request
        ((EditText) register.findViewById(R.id.ed_username)).setText("  newbie ");
        ((EditText) register.findViewById(R.id.ed_password)).setText(" secret1");
        ((EditText) register.findViewById(R.id.ed_repassword)).setText("secret1 ");
        register.findViewById(R.id.reg_button).performClick();
        waitFor("registered", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store().isLoggedIn());
        assertEquals("newbie", store().getUsername());
        // A server login with the untrimmed "secret1" succeeding shows that the password sent at
        // registration had its spaces removed.
        assertEquals("newbie", post("/user/login", "name", "newbie", "pwd", "secret1").username);

        // Registration goes on to the organization chooser; finishing it and passing each result
        // back in turn is what brings the greeting up to date on the main screen.
        OrgActivity orgs = next(register, OrgActivity.class);
        orgs.findViewById(R.id.org_done).performClick();
        returnTo(register, orgs);
        returnTo(main, register);
        assertEquals("欢迎您，newbie！", text(main, R.id.greetingText));
    }

    @Test
    public void loginWithTheRightPasswordOnly() throws Exception {
        post("/user/register/name", "name", "walker", "pwd", "secret1");
        MainActivity main = accountPanel();
        assertEquals("对不起，您还没有登录！", text(main, R.id.greetingText));
        main.findViewById(R.id.loginButton).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("walker");
        ((EditText) login.findViewById(R.id.pwd)).setText("wrong1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("failure", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store().isLoggedIn());

        ((EditText) login.findViewById(R.id.pwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login shows no toast to wait for, so the test waits for the login screen to
        // finish.
        waitFor("login", login::isFinishing);
        assertTrue(store().isLoggedIn());
        returnTo(main, login);
        assertEquals("欢迎您，walker！", text(main, R.id.greetingText));
        assertFalse(main.findViewById(R.id.loggedOutLayout).isShown());
    }

    @Test
    public void registeringFromTheLoginScreenEndsTheLogin() throws Exception {
        MainActivity main = accountPanel();
        main.findViewById(R.id.loginButton).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.ed_username)).setText("latecomer");
        ((EditText) register.findViewById(R.id.ed_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.ed_repassword)).setText("secret1");
        register.findViewById(R.id.reg_button).performClick();
        waitFor("registered", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        OrgActivity orgs = next(register, OrgActivity.class);
        // Going back from the chooser still ends the whole chain: register and then login must
        // report finished, which returnTo asserts before passing each result on.
        orgs.onBackPressed();
        returnTo(register, orgs);
        returnTo(login, register);
        returnTo(main, login);
        assertEquals("欢迎您，latecomer！", text(main, R.id.greetingText));
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        login("leaver");
        MainActivity main = accountPanel();
        assertEquals("欢迎您，leaver！", text(main, R.id.greetingText));
        main.findViewById(R.id.logoutButton).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("对不起，您还没有登录！", text(main, R.id.greetingText));
        assertFalse(store().isLoggedIn());
        // After logout the store reports uid -1 and an empty username rather than the old user.
        assertEquals(-1, store().getUid());
        assertEquals("", store().getUsername());
    }

    /** Which corners of a row's background are rounded. */
    private static String corners(View row) {
        // A drawable with one radius for all corners has no per-corner array, which is how "all"
        // and "none" are told apart from "top" and "bottom".
        GradientDrawable shape = (GradientDrawable) row.getBackground();
        float[] radii = shape.getCornerRadii();
        if (radii == null)
            return shape.getCornerRadius() > 0 ? "all" : "none";
        // The first array entry is the top-left radius, so a non-zero value marks a top row; any
        // other row with an array is taken as a bottom row.
        return radii[0] > 0 ? "top" : "bottom";
    }

    @Test
    public void panelGreetsByNicknameAndProfileShowsNameSignatureAndRoundedOrgRows() throws Exception {
        UserInfo user = post("/user/register/name", "name", "profiled", "pwd", "secret1");
        post("/user/setting/nickname", "uid", "" + user.uid, "nick", "小明");
        post("/user/setting/signature", "uid", "" + user.uid, "signature", "天天读新闻");
        for (String org : new String[] { "1", "2", "3" })
            post("/user/setting/org", "uid", "" + user.uid, "orgid", org);
        // Saving the server's login answer puts the nickname, signature and organizations into the
        // store without going through the screens.
        store().saveUser(post("/user/login", "name", "profiled", "pwd", "secret1"));

        MainActivity main = accountPanel();
        // With a nickname set, the greeting uses it instead of the username.
        assertEquals("欢迎您，小明！", text(main, R.id.greetingText));
        main.findViewById(R.id.accountTextView).performClick();
        AccountActivity account = next(main, AccountActivity.class);
        assertEquals("小明", text(account, R.id.nameText));
        assertEquals("天天读新闻", text(account, R.id.signText));
        LinearLayout rows = (LinearLayout) account.findViewById(R.id.orgLayout);
        assertEquals(3, rows.getChildCount());
        assertEquals("Android 开发者联盟", text(rows.getChildAt(0), R.id.rowName));
        assertEquals("删除", text(rows.getChildAt(0), R.id.rowButton));
        // Three rows give a rounded top, a square middle and a rounded bottom, so the list reads
        // as one rounded box.
        assertEquals("top", corners(rows.getChildAt(0)));
        assertEquals("none", corners(rows.getChildAt(1)));
        assertEquals("bottom", corners(rows.getChildAt(2)));

        account.onBackPressed();
        returnTo(main, account);
        assertEquals("欢迎您，小明！", text(main, R.id.greetingText));
    }

    @Test
    public void nicknameAndSignatureAreCheckedSavedAndShown() throws Exception {
        UserInfo user = login("renamer");
        MainActivity main = accountPanel();
        main.findViewById(R.id.accountTextView).performClick();
        AccountActivity account = next(main, AccountActivity.class);

        account.findViewById(R.id.nameLayout).performClick();
        ModifyNameActivity name = next(account, ModifyNameActivity.class);
        EditText nameInput = (EditText) name.findViewById(R.id.account_name_text);
        assertEquals("", nameInput.getText().toString());
        assertFalse(name.saveButton.isEnabled());
        nameInput.setText("新");
        // A single character still leaves saving disabled.
        assertFalse(name.saveButton.isEnabled());
        nameInput.setText("一二三四五六七八九十一二三四五六七八");
        // Eighteen characters are cut to sixteen, which leaves 0 in the counter.
        assertEquals("一二三四五六七八九十一二三四五六", nameInput.getText().toString());
        assertEquals("0", name.countText.getText().toString());
        nameInput.setText("新名字");
        // Three characters leave 16 − 3 = 13.
        assertEquals("13", name.countText.getText().toString());
        assertTrue(name.saveButton.isEnabled());
        name.saveButton.performClick();
        waitFor("saved", name::isFinishing);
        returnTo(account, name);
        assertEquals("新名字", text(account, R.id.nameText));
        assertEquals("新名字", store().getNickname());

        account.findViewById(R.id.signLayout).performClick();
        ModifySignatureActivity sign = next(account, ModifySignatureActivity.class);
        EditText signInput = (EditText) sign.findViewById(R.id.account_desc_text);
        signInput.setText("a".repeat(40));
        // The signature is capped at 32 characters, so 40 letters keep only 32.
        assertEquals(32, signInput.getText().length());
        // a form value keeps its "&"
        signInput.setText("每天进步&一点");
        // Seven characters, the "&" included, leave 32 − 7 = 25.
        assertEquals("25", sign.countText.getText().toString());
        sign.saveButton.performClick();
        waitFor("saved", sign::isFinishing);
        returnTo(account, sign);
        assertEquals("每天进步&一点", text(account, R.id.signText));
        assertEquals("每天进步&一点", store().getSignature());

        // A fresh login returns the server's copy, which proves both edits reached it and that the
        // uid did not change.
        UserInfo onServer = post("/user/login", "name", "renamer", "pwd", "secret1");
        assertEquals("新名字", onServer.nickname);
        assertEquals("每天进步&一点", onServer.signature);
        assertEquals(user.uid, onServer.uid);
    }
}
