/*
 * Reads and saves topics, adds, lists, checks and deletes favourite news items, and reads a stored
 * digg value, all through the data.db tables managed by DbHelper. On success each method opens the
 * database, runs its query, then closes both the database and the helper. Failures are caught and
 * printed, and the method returns its default: an empty or partial list, false, 0, or null from
 * getFavors when the failure comes before its list exists.
 */
package com.pelralio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.net.parser.NewsApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsDao {

    public DbHelper dbHelper = null;

    public NewsDao(Context context) {
        dbHelper = new DbHelper(this, context);
    }

    public final ArrayList getTopics() {
        ArrayList lTopic = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The ORDER BY sits inside the selection string, which works because the selection is
            // appended after WHERE; 1=1 keeps that clause valid.
            Cursor cursor = db.query("topic", null, "1=1 order by sort,topic_id", null, null, null, null);
            TopicItem item = new TopicItem();
            // Calling moveToFirst and then testing isAfterLast also covers an empty table: the
            // loop body never runs and an empty list is returned.
            cursor.moveToFirst();
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                item = new TopicItem();
                item.id = cursor.getInt(1);
                item.sort = cursor.getInt(2);
                item.type = cursor.getInt(3);
                item.name = cursor.getString(4);
                lTopic.add(item);
            }
            cursor.close();
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lTopic;
    }

    /**
     * Stores one favourite row without looking for an existing one, so adding the same news_id
     * twice gives two rows; callers can test isFavor first. insert_time is filled by the column
     * default.
     */
    public final void addFavor(NewsItem item) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("news_id", Long.valueOf(item.news_id));
            values.put("title", item.title);
            values.put("source", item.source);
            // picinfos becomes a JSON array of objects keyed "pic", e.g. [a, b] gives
            // [{"pic":"a"},{"pic":"b"}]; a null or empty list leaves the column NULL, which
            // getFavors reads back as picinfos null.
            if (item.picinfos != null && !item.picinfos.isEmpty()) {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < item.picinfos.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("pic", item.picinfos.get(i));
                    ja.put(i, obj);
                }
                values.put("picinfos", ja.toString());
            }
            values.put("source_url", item.source_url);
            values.put("page_url", item.page_url);
            values.put("time", Long.valueOf(item.time));
            values.put("share", item.share);
            values.put("comments", Integer.valueOf(item.comments));
            db.insert("favor", "_id", values);
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts, in one transaction, only the topics whose topic_id is not yet stored; existing rows
     * keep their old sort, type and name.
     */
    public final void saveTopics(List lTopic) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < lTopic.size(); i++) {
                TopicItem item = (TopicItem) lTopic.get(i);
                Cursor existCursor = db.query("topic", null, "topic_id=" + item.id, null, null, null, null);
                boolean hasTopic = existCursor.moveToFirst();
                existCursor.close();
                if (!hasTopic) {
                    ContentValues values = new ContentValues();
                    values.put("topic_id", Integer.valueOf(item.id));
                    values.put("sort", Integer.valueOf(item.sort));
                    values.put("type", Integer.valueOf(item.type));
                    values.put("topic_name", item.name);
                    db.insert("topic", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one topic row has this topic_id; false when none does or the query fails.
     */
    public final boolean hasTopic(int id) {
        boolean has = false;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor existCursor = db.query("topic", null, "topic_id=" + id, null, null, null, null);
            has = existCursor.moveToFirst();
            existCursor.close();
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * Same existence check against favor.news_id, with the id passed as a bound argument.
     */
    public final boolean isFavor(long id) {
        boolean has = false;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor existCursor = db.query("favor", null, "news_id=?", new String[] { String.valueOf(id) }, null, null, null);
            has = existCursor.moveToFirst();
            existCursor.close();
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * Returns favourites newest first by insert_time, read by column position in favor's schema
     * order; rows are added as they are read, so an error mid-loop returns the rows already read.
     */
    public final ArrayList getFavors() {
        ArrayList lNewsItems = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(false, "favor", null, null, null, null, null, "insert_time DESC", null);
            lNewsItems = new ArrayList();
            while (cursor.moveToNext()) {
                NewsItem newsItem = new NewsItem();
                newsItem.news_id = cursor.getInt(1);
                newsItem.title = cursor.getString(2);
                newsItem.source = cursor.getString(3);
                newsItem.time = cursor.getLong(4);
                final String picStr = cursor.getString(5);
                // Only a non-empty stored string is parsed, matching addFavor, which writes
                // nothing for an empty picture list.
                if (!TextUtils.isEmpty(picStr))
                    newsItem.picinfos = NewsApi.parsePicUrls(new JSONArray(picStr));
                newsItem.page_url = cursor.getString(6);
                newsItem.source_url = cursor.getString(7);
                newsItem.share = cursor.getString(8);
                newsItem.comments = cursor.getInt(9);
                lNewsItems.add(newsItem);
            }
            cursor.close();
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lNewsItems;
    }

    /**
     * Removes every topic row with this topic_id and returns true when at least one was removed.
     */
    public final boolean deleteTopic(int id) {
        boolean deleted = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int affect = db.delete("topic", "topic_id=" + id, null);
            db.close();
            dbHelper.close();
            deleted = affect > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Deletes all favor rows for the news_id, including duplicates left by addFavor; returns false
     * when no row matched or on error.
     */
    public final boolean deleteFavor(long id) {
        boolean deleted = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int affect = db.delete("favor", "news_id=?", new String[] { String.valueOf(id) });
            db.close();
            dbHelper.close();
            deleted = affect > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Returns column 2, user_digg, of the first digg row for the news_id, or 0 when there is no
     * such row or the query fails.
     */
    public final int getUserDigg(long id) {
        int userDigg = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("digg", null, "news_id=?", new String[] { String.valueOf(id) }, null, null, null);
            userDigg = cursor.moveToFirst() ? cursor.getInt(2) : 0;
            cursor.close();
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDigg;
    }
}
