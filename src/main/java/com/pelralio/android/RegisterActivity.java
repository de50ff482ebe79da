/*
 * Collects a username and a password entered twice, validates them when the register button is
 * pressed, and hands valid input to RegisterTask after hiding the keyboard. Checks run in a fixed
 * order and stop at the first failure with a centred toast by breaking out of the switch.
 */
package com.pelralio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText usernameInput; //用户名输入框
	private EditText passwordInput; //密码输入框
	private EditText confirmInput; //确认密码输入框
	
	private Button registerButton;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// When an activity started with request code 1 comes back OK, this screen closes with OK
		// too, passing success on to whoever opened registration.
		if ( (requestCode == 1) && (resultCode == RESULT_OK) )
		{		
		       Intent intent = new Intent();
	            setResult(RESULT_OK, intent);
	            finish();
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.reg_button:
			{
				// All three fields are trimmed before any check, so "  abc  " becomes "abc",
				// length 3, and is rejected as too short.
				String username = usernameInput.getText().toString().trim();
				String passwd = passwordInput.getText().toString().trim();
				String passwdConfirm = confirmInput.getText().toString().trim();
				if ( TextUtils.isEmpty(username) )
				{
					Toast toast = Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 150);
					toast.show();
					break;
				}
				if ( TextUtils.isEmpty(passwd) )
				{
					Toast toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 150);
					toast.show();
					break;
				}
				// 用户名设定为4-18个字符
				// 密码设定为6-18个字符
				if (username.length() > 18 || username.length() < 4) {
					Toast toast = Toast.makeText(this, "用户名长度不对", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 150);
					toast.show();
					break;
				}
				if (passwd.length() > 18 || passwd.length() < 6) {
					Toast toast = Toast.makeText(this, "密码长度不对", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 150);
					toast.show();
					break;
				}
				
				// Both sides were trimmed, so entries differing only in surrounding spaces still
				// match.
				if ( !passwd.equals(passwdConfirm) )
				{
					Toast toast = Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 150);
					toast.show();
					break;
				}
				
				//收起软键盘
				View focus = getCurrentFocus();
				if (focus != null) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
				// The task receives the trimmed values; what happens on its result is handled
				// inside RegisterTask.
				RegisterTask registerTask = new RegisterTask(this, username, passwd);
				registerTask.execute();
				
			}
			
			default:
				break;
		}
			
				
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		usernameInput = (EditText)findViewById(R.id.ed_username);
		passwordInput = (EditText)findViewById(R.id.ed_password);
		confirmInput = (EditText)findViewById(R.id.ed_repassword);
		registerButton = (Button)findViewById(R.id.reg_button);
		
		registerButton.setOnClickListener(this);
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
