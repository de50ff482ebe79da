/*
 * Login form that runs LoginTask with the trimmed username and password, or opens registration
 * with request code 1. A registration that returns RESULT_OK is passed on as this screen's own
 * RESULT_OK, so whoever opened the login screen treats a registration like a login.
 */
package com.pelralio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

/**
 * Login form. LoginTask ends it with RESULT_OK on success; a registration that ends with
 * RESULT_OK ends it the same way.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText usernameInput; //用户名输入框
	private EditText passwordInput; //密码输入框

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used for RegisterActivity; a cancelled registration leaves the
		// login form open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_login:
			// Spaces at either end are dropped; empty fields are still passed to LoginTask.
			new LoginTask(this, usernameInput.getText().toString().trim(),
					passwordInput.getText().toString().trim()).execute();
			break;
		case R.id.btn_register:
			startActivityForResult(new Intent(this, RegisterActivity.class), 1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		usernameInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.pwd);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
