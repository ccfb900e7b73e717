/*
 * Stores line numbers with their permission value in lineTable through DataBaseHelper. Each method
 * opens a database into the shared db field and closes it before returning, so the field only ever
 * refers to the most recent call's handle.
 */
package com.drabenia.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabenia.gps.entity.LineNo;

import java.util.ArrayList;
import java.util.List;

public class LineTableDao {
	private DataBaseHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public LineTableDao(Context context) {
		dbHelper = new DataBaseHelper(context);
	}
	
	/**
	 * 保存线路信息
	 * 
	 * @param lineList
	 */
	public void addLine(ArrayList<LineNo> lineList) {
		// Inserts one row per entry without checking for an existing lineNo, so delLine should
		// come first when replacing the whole set. An empty list opens and closes the database
		// without writing.
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		for (int i = 0; i < lineList.size(); i++) {
			cv = new ContentValues();
			cv.put(DataBaseInfo.LineTable.LINE_NO, lineList.get(i).getLineNo());
			cv.put(DataBaseInfo.LineTable.LINE_POPEDOM, lineList.get(i).getLinePopedom());
			db.insert(DataBaseInfo.LineTable.LINE_TABLE, null, cv);
		}
		db.close();
	}

	/**
	 * 删除全部的线路
	 * 
	 */
	public void delLine() {
		db = dbHelper.getWritableDatabase();
		db.delete(DataBaseInfo.LineTable.LINE_TABLE, null, null);
		db.close();
	}

	/**
	 * 查询lineNo全部
	 */
	public List<String> queryLine() {
		// Stays null when the table has no rows, so callers must check for null rather than an
		// empty list.
		List<String> lineList = null;
		String lineNo = null;
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DataBaseInfo.LineTable.LINE_TABLE, null, null,
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			lineList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				lineNo = cursor.getString(cursor
						.getColumnIndex(DataBaseInfo.LineTable.LINE_NO));
				lineList.add(lineNo);
			}
		}
		cursor.close();
		db.close();
		return lineList;
	}
	
	/**
	 * 查询线路授权信息
	 */
	public String querylinePopedom(String lineNo) {
		// If several rows share this lineNo, the loop keeps the last row's value. If no row
		// matches, the result is null.
		String linePopedom = null;
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DataBaseInfo.LineTable.LINE_TABLE, 
				new String[]{DataBaseInfo.LineTable.LINE_POPEDOM}, 
				DataBaseInfo.LineTable.LINE_NO + " = ?", 
				new String[]{lineNo},
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				linePopedom = cursor.getString(cursor
						.getColumnIndex(DataBaseInfo.LineTable.LINE_POPEDOM));
			}
		}
		cursor.close();
		db.close();
		return linePopedom;
	}
	
	public boolean contains(String lineNo) {
		db = dbHelper.getReadableDatabase();
		// True when at least one row matches. String.valueOf turns a null lineNo into the text
		// "null", which is then matched literally.
		Cursor c = db.rawQuery("select * from " + DataBaseInfo.LineTable.LINE_TABLE + " where " + DataBaseInfo.LineTable.LINE_NO + "=?", new String[]{String.valueOf(lineNo)});
		if (c != null && c.getCount() > 0) {
			c.close();
			db.close();
			return true;
		}
		c.close();
		db.close();
		return false;
	}
}
