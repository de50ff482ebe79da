/*
 * Shows one news article passed in as a serialized NewsItem, loading its page into a WebView with
 * comment, vote, favorite and share actions around it. onCreate reads the item, restores favorite
 * and vote state from NewsDao, then starts NewsContentLoadTask for the page and LikeShowTask with
 * the news id, keeping both tasks so onDestroy can cancel them along with any vote task. The
 * comment count travels both ways: CommentActivity reports it back under "num", and both back
 * paths hand it on to the caller the same way. Replies are typed into an InputDialog whose
 * callbacks land in onCancel and onSubmit.
 */
package com.pelralio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.ui.InputDialog;
import com.pelralio.android.ui.InputListener;
import com.pelralio.android.util.AppInfo;
import com.pelralio.android.util.NetworkUtil;
import com.pelralio.android.util.UserStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

public class NewsContentActivity extends FragmentActivity implements View.OnClickListener, InputListener {

	private long newsId;  //新闻id
	private String title;  //新闻标题
	private TextView backButton;  //返回按钮
	private ImageView imageView;
	
	TextView commentButton; //评论按钮
	LinearLayout contentLayout; //内容布局
	TextView upButton;  //顶按钮
	TextView downButton; //踩按钮
	private TextView actionButton; //回复楼主按钮
	private TextView favoriteButton; //收藏按钮
	private TextView shareButton; //分享按钮

	private boolean favorited; //是否已经收藏
	NewsDao favoriteDb;
	
	private UMSocialService shareService;

	WebView webView; //新闻内容显示模块

	private UserStore loginManager;
	
	//分别对应顶和踩的数量
	public int[] voteCounts = new int[2]; 
	
	//0: 未投票 1:已顶 其他正数:已踩
	int voteState;
	
	private DiggTask voteTask; //顶踩任务
	
	//新闻内容任务
	private NewsContentLoadTask contentTask;
	//点赞显示任务
	private LikeShowTask likeShowTask;
	
	/**
	 * Only the dialog created for the reply button reports here, so commentDialog is set whenever
	 * this runs.
	 */
	@Override
	public final void onCancel() {
		commentDialog.dismiss();
	}

	/**
	 * Sends the dialog text as a comment by the logged-in uid on this news id, but only when both
	 * the login and network checks pass; each failure shows its own centred toast instead.
	 */
	@Override
	public final void onSubmit(String summary) {
		if (loginManager.isLoggedIn()) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				new CommentSendTask(this, loginManager.getUid(), summary, newsId).execute();
			} else {
				Toast toast = Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(this, "您还未登录，不能发表评论", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 150);
			toast.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the comment list; its "num" extra replaces the count, falling back to
		// the current count if the extra is absent.
		if (resultCode == RESULT_OK && requestCode == 1) {
			int num = data.getIntExtra("num", commentCount);
			commentCount = num;
			commentButton.setText("评论 "+num);
		}
		super.onActivityResult(requestCode, resultCode, data);
	      // 新浪微博SSO授权回调
	      UMSsoHandler ssoHandler = shareService.getConfig().getSinaSsoHandler();
	      // Results go to the Sina SSO handler only for this one request code, and only if a
	      // handler is present in the share config.
	      if (ssoHandler != null && requestCode == 64132) {
	          ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	      }
	}

	@Override
	public void onBackPressed() {
		 // Hands the possibly updated comment count back as "num", which SearchActivity writes
		 // into the tapped row; the title back button does the same before finish().
		 Intent intent = new Intent();
		 intent.putExtra("num", commentCount);
         setResult(RESULT_OK, intent);
         super.onBackPressed();
	}

	/**
	 * Seeded from the item in onCreate, replaced by CommentActivity results, and returned on both
	 * back paths.
	 */
	int commentCount;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			Intent intent = new Intent();
			intent.putExtra("num", commentCount);
	        setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.news_comment_list:
			Intent listIntent = new Intent(this, CommentActivity.class);
			listIntent.putExtra("entryId", newsId);
			// Started for result with code 1 so onActivityResult can pick up the new comment
			// count.
			startActivityForResult(listIntent, 1);
			break;
		case R.id.vote_up_button:
			vote(true);
			break;
		case R.id.vote_down_button:
			vote(false);
			break;
			
		case R.id.news_action_button:
			// Replying needs a login and a network; without a login the user is sent to
			// LoginActivity, started without a result.
			if (loginManager.isLoggedIn()) {
				if (NetworkUtil.isNetworkAvailable(this)) {
					commentDialog = new InputDialog(this);
					commentDialog.setListener(this);
					commentDialog.show();
				} else {
					Toast toast = Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 150);
					toast.show();
				}
				
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.news_favorite_button:
		{
			//收藏/取消收藏
			if (favorited) {
				favoriteDb.deleteFavor(newsItem.news_id);
				favorited = false;
				favoriteButton.setText("添加收藏");
				Toast toast = Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			} else {
				favoriteDb.addFavor(newsItem);
				favorited = true;
				favoriteButton.setText("取消收藏");
				Toast toast = Toast.makeText(this, "添加收藏成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			}
		}
			break;
			
		case R.id.news_share_button:
			//直接分享
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.share_pic);
			Bitmap bitmap = drawable.getBitmap();
	        UMImage umImage = new UMImage(this, bitmap);
	        shareService.setShareMedia(umImage);
	        shareService.openShare(this, false);	
			
			break;
		}
	}

	InputDialog commentDialog;
	NewsItem newsItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content);

		webView = (WebView) findViewById(R.id.news_content);
		backButton = (TextView) findViewById(R.id.title_back);
		imageView = (ImageView) findViewById(R.id.imageView);
		commentButton = (TextView) findViewById(R.id.news_comment_list);
		upButton = (TextView) findViewById(R.id.vote_up_button);
		downButton = (TextView) findViewById(R.id.vote_down_button);
		
		actionButton = (TextView) findViewById(R.id.news_action_button);
		favoriteButton = (TextView) findViewById(R.id.news_favorite_button);
		shareButton = (TextView) findViewById(R.id.news_share_button);
		contentLayout = (LinearLayout) findViewById(R.id.loading_area);
		
		imageView.setVisibility(View.GONE);
		
		backButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		
		actionButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		newsItem = (NewsItem) getIntent().getSerializableExtra("item");
		
		String url = newsItem.page_url;
		title = newsItem.title;
		newsId = newsItem.news_id;
		String shareUrl = newsItem.share;//分享地址
		commentCount = newsItem.comments;
		
		webView.setVisibility(View.GONE);
		commentButton.setText("评论 " + commentCount);

		loginManager = new UserStore(this);
		
		favoriteDb = new NewsDao(this);
		favorited = favoriteDb.isFavor(newsId);
		if (favorited) {
			favoriteButton.setText("取消收藏");
		} else {
			favoriteButton.setText("添加收藏");
		}
		voteState = favoriteDb.getUserDigg(newsId);

		String upDesc = "顶 " + voteCounts[0];
		String downDesc = "踩 " + voteCounts[1];
		// The user's own vote is added on top of the count: with counts {0,0} and voteState 1 the
		// labels read "已顶 1" and "踩 0"; with voteState 2 they read "顶 0" and "已踩 1".
		if (voteState > 0) {
			if (voteState == 1) {
				upDesc = "已顶 " + (voteCounts[0]+1);
			} else {
				downDesc = "已踩 " + (voteCounts[1]+1);
			}
		}
		
		upButton.setText(upDesc);
		downButton.setText(downDesc);

		//设置WebView
		WebSettings webSettings = webView.getSettings();
		// Network images start blocked with JavaScript on; the same settings object is handed to
		// NewsWebViewClient.
		webSettings.setBlockNetworkImage(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new NewsWebViewClient(this, webSettings));
		
		contentTask = new NewsContentLoadTask(this);
		contentTask.execute(new String[] { url });
		
		likeShowTask = new LikeShowTask(this);
		likeShowTask.execute(new Long[] { newsId });

		
		//初始化分享
		 shareService = UMServiceFactory.getUMSocialService(NewsContentActivity.class.getName(), RequestType.SOCIAL);
		 SocializeConfig config = new SocializeConfig();
		 config.setPlatforms(SHARE_MEDIA.SINA);
		 shareService.setGlobalConfig(config);
		 shareService.setShareContent(title + shareUrl);
		 
	        // 添加新浪微博sso授权
	        shareService.getConfig().setSinaSsoHandler(new SinaSsoHandler());
	        // 支持微信、微信朋友圈
	        UMWXHandler.WX_APPID = "YOUR_WX_APP_ID";
	        UMWXHandler.CONTENT_URL = shareUrl;
	        UMWXHandler.WX_CONTENT_TITLE = title;
	        UMWXHandler.WXCIRCLE_CONTENT_TITLE = title;
	        shareService.getConfig().supportWXPlatform(NewsContentActivity.this);
	        UMWXHandler wxCircleHandler = UMServiceFactory.getUMWXHandler(NewsContentActivity.this);
	        shareService.getConfig().supportWXPlatform(NewsContentActivity.this, wxCircleHandler.setToCircle(true));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover tasks never started, such as a vote the user never cast.
		if (contentTask != null) {
			contentTask.cancel(true);
		}
		if (likeShowTask != null) {
			likeShowTask.cancel(true);
		}
		if (voteTask != null) {
			voteTask.cancel(true);
		}
	}

	/**
	 * 顶或者踩
	 */
	private void vote(boolean up) {
		// One vote per item: any positive voteState blocks another and names the side taken.
		// Otherwise a logged-out user votes with uid 0 plus the device id, and only the latest
		// DiggTask is kept for cancellation.
		if (voteState > 0) {
			String msg = voteState == 1 ? "您已经顶过" : "您已经踩过";
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 150);
			toast.show();
		} else {
			if (NetworkUtil.isNetworkAvailable(this)) {
				long uid = loginManager.isLoggedIn() ? loginManager.getUid() : 0;
				String imei = AppInfo.getDeviceId(this);
				voteTask = new DiggTask(this, uid, imei, up);
				voteTask.execute(new Long[] { newsId });
			} else {
				Toast toast = Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			}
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
