/*
 * Runs searches from the main screen's category drawer against articles added to the server. A
 * blank keyword starts nothing, and a matching keyword loads one page of results, with another
 * page loaded on scrolling. A reply posted from an opened result updates that result's row. A
 * search that fails ends the loading state and leaves the list visible.
 */
package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Search, paged on scrolling; a blank keyword is ignored. */
public class SearchTest extends AppTest {

    @Test
    public void keywordFindsNewsPagedOnScrollingAndBlankIsIgnored() throws Exception {
        // 31 matching articles in topic 1002 split into a first page of 30 and a second page of 1.
        for (int i = 1; i <= 31; i++)
            server.addArticle(1002, "测试新闻第" + i + "篇", "财经周刊", "<p>" + i + "</p>");
        MainActivity main = launch();
        main.findViewById(R.id.btn_category).performClick();
        main.findViewById(R.id.searchButton).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.ed_text);
        ListView list = (ListView) search.findViewById(R.id.list);

        input.setText("   ");
        search.findViewById(R.id.search_button).performClick();
        assertFalse(search.progressLayout.isShown());
        // Three spaces count as blank: no progress view appears and no adapter is ever set on the
        // list.
        assertNull(list.getAdapter());

        input.setText("测试新闻");
        search.findViewById(R.id.search_button).performClick();
        waitFor("results", () -> list.getAdapter() != null);
        assertEquals(31, list.getCount()); // 30 news and the loading footer
        assertTrue(rowText(list, 0).startsWith("测试新闻第31篇 | 财经周刊"));

        scrollToEnd(list);
        search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("page 2", () -> list.getCount() == 32);
        // Results come newest first, so after page 2 the oldest article, 第1篇, sits at row 30.
        assertTrue(rowText(list, 30).startsWith("测试新闻第1篇"));

        // a reply from the opened result shows in its row afterwards
        login("searcher");
        clickRow(list, "测试新闻第1篇");
        NewsContentActivity article = next(search, NewsContentActivity.class);
        article.findViewById(R.id.news_action_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputet)).setText("好");
        dialog.findViewById(R.id.confirmbtn).performClick();
        waitFor("reply", () -> !dialog.isShowing());
        article.onBackPressed();
        returnTo(search, article);
        // Back on the results, that same row now ends with a count of 1.
        assertTrue(rowText(list, 30).endsWith("评论 1"));

        // a search that fails ends the loading state
        server.stop();
        search.findViewById(R.id.search_button).performClick();
        // With the server stopped the search fails; the progress layout must become GONE and the
        // list must stay visible.
        waitFor("failed search", () -> search.progressLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A new server is started and stored back in the field.
        server = com.pelralio.stub.NewsServer.start(0);
    }
}
