/*
 * Drives the main screen's NewsListFragment against the server. It covers the row layout of the
 * home list and its cache file, and recovery from an unreadable cache file. It also covers pull to
 * refresh with and without news, a channel chosen mid-pull, and a failed refresh. Paging by
 * scrolling continues until a page brings nothing. The channel menu is checked along with
 * recreation, the topic header and the changeOrg broadcast.
 */
package com.pelralio.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.AppTest;
import com.pelralio.android.MainActivity;
import com.pelralio.android.R;
import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.util.FileCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The news list, pull to refresh, more news and channels. */
public class NewsListTest extends AppTest {

    private static NewsListFragment fragment(MainActivity main) {
        return (NewsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void newsListShowsCustomerRowsHeaderAndNewsAndCachesThePage() throws Exception {
        MainActivity main = launch();
        List<String> rows = rows(newsList(main));
        // the pull header, two customer rows, the topic header, then news newest first
        assertTrue(rows.get(1).startsWith("编辑推荐：冠军之夜全记录 | 体育快讯"));
        assertTrue(rows.get(2).startsWith("编辑推荐：人工智能十年回顾"));
        assertEquals("更多精彩频道 ›", rows.get(3));
        assertTrue(rows.get(4).startsWith("跨年消费季提前开启 | 财经周刊 | 12-12 09:00 | 评论 0"));
        // The first page of channel 1000, 首页, is written under the cache root as 1000_0.
        assertTrue(new File(FileCache.getCacheRoot(RuntimeEnvironment.getApplication()) + "1000_0").exists());

        // the next start reads the cached page first: news published since does not show
        server.addArticle(1001, "缓存之后的新闻", "科技日报", "<p>新</p>");
        MainActivity again = launch();
        ListView list = newsList(again);
        assertEquals(rows, rows(list));
    }

    @Test
    public void anUnreadableCachedPageIsFetchedAgainAndReplaced() throws Exception {
        String cache = FileCache.getCacheRoot(RuntimeEnvironment.getApplication()) + "1000_0";
        // A cache file that is not the expected JSON is written first. The screen still shows the
        // server's rows, and the file is replaced by a response that begins {"success":true.
        FileCache.writeBytes(cache, "broken".getBytes());
        assertTrue(rowText(newsList(launch()), 1).startsWith("编辑推荐"));
        assertTrue(new String(FileCache.readBytes(cache), "UTF-8").startsWith("{\"success\":true"));
    }

    @Test
    public void pullToRefreshReplacesTheListOrSaysThereIsNoUpdate() throws Exception {
        MainActivity main = launch();
        ListView list = newsList(main);
        NewsListFragment fragment = fragment(main);

        pull(fragment);
        // With nothing new on the server, the toast says 无更新 and the spinner stops.
        waitFor("no update", () -> "无更新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fragment.pullList.isRefreshing());

        server.addArticle(1003, "刚刚发布的新闻", "体育快讯", "<p>新</p>");
        // The toast is reset here, so a null latest toast proves that a refresh bringing news
        // shows no toast.
        ShadowToast.reset();
        pull(fragment);
        // Row 4, the first news row, becomes the article just added.
        waitFor("new news", () -> rowText(list, 4).startsWith("刚刚发布的新闻"));
        assertFalse(fragment.pullList.isRefreshing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // choosing a channel during a pull cancels it and stops the spinner too
        pull(fragment);
        fragment.showChannel(new TopicItem(1000, "首页"));
        // showChannel cancels the pull's load; the list must come back and the spinner must stop.
        waitFor("首页", () -> list.isShown());
        waitFor("spinner stopped", () -> !fragment.pullList.isRefreshing());

        // a refresh that fails still stops the spinner and keeps the list
        server.stop();
        pull(fragment);
        waitFor("failed refresh", () -> !fragment.pullList.isRefreshing());
        // After the failed refresh the earlier rows are kept, with the new article still at row 4.
        assertTrue(rowText(list, 4).startsWith("刚刚发布的新闻"));
        server = com.pelralio.stub.NewsServer.start(0);
    }

    /** Drags the list down from its top and lets go, as a finger does. */
    private static void pull(NewsListFragment fragment) {
        long t = SystemClock.uptimeMillis();
        fragment.pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1000; y += 20)
            fragment.pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        fragment.pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(fragment.pullList.isRefreshing());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilAPageFails() throws Exception {
        for (int i = 1; i <= 12; i++)
            server.addArticle(1001, "补充新闻 " + i, "科技日报", "<p>" + i + "</p>");
        MainActivity main = launch();
        ListView list = newsList(main);
        NewsListFragment fragment = fragment(main);
        assertEquals(30, fragment.newsGroup.items.size());

        scrollToEnd(fragment, list);
        // Waiting on loadingMore as well ensures the append has finished, not just started. Page 2
        // brings 4 items, making 34, the last being 国产芯片迎来新突破.
        waitFor("page 2", () -> fragment.newsGroup.items.size() == 34 && !fragment.loadingMore);
        assertEquals("国产芯片迎来新突破", ((NewsItem) fragment.newsGroup.items.get(33)).title);
        assertFalse(fragment.noMore);

        scrollToEnd(fragment, list);
        waitFor("page 3", () -> !fragment.loadingMore);
        // Page 3 brings nothing and sets noMore; a further scroll then starts no load and leaves
        // the row count unchanged.
        assertTrue(fragment.noMore);
        int count = list.getCount();
        scrollToEnd(fragment, list);
        assertFalse(fragment.loadingMore);
        assertEquals(count, list.getCount());
    }

    /**
     * Scrolls to the end and hands IDLE to the fragment's own scroll listener, which decides
     * whether to load the next page.
     */
    private static void scrollToEnd(NewsListFragment fragment, ListView list) {
        scrollToEnd(list);
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void channelsListStoredTopicsAndShowTheChosenChannel() throws Exception {
        MainActivity main = launch();
        ListView news = newsList(main);
        main.findViewById(R.id.btn_category).performClick();
        ListView channels = (ListView) main.findViewById(R.id.menu_frame).findViewById(R.id.list);
        // 首页 comes first, followed by the stored topics.
        assertEquals(List.of("首页", "科技", "财经", "体育", "健康养生", "人生励志"), rows(channels));

        // Position 3 is 体育, topic 1003.
        channels.performItemClick(null, 3, 3);
        waitFor("体育", () -> rowText(news, 1).contains("体育快讯") && news.isShown());
        assertEquals("体育", title(main));
        // Every row from 1 up to the last two, except the topic header, must come from 体育快讯.
        for (String row : rows(news).subList(1, news.getCount() - 2)) {
            if (!row.equals("更多精彩频道 ›"))
                assertTrue(row, row.contains("体育快讯"));
        }
        // a recreated screen keeps the channel
        MainActivity again = recreate(main);
        // The recreated screen keeps channel 1003 and its title.
        assertEquals(1003, fragment(again).channel);
        assertEquals("体育", title(again));
        ListView list = newsList(again);
        waitFor("体育 again", () -> rowText(list, 1).contains("体育快讯"));

        // the topic header opens its first topic, here 科技
        int header = rows(list).indexOf("更多精彩频道 ›");
        list.getAdapter().getView(header, null, list).performClick();
        waitFor("科技", () -> "科技".equals(title(again)) && rowText(list, 1).contains("科技日报"));

        // a "changeOrg" broadcast reloads the channels from the store
        ArrayList<TopicItem> topics = new ArrayList<>();
        TopicItem topic = new TopicItem(1301, "开发者前沿");
        topics.add(topic);
        // Topic 1301 is stored and then changeOrg is broadcast. Idling the main looper delivers
        // the broadcast before the menu list is looked up again. The new topic lands at row 6,
        // after 首页 and the five stored topics.
        new NewsDao(again).saveTopics(topics);
        again.sendBroadcast(new Intent("changeOrg"));
        shadowOf(Looper.getMainLooper()).idle();
        channels = (ListView) again.findViewById(R.id.menu_frame).findViewById(R.id.list);
        assertEquals("开发者前沿", rows(channels).get(6));
    }
}
