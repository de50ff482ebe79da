/*
 * Runs keyword searches through SearchTask and shows results in a HeaderListAdapter that joins a
 * GroupListAdapter over group.items with a loading footer. The search button starts page 1;
 * reaching the bottom while endOfList and loadingMore are both false asks for the next page using
 * group.last_id. Tapping a result opens NewsContentActivity, and its returned comment count is
 * written back into that row.
 */
package com.pelralio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.adapter.GroupListAdapter;
import com.pelralio.android.adapter.HeaderListAdapter;
import com.pelralio.android.bean.NewsGroupItem;
import com.pelralio.android.bean.NewsItem;
import com.umeng.analytics.MobclickAgent;

public class SearchActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	LinearLayout progressLayout;  //等待状态
	boolean loadingMore;  //是否正在加载更多
	private int page;  //当前页码
	HeaderListAdapter newsAdapter;  //新闻适配器
	GroupListAdapter groupAdapter; //新闻分组适配器
	private SearchTask searchTask; //搜索任务
	private String keyword; //搜索关键词
	boolean endOfList; //是否已到末尾
	NewsGroupItem group; //新闻组
	private int clickedPosition; //点击位置
	LinearLayout footerView; //底部动态布局

	private TextView backButton; //返回按钮
	private TextView titleView; //标题
	private EditText searchInput; //搜索栏
	private Button searchButton; //搜索按钮
	ListView listView; //内容列表

	/**
	 * SearchTask calls this first when a page comes back, whatever its outcome.
	 */
	final void endLoading() {
		loadingMore = false;
	}

	/**
	 * Any earlier task is cancelled before the new one starts, so one search is in flight at a
	 * time.
	 */
	private void startSearch(int groupType, String keyword, int page, long lastId) {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		
		searchTask = new SearchTask(this, groupType, keyword, page, lastId);
		searchTask.execute();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is NewsContentActivity; the row at clickedPosition gets the returned
		// count, which is 0 if "num" is missing.
		if (resultCode == RESULT_OK && requestCode == 1) {
			int num = data.getIntExtra("num", 0);
			NewsItem item = (NewsItem) newsAdapter.getItem(clickedPosition);
			item.comments = num;
			newsAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.search_button:
				String sKeyword = searchInput.getText().toString();
				// Blank or whitespace-only input is ignored; otherwise the list hides behind the
				// progress area and paging resets to page 1.
				if (sKeyword != null && !"".equals(sKeyword.trim())) {
					progressLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);

					page = 1;
					// Set true so scrolling cannot request a next page while this first page is
					// pending.
					endOfList = true;
					keyword = sKeyword.trim();
					
					View focus = getCurrentFocus();
					if (focus != null) {
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}

					// groupType 0 with lastId 0 asks for a fresh first page; later pages use
					// groupType 1 and group.last_id.
					startSearch(0, keyword, page, 0);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		backButton = (TextView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_txt);
		searchInput = (EditText) findViewById(R.id.ed_text);
		searchButton = (Button) findViewById(R.id.search_button);
		progressLayout = (LinearLayout) findViewById(R.id.loading_area);
		progressLayout.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.list);
		titleView.setText("搜索");
		footerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.loading_layout, null);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		group = new NewsGroupItem();
		newsAdapter = new HeaderListAdapter();
		groupAdapter = new GroupListAdapter(this, group.items);
		// The footer sits after the group rows and starts inactive, and with endOfList true an
		// empty screen never pages.
		newsAdapter.addAdapter(groupAdapter);
		newsAdapter.addView(footerView);
		endOfList = true;
		newsAdapter.setActive(footerView, false);
		page = 1;

	}

	@Override
	public void onDestroy() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		NewsItem newsItem = (NewsItem) newsAdapter.getItem(position);
		// The position is stored before the null check; a position with no NewsItem opens nothing.
		clickedPosition = position;
		if (newsItem != null) {
			Intent intent = new Intent(this, NewsContentActivity.class);
			intent.putExtra("item", newsItem);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Checked on scroll state changes, not in onScroll: with 20 rows, the last visible index 19
	 * and paging allowed, loadingMore is set, page goes from 1 to 2, and the request carries
	 * group.last_id.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当滚动到最底部时自动加载下一页
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& !endOfList && !loadingMore) {
			loadingMore = true;
			page++;
			startSearch(1, keyword, page, group.last_id);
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
