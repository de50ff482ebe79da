/*
 * Checks NewsDao's stored topics, favourites and votes on a fresh store in each test. It covers
 * topic order and duplicate ids, favourites with and without pictures, duplicate favourite rows,
 * and which of two stored votes is read.
 */
package com.pelralio.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.bean.TopicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Topic order, favourites and stored votes. */
@RunWith(RobolectricTestRunner.class)
public class NewsDaoRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own NewsDao.
     */
    private final NewsDao dao = new NewsDao(RuntimeEnvironment.getApplication());

    private static TopicItem topic(int id, int sort, String name) {
        TopicItem topic = new TopicItem(id, name);
        topic.sort = sort;
        return topic;
    }

    private static NewsItem news(long id, ArrayList pictures) {
        NewsItem item = new NewsItem();
        item.news_id = id;
        item.title = "新闻" + id;
        item.picinfos = pictures;
        return item;
    }

    @Test
    public void topicsComeBySortThenIdAndExistingIdsAreNotSavedAgain() {
        dao.saveTopics(List.of(topic(9, 2, "九"), topic(3, 2, "三"), topic(5, 1, "五")));
        // Topic 3 is stored already, so 新三 with sort 0 is not saved and the first 三 keeps sort 2.
        // Ordering by sort, then id, gives 五 (1), 三 (2, id 3), 九 (2, id 9), 四 (7).
        dao.saveTopics(List.of(topic(3, 0, "新三"), topic(4, 7, "四")));
        List<String> names = new ArrayList<>();
        for (Object t : dao.getTopics())
            names.add(((TopicItem) t).name);
        assertEquals(List.of("五", "三", "九", "四"), names);
        assertTrue(dao.deleteTopic(9));
        // deleteTopic reports whether a row was removed, so the second delete of 9 returns false.
        assertFalse(dao.deleteTopic(9));
    }

    @Test
    public void favouritesComeNewestFirstWithTheirPicturesAndDeleteRemovesDuplicates() throws Exception {
        dao.addFavor(news(1, new ArrayList<>(List.of("http://p/a.jpg", "http://p/b.jpg"))));
        Thread.sleep(1100); // insert_time counts in seconds
        dao.addFavor(news(2, new ArrayList()));
        ArrayList favors = dao.getFavors();
        assertEquals(2, ((NewsItem) favors.get(0)).news_id);
        // An empty picture list comes back as null, and two pictures come back in their order.
        assertNull(((NewsItem) favors.get(0)).picinfos);
        assertEquals(List.of("http://p/a.jpg", "http://p/b.jpg"), ((NewsItem) favors.get(1)).picinfos);

        // Saving news 1 again adds a second row, making 3; a single deleteFavor removes both,
        // leaving only news 2.
        dao.addFavor(news(1, null));
        assertEquals(3, dao.getFavors().size());
        assertTrue(dao.deleteFavor(1));
        assertFalse(dao.isFavor(1));
        assertFalse(dao.deleteFavor(1));
        assertEquals(1, dao.getFavors().size());
    }

    @Test
    public void theFirstStoredVoteCounts() {
        assertEquals(0, dao.getUserDigg(7));
        SQLiteDatabase db = dao.dbHelper.getWritableDatabase();
        for (int vote : new int[] { 2, 1 }) {
            ContentValues values = new ContentValues();
            values.put("news_id", 7);
            values.put("user_digg", vote);
            db.insert("digg", "_id", values);
        }
        // Votes 2 and then 1 are written for news 7 straight into digg. The first one stored, 2,
        // is what is read, and news 8 with no vote reads 0.
        assertEquals(2, dao.getUserDigg(7));
        assertEquals(0, dao.getUserDigg(8));
    }
}
