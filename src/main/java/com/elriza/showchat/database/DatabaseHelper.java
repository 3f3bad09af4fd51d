/*
 * Creates the app's local SQLite database file and the four tables it uses for user info, chat
 * history, user works and notifications. initDatabase opens or creates the file under the app's
 * databases directory, hands it to createTables, then closes it. createTables uses hasTable so
 * that only absent tables are created, each together with its unique index where it has one.
 * Failures are printed and logged through CrashHandler rather than thrown.
 */
package com.elriza.showchat.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.util.crash.CrashHandler;

import java.io.File;

public class DatabaseHelper implements JsonMediaType {
    static String createUserInfosTable = " CREATE TABLE [UserInfos] (" +
            "[UserName] TEXT," +
            "[UserHxAccount] TEXT," +
            "[UserAvatar] TEXT," +
            "[UserGuid] TEXT," +
            "[UserSignature] TEXT," +
            "[Sex] INT," +
            "[IdentityId] INT64," +
            "[SyncTag] INT)";

    /**
     * A unique index, so SQLite rejects a second row with the same UserGuid; videoindex and
     * notifyindex do the same for VideoGuid and NotifyId.
     */
    static String createUserGuidIndex = "CREATE UNIQUE INDEX [guidindex] ON [UserInfos] ([UserGuid])";

    static String createChatHistoryTable = "CREATE TABLE [ChatHistory] ( " +
            "[UserGuid] TEXT, " +
            "[TargetGuid] TEXT, " +
            "[Time] DATETIME);";

    static String createUserWorksTable = "CREATE TABLE [UserWorks] ( " +
            "[Id] INTEGER PRIMARY KEY," +
            "[UserGuid] TEXT," +
            "[VideoGuid] TEXT," +
            "[VideoName] TEXT," +
            "[VideoThumbUrl] TEXT," +
            "[VideoDescript] TEXT," +
            "[VideoDuration] INT," +
            "[ReviewStatus] INT)";

    static String createVideoIndex = "CREATE UNIQUE INDEX [videoindex] ON [UserWorks] ([VideoGuid])";

    static String createNotifyTable = "CREATE TABLE [NotifyTb] ( " +
            "[Id] INTEGER PRIMARY KEY," +
            "[NotifyId] INT64," +
            "[UserGuid] TEXT, " +
            "[Title] TEXT," +
            "[Content] TEXT," +
            "[NoticeType] INT," +
            "[LinkUrl] TEXT," +
            "[ExtInfo] TEXT," +
            "[Time] DATETIME," +
            "[UnRead] INT);";
    static String createNotifyIndex = "CREATE UNIQUE INDEX [notifyindex] ON [NotifyTb] ([NotifyId])";

    public DatabaseHelper() {
    }

    /**
     * The path is the parent of the files directory plus /databases/, created with its parents if
     * absent. Returns true whenever the file opened, even if createTables logged a failure,
     * because that method catches its own exceptions; it returns false only when opening threw.
     */
    public static boolean initDatabase(Context context) {
        String dbPath = context.getFilesDir().getParentFile().getPath() + "/databases/";
        File dir = new File(dbPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbPath + "chatshow.db", null);
            if (db != null) {
                createTables(db);
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        }
        // The handle is closed before returning, so nothing opened here stays open.
        if (db != null) {
            db.close();
        }
        return db != null;
    }

    /**
     * Each table is checked on its own, so on an existing database only missing tables and their
     * indexes are added, and a table that already exists keeps its columns unchanged. An exception
     * stops the remaining steps.
     */
    public static void createTables(SQLiteDatabase db) {
        try {
            //create tables
            if (!hasTable("UserInfos", db)) {
                db.execSQL(createUserInfosTable);
                db.execSQL(createUserGuidIndex);
            }
            if (!hasTable("ChatHistory", db)) {
                db.execSQL(createChatHistoryTable);
            }
            if (!hasTable("UserWorks", db)) {
                db.execSQL(createUserWorksTable);
                db.execSQL(createVideoIndex);
            }
            if (!hasTable("NotifyTb", db)) {
                db.execSQL(createNotifyTable);
                db.execSQL(createNotifyIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        }
    }

    /**
     * Counts rows in sqlite_master of type table with the trimmed name, bound as a query argument;
     * any count above zero means the table is present. A null name or a failed query yields false.
     */
    public static boolean hasTable(String tableName, SQLiteDatabase db) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {
            Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =?", new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().logCrash(e);
        }
        return result;
    }

}
