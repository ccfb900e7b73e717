/*
 * Tests the waybill tab screen. It checks loading a line's buses into an expandable list,
 * pull-to-refresh, and splitting each bus's trips into up and down columns. It also checks
 * exporting tables as GBK-encoded .xls files, and showing a copy stored in the activity's db when
 * there is no network. openTab logs in, builds the screen with only lineNo and waits until the
 * list has groups. list fetches the expandable list, and column reads one of a child row's inner
 * ListViews as '|'-joined adapter items. The stored copy is keyed by line number and carries the
 * user name.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.WayBillJsonStrEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WayBillViewActivityTest extends WayBillTestBase {

	/** MonitorViewActivity's waybill tab: its Intent carries only lineNo. */
	private WayBillViewActivity openTab(String lineNo) throws Exception {
		login("admin", "123456", true);
		final WayBillViewActivity activity = Robolectric.buildActivity(WayBillViewActivity.class,
				new Intent().putExtra("lineNo", lineNo)).setup().get();
		// Loading is asynchronous, so the screen is only returned once at least one group exists.
		waitFor(() -> list(activity).getExpandableListAdapter().getGroupCount() > 0);
		return activity;
	}

	private static ExpandableListView list(WayBillViewActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.road_listView);
	}

	private static String column(View child, int id) {
		ListView l = (ListView) child.findViewById(id);
		StringBuilder s = new StringBuilder();
		// Items are read from the adapter, not from views, so rows outside the visible area still
		// count.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			s.append(l.getAdapter().getItem(i)).append('|');
		}
		return s.toString();
	}

	@Test
	public void tabShowsEachBusAndItsUpAndDownTripsAndPullingReloads() throws Exception {
		WayBillViewActivity activity = openTab("1");
		ExpandableListView list = list(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.rl_top).getVisibility());
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// Only the first two buses carry a position label; the third starts straight with its
		// plate.
		assertTrue(shown(activity), shown(activity).contains("部位号:3|陕A·10101|5.0|部位号:4|陕A·10102|4.0|陕A·10103|2.0|"));

		// pull down from the top and let go: the header refreshes, the reload completes it
		TextView tips = (TextView) activity.findViewById(R.id.head_tipsTextView);
		// The pointer goes down at y=10 and is dragged to y=400 before release, a 390-pixel pull.
		// This starts a refresh, visible at once in the header text and reset when the reload
		// ends.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
		assertEquals("正在刷新...", tips.getText().toString());
		waitFor(() -> "下拉刷新".equals(tips.getText().toString()));

		// Flat position 1 opens group 0, as the wait below checks.
		list.performItemClick(null, 1, 0);
		waitFor(() -> list.isGroupExpanded(0));
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// odd trips go up, even trips down
		assertTrue(column(child, R.id.listview1).startsWith("张建国|张建国|李卫东||"));
		assertTrue(column(child, R.id.listview3).startsWith("06:01|08:12|10:30||"));
		assertTrue(column(child, R.id.listview5).startsWith("15.23|15.23|15.23||"));
		assertTrue(column(child, R.id.listview6).startsWith("张建国|李卫东||"));
		assertTrue(column(child, R.id.listview9).startsWith("07:58|10:18||"));
		// The drivers also appear in the screen text, so the expanded child is laid out, not just
		// built by the adapter.
		assertTrue(shown(activity), shown(activity).contains("张建国|张建国|李卫东|"));
	}

	@Test
	public void exportsWriteTheRowsShown() throws Exception {
		WayBillViewActivity activity = openTab("1");
		// All three exports write below this folder on external storage.
		File root = new File(Environment.getExternalStorageDirectory(), "GPS路单列表");

		activity.findViewById(R.id.btn_excl2).performClick();
		assertEquals("导出总表成功！请到SD卡中查看", ShadowToast.getTextOfLatestToast());
		File[] all = new File(root, "总表").listFiles();
		assertEquals(1, all.length);
		// The total table is named after the line, 1路, followed by 14 digits and .xls, and it is
		// the only file in its folder.
		assertTrue(all[0].getName().matches("1路\\d{14}\\.xls"));
		// The file is an HTML table encoded in GBK. Each row holds two trips of five cells, and
		// the first row pairs trip 1 with trip 2.
		String table = new String(Files.readAllBytes(all[0].toPath()), Charset.forName("GBK"));
		assertTrue(table.contains("车牌号:陕A·10101") && table.contains("车牌号:陕A·10103"));
		assertTrue(table.contains("<tr><th>张建国</th><th>06:00</th><th>06:01</th><th>06:52</th><th>15.23</th>"
				+ "<th>张建国</th><th>07:00</th><th>07:03</th><th>07:58</th><th>15.41</th></tr>"));

		activity.findViewById(R.id.btn_excl).performClick();
		assertEquals("一键导出成功！请到SD卡中查看", ShadowToast.getTextOfLatestToast());
		// The one-click export creates a folder starting with 线路1路 that holds one file per bus,
		// three here, each named after the bus's plate.
		File[] perBus = root.listFiles((d, n) -> n.startsWith("线路1路"))[0].listFiles();
		assertEquals(3, perBus.length);
		assertTrue(new File(perBus[0].getParentFile(), "路单列表_陕A·10102.xls").exists());

		ExpandableListView list = list(activity);
		// Position 2 is group 1, the second bus, whose child row carries its own export button.
		list.performItemClick(null, 2, 1);
		View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		child.findViewById(R.id.btn_excl).performClick();
		assertEquals("文件导出成功！请到SD卡中查看", ShadowToast.getTextOfLatestToast());
		// The single-bus export lands directly in the root folder, named by the plate suffix.
		File[] one = root.listFiles((d, n) -> n.endsWith("_陕A·10102.xls"));
		String bus = new String(Files.readAllBytes(one[0].toPath()), Charset.forName("GBK"));
		assertTrue(bus.contains("部位号:4") && bus.contains("<th>王志强</th><th>06:20</th>"));
	}

	@Test
	public void anExportThatCannotBeWrittenIsNotReportedDone() throws Exception {
		WayBillViewActivity activity = openTab("1");
		// a file stands where the export folder should be, so no export can be written
		assertTrue(new File(Environment.getExternalStorageDirectory(), "GPS路单列表").createNewFile());
		activity.findViewById(R.id.btn_excl2).performClick();
		// No toast has been shown since the test began, so neither export reported success.
		assertNull(ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_excl).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkTheStoredCopyIsShown() throws Exception {
		WayBillViewActivity online = openTab("1");
		// the first load keeps a copy for the user, and later loads leave it as it is
		WayBillJsonStrEntity stored = online.db.findById(WayBillJsonStrEntity.class, "1");
		assertEquals("admin", stored.username);
		// Replacing one plate in the stored JSON makes the copy distinguishable from fresh server
		// data.
		online.db.save(new WayBillJsonStrEntity("1", stored.value.replace("陕A·10101", "粤B99999"), "admin"));
		WayBillViewActivity again = Robolectric.buildActivity(WayBillViewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		waitFor(() -> list(again).getExpandableListAdapter().getGroupCount() == 3);
		assertTrue(again.db.findById(WayBillJsonStrEntity.class, "1").value.contains("粤B99999"));

		// With no active network the screen reads the stored copy at once, so no wait is needed,
		// and it shows the edited plate.
		setNetwork(false);
		WayBillViewActivity offline = Robolectric.buildActivity(WayBillViewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		assertEquals(3, list(offline).getExpandableListAdapter().getGroupCount());
		assertTrue(shown(offline).contains("|粤B99999|"));
		// The no-data message stays hidden when a stored copy exists.
		assertEquals(View.GONE, offline.findViewById(R.id.txt_msg).getVisibility());

		WayBillViewActivity none = Robolectric.buildActivity(WayBillViewActivity.class,
				new Intent().putExtra("lineNo", "2")).setup().get();
		assertNull(((BaseActivity) none).db.findById(WayBillJsonStrEntity.class, "2"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.txt_msg).getVisibility());
		assertEquals(View.GONE, list(none).getVisibility());
	}
}
