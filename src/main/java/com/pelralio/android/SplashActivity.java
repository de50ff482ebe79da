/*
 * Shows the welcome layout, seeds the default topic list into the database on first launch, then
 * posts SplashDelayRunnable to run after 3000 ms.
 */
package com.pelralio.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.pelralio.android.bean.StateItem;
import com.pelralio.android.bean.TopicGroupItem;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.net.parser.TopicApi;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class SplashActivity extends FragmentActivity {
	private NewsDao topicDb;

	/**
	 * Back presses do nothing while the splash is showing.
	 */
	@Override
	public void onBackPressed() {
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		topicDb = new NewsDao(this);
		StateItem item = new StateItem();
		TopicGroupItem topicGroupItem = null;
		
		//默认新闻频道已经保存过数据库
		boolean hasDefaultTopicList = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_default_topiclist", false);
		if (!hasDefaultTopicList) {
			//从assets读取默认频道列表
			try {
				// An IOException leaves topicGroupItem null; the parser reports success through
				// item.
				topicGroupItem = TopicApi.parseTopicGroup(getResources().getAssets().open("defaultTopicList.txt"), item);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The flag is set only after a successful, non-empty parse has been saved, so a failed
			// read is tried again on the next launch.
			if (item.success && topicGroupItem != null && topicGroupItem.topics != null && !topicGroupItem.topics.isEmpty()) {
				topicDb.saveTopics(topicGroupItem.topics);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putBoolean("has_default_topiclist", true);
				editor.commit();
			}
		}

		//延迟3秒进行
		new Handler().postDelayed(new SplashDelayRunnable(this), 3000);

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
