package com.pelralio.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.fragments.AccountFragment;
import com.pelralio.android.fragments.ChannelFragment;
import com.pelralio.android.fragments.NewsListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Main screen: the news list of the current channel, with the channel list and the account panel
 * beside it. The two title-bar buttons show and hide those panels.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView titleView; //当前频道名
	private View channelFrame; //频道列表
	private View accountFrame; //账户面板
	private NewsListFragment newsFragment;

	/**
	 * Called by ChannelFragment: shows the chosen channel and brings the news list to the front.
	 */
	public void onChannelSelected(TopicItem topic) {
		newsFragment.showChannel(topic);
		channelFrame.setVisibility(View.GONE);
		accountFrame.setVisibility(View.GONE);
	}

	public void updateTitle(TopicItem topic) {
		titleView.setText(topic.name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_category:
			accountFrame.setVisibility(View.GONE);
			channelFrame.setVisibility(channelFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.top_head:
			channelFrame.setVisibility(View.GONE);
			accountFrame.setVisibility(accountFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		titleView = (TextView) findViewById(R.id.title);
		channelFrame = findViewById(R.id.menu_frame);
		accountFrame = findViewById(R.id.menu_frame_two);
		findViewById(R.id.btn_category).setOnClickListener(this);
		findViewById(R.id.top_head).setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// A recreated screen keeps its fragments and the title of their channel.
		if (savedInstanceState == null) {
			titleView.setText("首页");
			newsFragment = new NewsListFragment();
			fm.beginTransaction()
					.add(R.id.content_frame, newsFragment)
					.add(R.id.menu_frame, new ChannelFragment())
					.add(R.id.menu_frame_two, new AccountFragment())
					.commit();
		} else {
			newsFragment = (NewsListFragment) fm.findFragmentById(R.id.content_frame);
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
