/*
 * Logs a user in with name and password, showing a blocking progress dialog from onPreExecute
 * until the reply arrives. UserApi.parseUserInfo returns the user and fills result. A non-null
 * user with success and status 1 is saved through UserStore, RESULT_OK is returned and the
 * activity finishes. Any other outcome shows a failure toast and leaves the activity open for
 * another try.
 */
package com.pelralio.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.pelralio.android.bean.UserInfo;
import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.net.parser.UserApi;
import com.pelralio.android.util.AppInfo;
import com.pelralio.android.util.HttpUtil;
import com.pelralio.android.util.UserStore;

import java.util.HashMap;
import java.util.Map;

final class LoginTask extends AsyncTask {
    private UpdateInfo result;
    private ProgressDialog progressDialog;
    private String username;
    private String password;
    final LoginActivity activity;

    public LoginTask(LoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        result = new UpdateInfo();
        String version = AppInfo.getVersionName(activity);
        Map<String, String> params = new HashMap<>();
        params.put("name", username);
        params.put("pwd", password);
        // Beside the credentials, the form carries a fixed os tag and the app's version name.
        params.put("os", "android");
        params.put("v", version);
        return UserApi.parseUserInfo(
                HttpUtil.postForm("https://203.0.113.10/user/login", params),
                result);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        UserInfo user = (UserInfo) obj;
        if (!activity.isFinishing()) {
            // progressDialog was created in onPreExecute, which AsyncTask runs before the
            // background step, so it is set by now.
            progressDialog.dismiss();
            if (user != null && result.success
                    && result.status == 1) {
                Intent intent = new Intent();
                // The result is set before finish so the caller gets RESULT_OK, with an empty
                // intent.
                activity.setResult(Activity.RESULT_OK, intent);
                new UserStore(activity).saveUser(user);
                activity.finish();
            } else {
                Toast toast = Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            }
            super.onPostExecute(user);
        }
    }

    @Override
    protected final void onPreExecute() {
        // The title is empty; only the loading message is shown.
        progressDialog = ProgressDialog.show(activity, "", "正在加载，请稍候…");
        super.onPreExecute();
    }
}
