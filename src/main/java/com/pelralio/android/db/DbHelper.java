/*
 * Opens and migrates the local SQLite file data.db at schema version 3 for NewsDao. New installs
 * get the topic, favor and digg tables from onCreate. Older files go through onUpgrade, which
 * steps from version 1 to 2 and then to 3, adding the missing tables and seeding four topics.
 * Every CREATE uses IF NOT EXISTS, so a step run against a database that already has the table
 * leaves that table in place.
 */
package com.pelralio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelralio.android.bean.TopicItem;

import java.util.ArrayList;

public final class DbHelper extends SQLiteOpenHelper {

    final NewsDao dao;
    
    public DbHelper(NewsDao dao, Context context) {
        // Raising the version 3 here is what makes SQLiteOpenHelper call onUpgrade on older files,
        // so each new step must also be added there.
        super(context, "data.db", null, 3);
        this.dao = dao;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Column order matters: NewsDao reads topic rows by position, with 1 to 4 being topic_id,
        // sort, type and topic_name.
        db.execSQL("CREATE TABLE IF NOT EXISTS topic (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER , sort INTEGER , type INTEGER , topic_name varchar(250));");
        // NewsDao.getFavors reads favor columns by positions 1 to 9, so new columns belong after
        // comments; onUpgrade repeats this statement and both copies must match.
        db.execSQL("CREATE TABLE IF NOT EXISTS favor(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER , title varchar , source varchar , time long , picinfos varchar , page_url varchar , source_url varchar DEFAULT '' , share varchar , comments INTEGER , insert_time DATETIME DEFAULT (datetime('now','localtime')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS digg(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER , user_digg INTEGER , insert_time DATETIME DEFAULT (datetime('now','localtime')))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int versionOld, int versionNew) {
        // Each block raises versionOld after it runs, so a version-1 file passes through both
        // steps in one call.
        if (versionOld == 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS favor(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER , title varchar , source varchar , time long , picinfos varchar , page_url varchar , source_url varchar DEFAULT '' , share varchar , comments INTEGER , insert_time DATETIME DEFAULT (datetime('now','localtime')))");
            versionOld++;
        }
        if (versionOld == 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS digg(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER , user_digg INTEGER , insert_time DATETIME DEFAULT (datetime('now','localtime')))");
            // The version-3 step also seeds four fixed topics, each built with type 3 and sort
            // 100; fresh installs through onCreate do not get them.
            ArrayList lSubscribe = new ArrayList();
            lSubscribe.add(new TopicItem(1271, "健康养生"));
            lSubscribe.add(new TopicItem(1272, "人生励志"));
            lSubscribe.add(new TopicItem(1273, "地理旅游"));
            lSubscribe.add(new TopicItem(1274, "精品自媒体"));
            db.beginTransaction();
            for (int i = 0; i < lSubscribe.size(); i++) {
                TopicItem item = (TopicItem) lSubscribe.get(i);
                // Inserts a topic only when no row with its topic_id exists, so repeated runs add
                // no duplicates.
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
            // Marking success before endTransaction commits the inserts; without it they would be
            // rolled back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
    
}
