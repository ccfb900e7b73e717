/*
 * Reads and writes alarm records in gpsalarmtable through AlarmDBOpenHelper, opening a database
 * for each call and closing it before returning. getAlarmList maps each row to an AlarmInfo,
 * insert stores one alarm, update marks one alarm read by id, and deleteTable empties the table.
 */
package com.drabenia.gps.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabenia.gps.entity.AlarmInfo;

import java.util.ArrayList;

public class AlarmDao {
	private AlarmDBOpenHelper helper;
	public AlarmDao(Context context) {
		helper = new AlarmDBOpenHelper(context);
	}
	
	public ArrayList<AlarmInfo> getAlarmList() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from gpsalarmtable ", null);
		ArrayList<AlarmInfo> list;
		// An empty table yields an empty list, not null, so callers can iterate directly.
		if (c != null && c.getCount() > 0) {
			list = new ArrayList<AlarmInfo>();
			while (c.moveToNext()) {
				AlarmInfo alarmInfo = new AlarmInfo();
				alarmInfo.setId(c.getInt(c.getColumnIndex("_id")));
				alarmInfo.setMessage(c.getString(c.getColumnIndex("message")));
				alarmInfo.setRead(c.getString(c.getColumnIndex("read")));
				alarmInfo.setTime(c.getString(c.getColumnIndex("time")));
				list.add(alarmInfo);
			}
			c.close();
		}else {
			list = new ArrayList<AlarmInfo>();
			c.close();
		}
		db.close();
		return list;
	}
	
	public long insert(AlarmInfo alarmInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("message", alarmInfo.getMessage());
		values.put("read", alarmInfo.isRead());
		values.put("time", alarmInfo.getTime());
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
		long rowId = db.insert("gpsalarmtable", null, values);
		db.close();
		return rowId;
	}
	
	public int update(AlarmInfo alarmInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the id of the argument is used; the read column is always set to "true". The count
		// is 0 when no row has that id.
		values.put("read", "true");
		int count = db.update("gpsalarmtable", values, "_id="+alarmInfo.getId(), null);
		db.close();
		return count;
	}
	
	public int deleteTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause deletes every row, and the return value is how many were removed.
		int count = db.delete("gpsalarmtable", null, null);
		db.close();
		return count;
	}
}
