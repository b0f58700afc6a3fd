package com.rallatec.cartoon.mankan.module.book.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.db.KanShuDbHelper;

/**
 * Shares one open download database between threads. Each openDatabase must be paired with a
 * closeDatabase; the database is closed when the last user has closed it.
 */
public class DatabaseManager {
    private static DatabaseManager sInstance;
    private static SQLiteOpenHelper sDatabaseHelper;

    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DatabaseManager();
            sDatabaseHelper = helper;
        }
    }

    /**
     * AppMainActivity initializes it at start; a screen or the download service reached without it
     * (e.g. restored after the process was killed) gets the app's own database helper.
     */
    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            initializeInstance(new KanShuDbHelper(Xutils.getContext()));
        }
        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            mDatabase = sDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter == 0) {
            return;
        }
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
