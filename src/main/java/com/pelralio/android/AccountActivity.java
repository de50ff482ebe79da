/*
 * Shows the profile screen: a title bar over one fragment container that holds a ProfileFragment
 * built from the launching Intent's extras. The fragment is added only on first creation; after
 * recreation the fragment manager puts it back. The title-bar arrow and the system back key both
 * hand RESULT_OK to the caller before closing.
 */
package com.pelralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelralio.android.fragments.ProfileFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts ProfileFragment for the "name" and "desc" extras. It always leaves with RESULT_OK, so the
 * account panel refreshes its greeting.
 */
public class AccountActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	public void onBackPressed() {
		// The result is set before super closes the activity, so the caller receives it instead of
		// RESULT_CANCELED.
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);

		((TextView) findViewById(R.id.title_txt)).setText("个人资料");
		findViewById(R.id.title_back).setOnClickListener(this);
		// A recreated activity already has its fragment restored; adding again would stack a
		// second ProfileFragment in the container.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			// getExtras() is null when the Intent carries no extras, so callers must pass a
			// Bundle; a missing key only yields a null string.
			ProfileFragment profile = ProfileFragment.newInstance(extras.getString("name"), extras.getString("desc"));
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, profile).commit();
		}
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
