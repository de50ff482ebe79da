/*
 * Shows a channel's news in a pull-to-refresh list built from one merged adapter: customer items,
 * a topic header view, the news items and a loading footer, in that order. LoadNewsTask does the
 * loading and writes back into the package-private fields here, while HeaderClickListener and
 * NewsRefreshListener call into this fragment. Pages are fetched by scrolling to the end, new
 * channels arrive through showChannel, and refreshes come from pulling. The channel survives
 * recreation through the saved instance state. A running load task is cancelled before a new one
 * starts.
 */
package com.pelralio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelralio.android.MainActivity;
import com.pelralio.android.NewsContentActivity;
import com.pelralio.android.R;
import com.pelralio.android.adapter.CustomerAdapter;
import com.pelralio.android.adapter.GroupListAdapter;
import com.pelralio.android.adapter.HeaderListAdapter;
import com.pelralio.android.bean.NewsGroupItem;
import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.bean.TopicItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public final class NewsListFragment extends Fragment implements OnScrollListener, OnItemClickListener {

	/**
	 * Topics from the latest successful load or refresh; the header click opens the first of them.
	 */
	ArrayList topics;
	NewsGroupItem newsGroup;
	HeaderListAdapter mergeAdapter;
	GroupListAdapter customerAdapter;
	GroupListAdapter newsAdapter;
	private LoadNewsTask loadTask;
	LinearLayout footerLayout;
	View headerView;
	PullToRefreshListView pullList;
	ListView listView;
	LinearLayout progressLayout;
	private ImageView placeholderImage;
	/**
	 * True while no further page should be requested. It starts true, and the first load with
	 * items clears it.
	 */
	boolean noMore;
	private int page;
	int channel = 1000;
	/**
	 * Guards against a second NEWS_MORE while one is in flight; LoadNewsTask clears it when it
	 * finishes.
	 */
	boolean loadingMore = false;
	/**
	 * List position of the last opened item, with the pull header included.
	 */
	private int selectedPosition;
	
	final void loadNews(int type, int channel, int page, long timeStamp, long lastId) {
		// A cancelled task gets onCancelled instead of onPostExecute, so its result is not
		// applied.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		loadTask = new LoadNewsTask(this, type, channel, page, timeStamp, lastId);
		loadTask.execute();
	}

	public final void showChannel(TopicItem topic) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).updateTitle(topic);
		// Switching channel hides the list behind the progress view and loads page 1 with no
		// timestamp or last id; paging starts again from page 1.
		channel = topic.id;
		page = 1;
		listView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		loadNews(LoadNewsTask.NEWS_LOAD, this.channel, 1, 0, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
			channel = savedInstanceState.getInt("channel", channel);
		footerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.send_footer, null);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.topic_header, null);
		headerView.setOnClickListener(new HeaderClickListener(this));
		newsGroup = new NewsGroupItem();
		mergeAdapter = new HeaderListAdapter();
		customerAdapter = new CustomerAdapter(getActivity(), newsGroup.customerItems);
		mergeAdapter.addAdapter(customerAdapter);
		mergeAdapter.addView(headerView);
		// Until the first load the groups are empty, so the header and footer start hidden and
		// paging is off.
		if (newsGroup.customerItems == null || newsGroup.customerItems.isEmpty())
			mergeAdapter.setActive(headerView, false);
		newsAdapter = new GroupListAdapter(getActivity(), newsGroup.items);
		mergeAdapter.addAdapter(newsAdapter);
		mergeAdapter.addView(footerLayout);
		noMore = true;
		mergeAdapter.setActive(footerLayout, false);
		page = 1;
		loadTask = new LoadNewsTask(this, LoadNewsTask.NEWS_LOAD, channel, page, 0, 0);
		loadTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			final int comments = data.getIntExtra("num", 0);
			((NewsItem) mergeAdapter.getItem(selectedPosition - 1)).comments = comments;
			mergeAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_list, null);
		pullList = (PullToRefreshListView) v.findViewById(R.id.pullListView);
		pullList.setOnRefreshListener(new NewsRefreshListener(this));
		listView = pullList.getRefreshableView();
		placeholderImage = (ImageView) v.findViewById(R.id.emptyView);
		progressLayout = (LinearLayout) v.findViewById(R.id.progressLayout);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		return v;
	}

	@Override
	public void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// the pull-to-refresh header takes the first list position
		final NewsItem item = (NewsItem) mergeAdapter.getItem(position - 1);
		selectedPosition = position;
		if (item != null && getActivity() != null) {
			Intent intent = new Intent(getActivity(), NewsContentActivity.class);
			intent.putExtra("item", item);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("channel", channel);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the list's last row, normally the footer, is visible as the scroll state
		// changes. Page 1 is the first load, so the first scroll to the end asks for page 2 after
		// newsGroup.last_id.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !noMore && !loadingMore) {
			loadingMore = true;
			page++;
			loadNews(LoadNewsTask.NEWS_MORE, channel, page, 0, newsGroup.last_id);
		}
	}

}
