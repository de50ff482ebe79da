/*
 * Opens the subscription screen from the category drawer. It checks that checking a channel stores
 * its topic, that unchecking deletes the topic, and that going back rebuilds the main screen's
 * channel list from the store.
 */
package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.pelralio.android.db.NewsDao;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Channel subscriptions. */
public class SubscribeTest extends AppTest {

    /**
     * Builds a new row view on each call, with no view to reuse, so the checkbox shows the state
     * bound now rather than a stale view.
     */
    private static CheckBox box(ListView list, int position) {
        return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.checkbox);
    }

    @Test
    public void checkingStoresUncheckingDeletesAndBackReloadsTheChannels() throws Exception {
        long uid = login("subscriber").uid;
        // Sets organization 3 for this user on the server before the screen opens.
        post("/user/setting/org", "uid", "" + uid, "orgid", "3");
        MainActivity main = launch();
        main.findViewById(R.id.btn_category).performClick();
        main.findViewById(R.id.subscribeButton).performClick();
        SubscribeActivity subscribe = next(main, SubscribeActivity.class);
        ListView list = (ListView) subscribe.findViewById(R.id.list);
        waitFor("topics", () -> list.getAdapter() != null);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(rowText(list, i) + (box(list, i).isChecked() ? " ✓" : ""));
        // A ✓ marks each row whose topic is stored; 设计灵感 is the only row without one.
        assertEquals(List.of("科技 ✓", "财经 ✓", "体育 ✓", "设计灵感", "健康养生 ✓", "人生励志 ✓"), rows);

        NewsDao store = new NewsDao(subscribe);
        box(list, 3).performClick();
        assertTrue(store.hasTopic(1303));
        assertTrue(box(list, 3).isChecked());
        box(list, 2).performClick();
        assertFalse(store.hasTopic(1003));
        // Adding 1303 and removing 1003 leaves 5 + 1 - 1 = 5 stored topics.
        assertEquals(5, store.getTopics().size());

        subscribe.onBackPressed();
        returnTo(main, subscribe);
        ListView channels = (ListView) main.findViewById(R.id.menu_frame).findViewById(R.id.list);
        // 首页 heads the list; 体育 is gone and 设计灵感 now appears.
        assertEquals(List.of("首页", "科技", "财经", "设计灵感", "健康养生", "人生励志"), rows(channels));
    }
}
