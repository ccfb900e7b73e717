/*
 * Opens the route database with the name and version from DataBaseInfo and creates the line table
 * on first open.
 */
package com.drabenia.gps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 线路数据库(gps.db)
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context) {
		super(context, DataBaseInfo.DataBase.DB_NAME, null, DataBaseInfo.DataBase.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DataBaseInfo.LineTable.CREATE_LINE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级时删表重建
		db.execSQL(DataBaseInfo.LineTable.DROP_LINE_TABLE);
		// Any version change drops the line table and all its rows before recreating it, so stored
		// lines must be loaded again afterwards.
		onCreate(db);
	}
}
