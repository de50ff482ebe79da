/*
 * Hosts the favorites list in one fragment and keeps an edit flag that the title-bar button
 * toggles and passes to the fragment through setEditMode. The fragment is added on first creation
 * and looked up after recreation, so favoriteFragment is set in both cases. editing is a plain
 * field that is not saved, so it is false again after recreation.
 */
package com.pelralio.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelralio.android.fragments.FavoriteFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts FavoriteFragment. The edit button switches the list's delete buttons on and off.
 */
public class FavoriteActivity extends FragmentActivity implements View.OnClickListener {

	private TextView editButton; //编辑按钮
	private FavoriteFragment favoriteFragment;
	private boolean editing; //是否处于编辑状态

	/**
	 * Called by FavoriteFragment when the list is empty: edit mode ends and the button shows its
	 * off state.
	 */
	public void resetEditButton() {
		if (editing) {
			editing = false;
			favoriteFragment.setEditMode(false);
		}
		// The label is reset even when editing was already off, so the button always ends in its
		// edit state.
		editButton.setText(R.string.favorite_btn_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_edit:
			// Flag, fragment and label change together: from false the flag becomes true, the
			// delete buttons show and the label reads cancel.
			editing = !editing;
			favoriteFragment.setEditMode(editing);
			editButton.setText(editing ? R.string.favorite_btn_cancel : R.string.favorite_btn_edit);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_activity);

		editButton = (TextView) findViewById(R.id.btn_edit);
		editButton.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		if (savedInstanceState == null) {
			favoriteFragment = FavoriteFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, favoriteFragment).commit();
		} else {
			// After recreation the restored fragment is looked up instead of added, or the
			// container would hold two lists.
			favoriteFragment = (FavoriteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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
