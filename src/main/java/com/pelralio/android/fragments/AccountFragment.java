/*
 * Shows whether a user is logged in and offers the register, login, account, favorites and logout
 * actions. onCreateView binds the views, then onActivityCreated builds the UserStore session,
 * fills the greeting and routes every button to onClick. Register, login and account screens are
 * started with request code 1, and a RESULT_OK reply re-runs refreshLoginState so the screen
 * follows the stored session. Logout clears the session keys in the default SharedPreferences
 * directly and updates the views itself.
 */
package com.pelralio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralio.android.AccountActivity;
import com.pelralio.android.FavoriteActivity;
import com.pelralio.android.LoginActivity;
import com.pelralio.android.R;
import com.pelralio.android.RegisterActivity;
import com.pelralio.android.util.UserStore;

public final class AccountFragment extends Fragment implements View.OnClickListener {

    private TextView favoriteEntry;
    private TextView accountEntry;
    private LinearLayout loggedOutLayout;
    private TextView greetingText;
    private Button registerButton;
    private Button loginButton;
    private Button logoutButton;
    private UserStore session;

    /**
     * Switches between two states. Logged in shows a greeting and the logout button. Logged out
     * shows the register/login layout and hides logout.
     */
    private void refreshLoginState() {
        if (session.isLoggedIn()) {
            String username;
            // TextUtils.isEmpty is true for null as well as "", so a missing nickname also falls
            // back to the username.
            if (!TextUtils.isEmpty(session.getNickname())) {
                username = session.getNickname();
            } else {
                username = session.getUsername();
            }
            greetingText.setText("欢迎您，" + username + "！");
            loggedOutLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            greetingText.setText("对不起，您还没有登录！");
            loggedOutLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        session = new UserStore(getActivity());
        refreshLoginState();
        // Listeners are attached only after session is created, so onClick never runs with a null
        // session.
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        favoriteEntry.setOnClickListener(this);
        accountEntry.setOnClickListener(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1 with RESULT_OK refreshes the screen, so a cancelled login or registration
        // leaves it unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshLoginState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.registerButton:
                startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 1);
                break;
            case R.id.loginButton:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                break;
            case R.id.accountTextView:
                // When logged in, the account screen receives the nickname and signature as "name"
                // and "desc". Otherwise the login screen opens instead. Both use code 1, so a
                // RESULT_OK return refreshes the greeting.
                if (session.isLoggedIn()) {
                    Intent accountIntent = new Intent(getActivity(), AccountActivity.class);
                    Bundle accountData = new Bundle();
                    accountData.putString("name", session.getNickname());
                    accountData.putString("desc", session.getSignature());
                    accountIntent.putExtras(accountData);
                    startActivityForResult(accountIntent, 1);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                }
                break;
            case R.id.favoriteTextView:
                // Favorites is started without a result, so coming back from it never refreshes
                // the login state.
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
                break;
            case R.id.logoutButton:
                // Each session key is removed from the default preferences of the session's
                // context. The removals are applied together by the commit below.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(session.context).edit();
                editor.remove("uid");
                editor.remove("username");
                editor.remove("nickname");
                editor.remove("signature");
                editor.remove("organizations");
                editor.remove("token");
                editor.remove("profileUrl");
                // commit() writes synchronously and returns whether the write succeeded, which
                // picks the toast and whether the views change.
                boolean done = editor.commit();
                Toast toastMessage = null;
                if (done) {
                    toastMessage = Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_SHORT);
                    toastMessage.setGravity(Gravity.CENTER, 0, 150);
                    toastMessage.show();
                    // Repeats the logged-out branch of refreshLoginState instead of re-reading the
                    // session.
                    greetingText.setText("对不起，您还没有登录！");
                    loggedOutLayout.setVisibility(View.VISIBLE);
                    logoutButton.setVisibility(View.GONE);
                } else {
                    // On failure the views stay in the logged-in state, and only the toast reports
                    // it.
                    toastMessage = Toast.makeText(getActivity(), "注销失败", Toast.LENGTH_SHORT);
                    toastMessage.setGravity(Gravity.CENTER, 0, 150);
                    toastMessage.show();
                }
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        // The layout is inflated with a null parent. These lookups must run before
        // onActivityCreated, which reads every one of these fields.
        View fragmentLayout = layoutInflater.inflate(R.layout.fragment_account, null);
        greetingText = (TextView) fragmentLayout.findViewById(R.id.greetingText);
        favoriteEntry = (TextView) fragmentLayout.findViewById(R.id.favoriteTextView);
        accountEntry = (TextView) fragmentLayout.findViewById(R.id.accountTextView);
        loggedOutLayout = (LinearLayout) fragmentLayout.findViewById(R.id.loggedOutLayout);
        registerButton = (Button) fragmentLayout.findViewById(R.id.registerButton);
        loginButton = (Button) fragmentLayout.findViewById(R.id.loginButton);
        logoutButton = (Button) fragmentLayout.findViewById(R.id.logoutButton);
        return fragmentLayout;
    }
}
