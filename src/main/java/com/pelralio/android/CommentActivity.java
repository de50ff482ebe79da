/*
 * Loads an article's comments page by page into a list with a loading footer, and lets a logged-in
 * user post one through an input dialog. loadTask always refers to the latest page load and page
 * to the page it asks for; endLoading is the load task's callback, and the dismiss listener and
 * scroll check both read loadTask's state. Scrolling to the end starts another page only when the
 * last load finished or was cancelled and fewer comments are held than commentGroup.count. A
 * pending load is cancelled in onDestroy.
 */
package com.pelralio.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.adapter.CommentAdapter;
import com.pelralio.android.adapter.HeaderListAdapter;
import com.pelralio.android.bean.CommentGroupItem;
import com.pelralio.android.ui.InputDialog;
import com.pelralio.android.ui.InputListener;
import com.pelralio.android.util.UserStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Paged comments of one article ("entryId"), newest first. Leaving returns the comment count as
 * the "num" extra.
 */
public class CommentActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, InputListener {

	LinearLayout containerLayout; //首次加载状态
	CommentGroupItem commentGroup; //评论组
	CommentAdapter commentAdapter; //评论适配器
	HeaderListAdapter headerAdapter; //评论加底部布局
	LinearLayout footerView; //加载更多
	/**
	 * Set by loadComments from onCreate, so it is non-null for the dismiss listener, the scroll
	 * check and onDestroy.
	 */
	CommentLoadTask loadTask;
	UserStore userManager;
	InputDialog commentDialog;
	private TextView retryView; //加载失败，点击重试
	private long entryId;
	/**
	 * Starts at 1. It advances only after a load that finished without being cancelled, so a
	 * cancelled page is asked for again.
	 */
	private int page;

	/**
	 * Hides the retry row and replaces loadTask with a new task for the current page. The dismiss
	 * and scroll checks then look only at this task.
	 */
	private void loadComments() {
		retryView.setVisibility(View.GONE);
		loadTask = new CommentLoadTask(this, entryId, page);
		loadTask.execute();
	}

	/**
	 * CommentLoadTask calls this first when a page comes back, whatever its outcome.
	 */
	final void endLoading() {
		// An inactive footer takes no list position in HeaderListAdapter, so the list ends at the
		// last comment.
		headerAdapter.setActive(footerView, false);
	}

	final void onLoadFailed() {
		retryView.setVisibility(View.VISIBLE);
	}

	/**
	 * Both back paths come here, so the caller always gets the count held in commentGroup at that
	 * moment.
	 */
	private void leave() {
		Intent intent = new Intent();
		intent.putExtra("num", commentGroup.count);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			leave();
			break;
		case R.id.retry:
			loadComments();
			break;
		case R.id.write_btn:
			// When no user is logged in, the login screen opens instead and the write button has
			// to be tapped again afterwards.
			if (userManager.isLoggedIn()) {
				commentDialog = new InputDialog(this);
				commentDialog.setListener(this);
				// A post that cancelled a page load closes the dialog, and that load's footer goes.
				commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (loadTask.isCancelled())
							endLoading();
					}
				});
				commentDialog.show();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	@Override
	public void onSubmit(String content) {
		// The dialog stays open here; it closes through onCancel or through the post task.
		new CommentPostTask(this, userManager.getUid(), content, entryId).execute();
	}

	@Override
	public void onCancel() {
		commentDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_comment_activity);

		// 0 when the extra is missing.
		entryId = getIntent().getLongExtra("entryId", 0);
		userManager = new UserStore(this);
		containerLayout = (LinearLayout) findViewById(R.id.detail_loading);
		retryView = (TextView) findViewById(R.id.retry);
		ListView listView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.write_btn).setOnClickListener(this);
		retryView.setOnClickListener(this);

		commentGroup = new CommentGroupItem();
		commentGroup.comments = new ArrayList();
		// The adapter gets the same list object as commentGroup.comments.
		commentAdapter = new CommentAdapter(this, commentGroup.comments);
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_layout, null);
		headerAdapter = new HeaderListAdapter();
		headerAdapter.addAdapter(commentAdapter);
		headerAdapter.addView(footerView);
		// The footer starts inactive and takes no row until onScrollStateChanged asks for a
		// further page.
		headerAdapter.setActive(footerView, false);
		listView.setAdapter(headerAdapter);
		listView.setOnScrollListener(this);

		page = 1;
		loadComments();
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// Cancelling with interruption stops a pending page load from delivering its result to
			// a destroyed activity.
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部且还有评论未加载时，加载下一页。A page load that CommentPostTask cancelled
		// counts as finished, and its page is asked for again.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& (loadTask.isCancelled() || loadTask.getStatus() == AsyncTask.Status.FINISHED)
				&& commentGroup.comments.size() < commentGroup.count) {
			// Example: 20 of 35 comments held and page 1 finished, so page becomes 2; if that load
			// for page 2 is cancelled, page stays 2 and the same page is loaded again.
			if (!loadTask.isCancelled())
				page++;
			// The footer is switched on before the load starts; endLoading switches it off when
			// the page comes back.
			headerAdapter.setActive(footerView, true);
			loadComments();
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
