/*
 * Shares one SQLite connection to chatshow.db across callers and opens or closes it by reference
 * count. init must run with a Context before getInstance, which otherwise throws
 * IllegalStateException. Each openDatabase call needs exactly one matching release, and the file
 * is closed when the count returns to zero.
 */
package com.elriza.showchat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.elriza.showchat.MainApplication;
import com.elriza.showchat.config.JsonMediaType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理本地数据库的打开与关闭（引用计数）
 */
public class DatabaseHolder implements JsonMediaType {
    private static DatabaseHolder instance;

    private static String dbPath;

    private SQLiteDatabase database;

    private AtomicInteger refCount = new AtomicInteger();

    /**
     * Builds the database folder from the parent of the app's files directory plus /databases/.
     * Later calls keep the first instance and path.
     */
    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseHolder();
            dbPath = context.getFilesDir().getParentFile().getPath() + "/databases/";
        }
    }

    public synchronized static DatabaseHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseHolder.class.getSimpleName() + " is not initialized, method first.");
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // 仅在第一个使用者时真正打开数据库
        if (refCount.incrementAndGet() == 1) {
            try {
                database = SQLiteDatabase.openDatabase(dbPath + "chatshow.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (SQLiteDatabaseLockedException e) {
                Log.d("databases", "locked");
            } catch (Exception e) {
                DatabaseHelper.initDatabase(MainApplication.appContext);
                e.printStackTrace();
            }
        }

        return database;

    }

    public synchronized void release() {
        // Closing only at zero lets overlapping callers share one open connection.
        if (refCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }
}
