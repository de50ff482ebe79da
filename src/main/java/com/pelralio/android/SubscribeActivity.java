/*
 * Lists topics loaded by TopicLoadTask and keeps the local topic table in step with each toggle:
 * checking inserts the topic unless a row with its topic_id exists, unchecking deletes it through
 * NewsDao. Leaving by back or the title button returns RESULT_OK with an empty Intent.
 */
package com.pelralio.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.util.UserStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubscribeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private TextView backButton;  //返回按钮
	private TextView titleView; //标题
	ListView listView;
	LinearLayout progressLayout; //数据加载状态
	/**
	 * Stays 0 unless a user is logged in when onCreate runs.
	 */
	long userId;
	ArrayList topics; //频道列表
	private UserStore loginManager;
	private NewsDao topicDb;
	private TopicLoadTask topicTask;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle's tag must hold its Integer position in topics; untagged views are ignored.
		if (buttonView == null || buttonView.getTag() == null) return;
		int position = (Integer)buttonView.getTag();
		TopicItem topic = (TopicItem) topics.get(position);
		if (isChecked) {
			//选中频道，缓存到本地数据库（已存在则不重复插入）
			try {
				SQLiteDatabase db = topicDb.dbHelper.getWritableDatabase();
				// The lookup keeps repeated checks to a single row: checking topic 5 twice inserts
				// it once.
				Cursor cursor = db.query("topic", null, "topic_id=" + topic.id, null, null, null, null);
				boolean exists = cursor.moveToFirst();
				cursor.close();
				if (!exists) {
					// The row takes id, sort, type and name from the TopicItem.
					ContentValues values = new ContentValues();
					values.put("topic_id", Integer.valueOf(topic.id));
					values.put("sort", Integer.valueOf(topic.sort));
					values.put("type", Integer.valueOf(topic.type));
					values.put("topic_name", topic.name);
					db.insert("topic", null, values);
					db.close();
				}
				topicDb.dbHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			//移出频道，从本地数据库中删除
			topicDb.deleteTopic(topic.id);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);

		backButton = (TextView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_txt);
		progressLayout = (LinearLayout) findViewById(R.id.loading_area);
		listView = (ListView) findViewById(R.id.list);
		titleView.setText("频道管理");

		backButton.setOnClickListener(this);
		topicDb = new NewsDao(this);
		loginManager = new UserStore(this);
		if (loginManager.isLoggedIn()) {
			userId = loginManager.getUid();
		}
		
		topicTask = new TopicLoadTask(this);
		topicTask.execute();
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
