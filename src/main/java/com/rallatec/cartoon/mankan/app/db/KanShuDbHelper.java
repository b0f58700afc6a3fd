/*
 * Opens the local kanshu.db SQLite database at version 2, and creates the download table from
 * DownloadDao both on first creation and when upgrading from version 1.
 */
package com.rallatec.cartoon.mankan.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rallatec.cartoon.mankan.module.book.download.DownloadDao;

public class KanShuDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, passing
     * their stored version as oldVersion.
     */
    public static final int CURRENT_VERSION=2;


    public KanShuDbHelper(Context context) {
        super(context, "kanshu.db", null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DownloadDao.createTableSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // For example, upgrading from 1 to 2 makes one pass, and case 1 creates the download
        // table. Any other oldVersion matches no case, so nothing runs. If creation fails, the
        // error is logged and the method returns.
        for (int v=oldVersion;v<newVersion;v++){
            switch(oldVersion){
                case 1:
                 try{
                     sqLiteDatabase.execSQL(DownloadDao.createTableSQL());
                 }catch (Exception e){
                     e.printStackTrace();
                     Log.d("KanShuDbHelper","db upgrade exception:"+e);
                     return;
                 }
                    break;
            }
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }
}
