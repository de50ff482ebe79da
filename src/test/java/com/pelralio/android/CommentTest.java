/*
 * Exercises the comment screens through Robolectric against the test's NewsServer, with comments
 * for entry 12 created through CommentApi. The first test follows the count from the article
 * screen into the comment list, loads the list in pages of 30 by scrolling, and posts through the
 * input dialog. It then checks that the new count reaches both the article and the main news row.
 * The other two tests cover a failed first load that offers a retry, and a post whose completion
 * cancels a page load that must still load later.
 */
package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.bean.StateItem;
import com.pelralio.android.bean.UserInfo;
import com.pelralio.android.net.parser.CommentApi;

import com.pelralio.stub.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment list, its paging, posting, and the count handed back. */
public class CommentTest extends AppTest {

    @Test
    public void commentsArePagedPostedAndTheirCountGoesBack() throws Exception {
        // Every comment is posted under this user's uid, and its text carries its number from 1 to
        // 35, so the order can be read off the rows.
        UserInfo user = login("commenter");
        for (int i = 1; i <= 35; i++)
            CommentApi.createComment(user.uid, 2, "第" + i + "条评论", 12, "1.0", new StateItem());

        MainActivity main = launch();
        ListView news = newsList(main);
        clickRow(news, "主队主场三比一取胜");
        NewsContentActivity article = next(main, NewsContentActivity.class);
        TextView count = (TextView) article.findViewById(R.id.news_comment_list);
        assertEquals("评论 35", count.getText().toString());

        count.performClick();
        CommentActivity comments = next(article, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // 35 comments give a first page of 30, newest first, so row 0 holds 第35条 and starts with
        // the author's name.
        waitFor("comments", () -> list.getCount() == 30);
        assertTrue(rowText(list, 0).startsWith("commenter | "));
        assertTrue(rowText(list, 0).endsWith("第35条评论"));

        scrollToEnd(list);
        // onScrollStateChanged is called directly with IDLE after scrolling, so the activity sees
        // the list at rest at its end. Page 2 adds the remaining 5, making 35 rows with 第1条 last.
        comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("page 2", () -> list.getCount() == 35);
        assertTrue(rowText(list, 34).endsWith("第1条评论"));

        comments.findViewById(R.id.write_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputet)).setText("最新的一条");
        dialog.findViewById(R.id.confirmbtn).performClick();
        // The new comment is prepended at row 0, which takes the count from 35 to 36.
        waitFor("posted", () -> list.getCount() == 36);
        assertTrue(rowText(list, 0).endsWith("最新的一条"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        comments.onBackPressed();
        returnTo(article, comments);
        // After returning, the article's count view has changed in place to 36 without the article
        // being reopened.
        assertEquals("评论 36", count.getText().toString());
        article.onBackPressed();
        returnTo(main, article);
        // The main list row shows the same count; its text is title, source, time and count joined
        // by ' | '.
        clickRow(news, "主队主场三比一取胜 | 体育快讯 | 12-05 20:00 | 评论 36");
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsAgain() throws Exception {
        // The port is cut from the text after the last colon of the server URL, so the server can
        // be started again on that port once the retry view appears.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("entryId", 12L);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        View retry = comments.findViewById(R.id.retry);
        waitFor("failure", retry::isShown);

        server = NewsServer.start(port);
        // One comment is created after the restart, so a successful reload shows as exactly 1 row.
        CommentApi.createComment(login("retrier").uid, 2, "终于加载了", 12, "1.0", new StateItem());
        retry.performClick();
        ListView list = (ListView) comments.findViewById(R.id.listview);
        waitFor("comments", () -> list.getCount() == 1);
        assertFalse(retry.isShown());
    }
    @Test
    public void aPostThatCancelsAPageLoadLeavesThatPageForTheNextScroll() throws Exception {
        UserInfo user = login("poster");
        for (int i = 1; i <= 35; i++)
            CommentApi.createComment(user.uid, 2, "第" + i + "条评论", 12, "1.0", new StateItem());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("entryId", 12L);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.listview);
        waitFor("comments", () -> list.getCount() == 30);

        // the post goes out first; page 2 is asked for before the post comes back, which cancels it
        comments.findViewById(R.id.write_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputet)).setText("抢先一步");
        dialog.findViewById(R.id.confirmbtn).performClick();
        scrollToEnd(list);
        comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 has only been requested so far: the 31st row is the loading footer beside the 30
        // comments.
        assertEquals(31, list.getCount());
        // The post's completion cancels the running page load (loadTask) and closes the dialog;
        // both must hold before the list is checked again.
        waitFor("posted", () -> comments.loadTask.isCancelled() && !dialog.isShowing());
        // Here 31 means the 30 earlier rows plus the new comment at the top, with the footer
        // removed.
        waitFor("footer gone", () -> list.getCount() == 31);
        assertTrue(rowText(list, 0).endsWith("抢先一步"));

        scrollToEnd(list);
        comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Scrolling again still fetches page 2, whose last row is 第1条, so the cancelled load was
        // not counted as done.
        waitFor("page 2", () -> rowText(list, list.getCount() - 1).endsWith("第1条评论"));
    }
}
