package com.sdk.tysdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sdk.tysdk.db.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录过的账号列表（SQLite），最近保存的在前
 */
public final class UserLoginInfodao {
    private static final String DB_NAME = "tysdk_userlogin.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "userlogin";
    private static final String COL_ID = "_id";
    private static final String COL_USERNAME = "username";
    private static final String COL_PASSWORD = "password";

    private static UserLoginInfodao sInstance;

    private final Context mAppContext;
    private final Helper mHelper;

    private UserLoginInfodao(Context appContext) {
        mAppContext = appContext;
        mHelper = new Helper(appContext);
    }

    /**
     * 应用上下文变化（例如测试中每次新建 Application）时重新创建
     */
    public static synchronized UserLoginInfodao getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mAppContext != app) {
            if (sInstance != null) {
                sInstance.mHelper.close();
            }
            sInstance = new UserLoginInfodao(app);
        }
        return sInstance;
    }

    /**
     * 最近保存的账号，没有时为 null
     */
    public synchronized UserInfo getUserInfoLast() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{COL_USERNAME, COL_PASSWORD}, null, null, null, null,
                COL_ID + " DESC", "1");
        try {
            if (cursor.moveToFirst()) {
                return new UserInfo(cursor.getString(0), cursor.getString(1));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean findUserLoginInfoByName(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{COL_ID}, COL_USERNAME + "=?", new String[]{username},
                null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * 保存账号（已存在时替换并成为最近的一条）
     */
    public synchronized void saveUserLoginInfo(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, COL_USERNAME + "=?", new String[]{username});
            ContentValues values = new ContentValues();
            values.put(COL_USERNAME, username);
            values.put(COL_PASSWORD, password == null ? "" : password);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteUserLoginByName(String username) {
        if (username == null) {
            return;
        }
        mHelper.getWritableDatabase().delete(TABLE, COL_USERNAME + "=?", new String[]{username});
    }

    /**
     * 所有保存的账号，最近保存的在前
     */
    public synchronized List<UserInfo> getUserLoginInfo() {
        List<UserInfo> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{COL_USERNAME, COL_PASSWORD}, null, null, null, null,
                COL_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new UserInfo(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_USERNAME + " TEXT NOT NULL UNIQUE, "
                    + COL_PASSWORD + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
