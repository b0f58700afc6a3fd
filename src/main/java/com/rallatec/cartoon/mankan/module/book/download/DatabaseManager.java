package com.rallatec.cartoon.mankan.module.book.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
     * initializeInstance must have been called first (AppMainActivity does it at start).
     */
    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) first");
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
