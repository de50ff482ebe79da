package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.db.NewsDao;

import org.junit.Test;

/**
 * The app's start: the launcher intent opens the splash, which opens the main screen with
 * 首页's first page from the stand-in server. Prints what the main screen shows.
 */
public class LauncherTest extends AppTest {

    @Test
    public void startShowsHomeNews() throws Exception {
        MainActivity main = launch();
        ListView list = newsList(main);
        String title = ((TextView) main.findViewById(R.id.title)).getText().toString();
        System.out.println("Main screen: " + title);
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("  " + rowText(list, i));
        assertEquals("首页", title);
        assertTrue(rowText(list, 1).contains("编辑推荐"));

        // the default channels are seeded once: one the user dropped stays dropped
        NewsDao topics = new NewsDao(main);
        assertEquals(5, topics.getTopics().size());
        topics.deleteTopic(1003);
        launch();
        assertEquals(4, topics.getTopics().size());
    }
}
