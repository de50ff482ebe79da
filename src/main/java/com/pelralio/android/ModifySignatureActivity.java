package com.pelralio.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralio.android.util.UserStore;
import com.umeng.analytics.MobclickAgent;

/**
 * Edits the signature given as the "desc" extra. SignatureUpdateTask returns the new one.
 */
public class ModifySignatureActivity extends Activity implements View.OnClickListener {

	TextView saveButton; //保存按钮
	EditText signatureInput; //签名输入框
	TextView countText; //剩余字数
	UserStore userManager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.right_text:
			new SignatureUpdateTask(this, userManager.getUid(), signatureInput.getText().toString()).execute();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_signature_activity);

		userManager = new UserStore(this);
		saveButton = (TextView) findViewById(R.id.right_text);
		signatureInput = (EditText) findViewById(R.id.account_desc_text);
		countText = (TextView) findViewById(R.id.ss_limit_text);
		saveButton.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		// The watcher is added first, so the initial text sets the count and the save button.
		signatureInput.addTextChangedListener(new SignatureWatcher(this));
		signatureInput.setText(getIntent().getStringExtra("desc"));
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
