/*
 * Builds an older data.db by hand, lets NewsDao open it, and checks what the upgrade to version 3
 * adds and keeps. Both old versions hold a topic table with one topic, and version 2 also holds a
 * favourites table with a row. The last test opens a database that never existed before.
 */
package com.pelralio.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.bean.TopicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Older databases step up to version 3 and keep their rows; a fresh one gets all tables. */
@RunWith(RobolectricTestRunner.class)
public class DbUpgradeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** An installed database of the given version: its topic table holds one topic. */
    private SQLiteDatabase oldDatabase(int version, int topicId) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("data.db"), null);
        db.execSQL("CREATE TABLE topic (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER , sort INTEGER , type INTEGER , topic_name varchar(250));");
        db.execSQL("INSERT INTO topic (topic_id, sort, type, topic_name) VALUES (?, 5, 1, '旧频道')",
                new Object[] { topicId });
        db.setVersion(version);
        return db;
    }

    private static ArrayList<Integer> ids(ArrayList topics) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Object topic : topics)
            ids.add(((TopicItem) topic).id);
        return ids;
    }

    @Test
    public void versionOneGetsFavouritesVotesAndTheFourTopics() {
        // Opening the file directly needs its databases folder to exist, so the folder is created
        // first.
        context.getDatabasePath("data.db").getParentFile().mkdirs();
        oldDatabase(1, 1001).close();
        NewsDao dao = new NewsDao(context);
        // Version 1 keeps its own topic 1001 first and gets 1271 to 1274 after it.
        assertEquals(java.util.List.of(1001, 1271, 1272, 1273, 1274), ids(dao.getTopics()));
        NewsItem item = new NewsItem();
        item.news_id = 7;
        item.title = "收藏";
        dao.addFavor(item);
        assertTrue(dao.isFavor(7));
        // Favourites and votes both work after the upgrade, and a news id with no vote reads 0.
        assertEquals(0, dao.getUserDigg(7));
        assertEquals(3, dao.dbHelper.getReadableDatabase().getVersion());
    }

    @Test
    public void versionTwoKeepsItsFavouritesAndDoesNotRepeatATopic() {
        context.getDatabasePath("data.db").getParentFile().mkdirs();
        SQLiteDatabase db = oldDatabase(2, 1272);
        db.execSQL("CREATE TABLE favor(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER , title varchar , source varchar , time long , picinfos varchar , page_url varchar , source_url varchar DEFAULT '' , share varchar , comments INTEGER , insert_time DATETIME DEFAULT (datetime('now','localtime')))");
        db.execSQL("INSERT INTO favor (news_id, title) VALUES (9, '旧收藏')");
        db.close();
        NewsDao dao = new NewsDao(context);
        // Topic 1272 already exists, so it stays first and is not added again; only the other
        // three follow it.
        assertEquals(java.util.List.of(1272, 1271, 1273, 1274), ids(dao.getTopics()));
        assertEquals("旧收藏", ((NewsItem) dao.getFavors().get(0)).title);
        // This query succeeds only if the upgrade created the digg table; count(*) with no
        // grouping returns one row.
        Cursor digg = dao.dbHelper.getReadableDatabase().rawQuery("SELECT count(*) FROM digg", null);
        assertTrue(digg.moveToFirst());
        digg.close();
    }

    @Test
    public void freshInstallGetsAllThreeTablesAndNoSeededTopics() {
        NewsDao dao = new NewsDao(context);
        // A new database gets all three tables but starts with no topics.
        assertEquals(0, dao.getTopics().size());
        SQLiteDatabase db = dao.dbHelper.getReadableDatabase();
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('topic','favor','digg')", null);
        assertEquals(3, tables.getCount());
        tables.close();
    }
}
