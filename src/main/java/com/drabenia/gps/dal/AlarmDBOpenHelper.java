/*
 * Opens the gpsalarm.db SQLite database and creates its single alarm table on first use.
 */
package com.drabenia.gps.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 报警消息数据库，表gpsalarmtable(_id, message, read, time)
 */
public class AlarmDBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "gpsalarm.db";
	private static final int DB_VERSION = 1;

	public AlarmDBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// read and time are text columns, so read stores strings such as "true" rather than a
		// boolean.
		db.execSQL("create table if not exists gpsalarmtable("
				+ "_id integer primary key autoincrement,"
				+ "message text,"
				+ "read text,"
				+ "time text)");
	}

	/** 只有版本 1，不会升级 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
