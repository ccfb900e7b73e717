/*
 * Tests AlarmDao against its SQLite table and AlarmAdapter reading from the same table. Listing
 * returns alarms in insertion order, update marks an alarm read and returns one row changed, and
 * deleteTable returns the number of rows removed. The adapter colours read messages black and the
 * others red. The second test turns on StrictMode's leaked-SQLite detection to check that listing
 * an empty table leaves no cursor open.
 */
package com.drabenia.gps.dal;

import android.graphics.Color;
import android.os.StrictMode;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.AlarmAdapter;
import com.drabenia.gps.entity.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmDaoTest {

	private static AlarmInfo alarm(String message, String read, String time) {
		AlarmInfo a = new AlarmInfo();
		a.setMessage(message);
		a.setRead(read);
		a.setTime(time);
		return a;
	}

	private static TextView message(AlarmAdapter adapter, int row) {
		return (TextView) adapter.getView(row, null, new FrameLayout(RuntimeEnvironment.getApplication()))
				.findViewById(R.id.alarm_display_message);
	}

	@Test
	public void alarmsAreStoredListedMarkedReadAndDeleted() {
		AlarmDao dao = new AlarmDao(RuntimeEnvironment.getApplication());
		assertTrue(dao.getAlarmList().isEmpty());
		dao.insert(alarm("1路 1001 超速", "false", "2024-11-30 07:35:10"));
		// A null read flag is stored too and is shown like an unread alarm, red in row 1.
		dao.insert(alarm("K3路 3001 掉线", null, "2024-11-30 08:02:44"));
		List<AlarmInfo> list = dao.getAlarmList();
		assertEquals(2, list.size());
		assertEquals("K3路 3001 掉线", list.get(1).getMessage());
		assertEquals("2024-11-30 08:02:44", list.get(1).getTime());
		assertEquals(1, dao.update(list.get(0)));

		// The adapter is given null and fills itself from the table on notifyData, so its count
		// follows the database.
		AlarmAdapter adapter = new AlarmAdapter(RuntimeEnvironment.getApplication(), null);
		adapter.notifyData();
		assertEquals("true", adapter.getItem(0).isRead());
		assertEquals(Color.BLACK, message(adapter, 0).getCurrentTextColor());
		assertEquals(Color.RED, message(adapter, 1).getCurrentTextColor());
		assertEquals("1路 1001 超速", message(adapter, 0).getText().toString());

		assertEquals(2, dao.deleteTable());
		adapter.notifyData();
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void listingAnEmptyTableLeavesNoCursorOpen() {
		// Leaked SQLite objects are only reported when their finalizers run, hence the forced gc
		// and finalization before the logs are read.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
		new AlarmDao(RuntimeEnvironment.getApplication()).getAlarmList();
		System.gc();
		System.runFinalization();
		// Restoring the lax policy keeps leak logging from reaching other tests.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			// Any log entry naming the alarm table would mean the listing left a cursor open.
			assertFalse(log.msg, log.msg.contains("gpsalarmtable"));
		}
	}
}
