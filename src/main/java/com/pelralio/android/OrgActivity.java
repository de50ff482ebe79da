/*
 * Hosts an OrgListFragment in the org_list_area container under a titled bar, and returns
 * RESULT_OK with an empty Intent whichever way the user leaves.
 */
package com.pelralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelralio.android.fragments.OrgListFragment;
import com.umeng.analytics.MobclickAgent;

public class OrgActivity extends FragmentActivity implements View.OnClickListener {

	private TextView backButton; //返回按钮
	private TextView titleView; //标题
	private TextView doneButton; //完成按钮
	
	@Override
	public void onBackPressed()
	{
		// Back behaves like the done and title buttons, so the caller sees OK from all three
		// exits.
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back:
		// Both buttons share one exit path.
		case R.id.org_done:
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_org);
		
	    OrgListFragment orgListFragment = new OrgListFragment();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		// replace() leaves only this new fragment in the container each time onCreate runs.
		transaction.replace(R.id.org_list_area, orgListFragment).commit();
		
	    backButton = (TextView)findViewById(R.id.title_back);
	    titleView = (TextView)findViewById(R.id.title_txt);
	    doneButton = (TextView)findViewById(R.id.org_done);
	    
	    titleView.setText(R.string.org_main);
	    // The done button is made visible here and its label is set in code.
	    doneButton.setVisibility(View.VISIBLE);
	    doneButton.setText("完成");
	    
	    doneButton.setOnClickListener(this);
	    backButton.setOnClickListener(this);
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
