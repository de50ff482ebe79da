/*
 * Opens articles from the main screen's news list and checks what the article screen shows and
 * sends: the cached page, comment and vote counts, favourites, sharing and replies. open() waits
 * until the web view has been handed its page. The vote and comment results are checked against
 * the server through the app's own parsers and NewsDao. Tests that need a user create one with
 * login() from AppTest before the action that requires it.
 */
package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.bean.StateItem;
import com.pelralio.android.bean.UserInfo;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.net.parser.CommentApi;
import com.pelralio.android.util.FileCache;
import com.pelralio.android.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Reading an article, votes, favourites, sharing and replies. */
public class ArticleTest extends AppTest {

    private static NewsContentActivity open(MainActivity main, String title) {
        // newsList waits for the first page of news, so the row can be searched for as soon as the
        // screen is launched.
        clickRow(newsList(main), title);
        NewsContentActivity article = next(main, NewsContentActivity.class);
        // The page loads in the background; a load into the web view is the sign that the screen
        // is ready to be checked.
        waitFor("article", () -> shadowOf(article.webView).getLastLoadDataWithBaseURL() != null);
        return article;
    }

    private static String text(NewsContentActivity article, int id) {
        return ((TextView) article.findViewById(id)).getText().toString();
    }

    private static int[] likes(long entryId) {
        Map<String, String> form = new HashMap<>();
        form.put("entryId", String.valueOf(entryId));
        // The server's counts for one entry: index 0 holds the up votes and index 1 the down
        // votes.
        return com.pelralio.android.net.parser.LikeApi.parseLikeCounts(
                HttpUtil.postForm("http://203.0.113.10/like/show", form), new com.pelralio.android.bean.UpdateInfo());
    }

    @Test
    public void articleShowsItsPageCommentCountAndTheServersVotes() throws Exception {
        Map<String, String> vote = new HashMap<>();
        vote.put("uid", "0");
        vote.put("did", "another-device");
        vote.put("entryId", "12");
        vote.put("like", "1");
        // A vote posted from another device before launch shows that the "顶 1" on screen comes
        // from the server's count, not from this device.
        HttpUtil.postForm("http://203.0.113.10/like/create", vote).close();

        NewsContentActivity article = open(launch(), "主队主场三比一取胜");
        String html = shadowOf(article.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>主队主场三比一取胜</h1>"));
        assertTrue(html.contains("下半场连进两球锁定胜局"));
        assertEquals("评论 0", text(article, R.id.news_comment_list));
        waitFor("votes", () -> text(article, R.id.vote_up_button).equals("顶 1"));
        assertEquals("踩 0", text(article, R.id.vote_down_button));
        // A file named after the page URL is expected in FileCache once the page has been shown.
        assertTrue(new File(FileCache.getCacheFilePath(article, article.newsItem.page_url)).exists());

        // the page is read from the cache next time, server or not
        server.stop();
        // A second screen built from the same intent while the server is down must show exactly
        // the same HTML, which can only come from the cache.
        NewsContentActivity again = Robolectric.buildActivity(NewsContentActivity.class, article.getIntent())
                .setup().get();
        waitFor("cached page", () -> shadowOf(again.webView).getLastLoadDataWithBaseURL() != null);
        assertEquals(html, shadowOf(again.webView).getLastLoadDataWithBaseURL().data);
        // A new server is started so that the server field points at a running server again when
        // the test ends.
        server = com.pelralio.stub.NewsServer.start(0);
    }

    @Test
    public void votingIsStoredShownAndTakenOnlyOnce() throws Exception {
        MainActivity main = launch();
        NewsContentActivity article = open(main, "冬季运动注意事项");
        waitFor("votes", () -> text(article, R.id.vote_up_button).equals("顶 0"));
        article.findViewById(R.id.vote_up_button).performClick();
        waitFor("vote", () -> text(article, R.id.vote_up_button).equals("已顶 1"));
        // The vote is stored both locally, where NewsDao reports 1 for an up vote, and on the
        // server.
        assertEquals(1, new NewsDao(article).getUserDigg(23));
        assertEquals(1, likes(23)[0]);

        article.findViewById(R.id.vote_down_button).performClick();
        // Once an article has been voted up, a down vote is refused on the device with a toast,
        // and the server's down count stays at 0.
        assertEquals("您已经顶过", ShadowToast.getTextOfLatestToast());
        assertEquals(0, likes(23)[1]);

        NewsContentActivity other = open(main, "卫星互联网覆盖偏远地区");
        other.findViewById(R.id.vote_down_button).performClick();
        waitFor("vote", () -> text(other, R.id.vote_down_button).equals("已踩 1"));
        other.findViewById(R.id.vote_down_button).performClick();
        // Voting the same way a second time is also refused locally.
        assertEquals("您已经踩过", ShadowToast.getTextOfLatestToast());
        // a new visit shows the stored vote
        assertEquals("已踩 1", text(open(main, "卫星互联网覆盖偏远地区"), R.id.vote_down_button));
    }

    @Test
    public void favouritesAreAddedRemovedListedOpenedAndDeleted() throws Exception {
        MainActivity main = launch();
        NewsContentActivity first = open(main, "冬季运动注意事项");
        first.findViewById(R.id.news_favorite_button).performClick();
        assertEquals("取消收藏", text(first, R.id.news_favorite_button));
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.news_favorite_button).performClick();
        assertEquals("添加收藏", text(first, R.id.news_favorite_button));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // The third click adds the first article back, so two favourites exist when the list is
        // opened.
        first.findViewById(R.id.news_favorite_button).performClick();
        // Favourites are listed newest first; without this pause both could get the same
        // insert_time and their order would be uncertain.
        Thread.sleep(1100); // insert_time counts in seconds
        NewsContentActivity second = open(main, "马拉松赛事报名开启");
        second.findViewById(R.id.news_favorite_button).performClick();

        main.findViewById(R.id.top_head).performClick();
        main.findViewById(R.id.favoriteTextView).performClick();
        FavoriteActivity favorites = next(main, FavoriteActivity.class);
        ListView list = (ListView) favorites.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        // The article added last comes first.
        assertTrue(rowText(list, 0).startsWith("马拉松赛事报名开启"));
        assertTrue(rowText(list, 1).startsWith("冬季运动注意事项"));

        clickRow(list, "冬季运动注意事项");
        NewsContentActivity opened = next(favorites, NewsContentActivity.class);
        // An article opened from the favourites list shows it is already saved.
        assertEquals("取消收藏", text(opened, R.id.news_favorite_button));

        TextView edit = (TextView) favorites.findViewById(R.id.btn_edit);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // Row 0 holds the newer favourite, so the first delete removes it and leaves the older
        // one.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delButton).performClick();
        assertEquals(1, list.getCount());
        assertTrue(rowText(list, 0).startsWith("冬季运动注意事项"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.delButton).performClick();
        assertEquals(0, list.getCount());
        assertTrue(favorites.findViewById(R.id.emptyView).isShown());
        // With the list empty, the empty view shows and edit mode switches back off.
        assertEquals("编辑", edit.getText().toString());
    }

    @Test
    public void shareHandsTitleAndLinkToTheShareSheet() throws Exception {
        NewsContentActivity article = open(launch(), "冬季运动注意事项");
        article.findViewById(R.id.news_share_button).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title followed at once by the server's share link for entry 23,
        // with no separator.
        assertEquals("冬季运动注意事项" + server.url() + "/share/23", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra("image"));
    }

    @Test
    public void replyOpensTheDialogForALoggedInUserAndCountsTheComment() throws Exception {
        MainActivity main = launch();
        NewsContentActivity article = open(main, "冬季运动注意事项");
        article.findViewById(R.id.news_action_button).performClick();
        // Without a logged-in user, the reply button starts the login screen instead of opening
        // the dialog.
        next(article, LoginActivity.class);

        UserInfo user = login("reader");
        article.findViewById(R.id.news_action_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.inputet);
        TextView count = (TextView) dialog.findViewById(R.id.countview);
        // An empty reply cannot be sent.
        assertFalse(dialog.findViewById(R.id.confirmbtn).isEnabled());
        input.setText("好".repeat(150));
        // Input is capped at 140 characters, so 150 leave 140 and a count of 0.
        assertEquals(140, input.getText().length());
        assertEquals("0", count.getText().toString());
        input.setText("写得真好");
        // Four characters leave 140 − 4 = 136.
        assertEquals("136", count.getText().toString());
        dialog.findViewById(R.id.confirmbtn).performClick();
        // The count on the article rises to 1 only after the server has taken the comment, and the
        // dialog is closed by then.
        waitFor("comment", () -> text(article, R.id.news_comment_list).equals("评论 1"));
        assertFalse(dialog.isShowing());

        StateItem state = new StateItem();
        // The newest comment on the server carries the text typed and the logged-in user's uid.
        assertEquals("写得真好", ((com.pelralio.android.bean.CommentItem) CommentApi
                .fetchComments(23, 1, 30, "1.0", state).comments.get(0)).content);
        assertEquals(user.uid, ((com.pelralio.android.bean.CommentItem) CommentApi
                .fetchComments(23, 1, 30, "1.0", state).comments.get(0)).uid);
    }
}
