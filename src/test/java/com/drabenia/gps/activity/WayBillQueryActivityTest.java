/*
 * Tests the waybill query path. A date is chosen on the menu's wheel picker, and a date in the
 * future is refused. The query screen then shows an expandable list of buses with per-trip rows.
 * The tests also check how a "null" distance and a failed request are shown. pickYear opens the
 * picker popup and moves its year wheel relative to the current item, so successive calls add up:
 * +1 and then -2 lands on last year. The query screen loads its rows asynchronously, so each test
 * waits on the adapter's group count or a panel's visibility before reading anything.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.util.DateUtils;
import com.drabenia.gps.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WayBillQueryActivityTest extends WayBillTestBase {

	/** Turns the year wheel of the menu's date picker by years and confirms. */
	private static void pickYear(WayBillNewActivity menu, int years) {
		menu.findViewById(R.id.waybill_start_time).performClick();
		// Clicking the date field opens a popup, and the application's latest popup window is that
		// picker.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView year = (WheelView) picker.getContentView().findViewById(R.id.year);
		// The move is relative to the wheel's current item, so a later call continues from the
		// year already chosen.
		year.setCurrentItem(year.getCurrentItem() + years);
		picker.getContentView().findViewById(R.id.submit).performClick();
	}

	@Test
	public void queryShowsEachBusTripsOfAPastDay() throws Exception {
		login("admin", "123456", true);
		WayBillNewActivity menu = Robolectric.buildActivity(WayBillNewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		TextView date = (TextView) menu.findViewById(R.id.waybill_start_time);
		// Next year lies after today, so the query is refused with a toast and no activity is
		// started.
		pickYear(menu, 1);
		menu.findViewById(R.id.waybill_query).performClick();
		assertEquals("您选择的查询时间超过当前时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		// From next year, -2 gives last year, which the check on the first four characters of the
		// date text confirms.
		pickYear(menu, -2);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		assertEquals(String.valueOf(lastYear.get(Calendar.YEAR)), date.getText().toString().substring(0, 4));
		menu.findViewById(R.id.waybill_query).performClick();
		WayBillQueryActivity query = follow(menu, WayBillQueryActivity.class);
		ExpandableListView list = (ExpandableListView) query.findViewById(R.id.wb_road_listView);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		// The message argument prints the whole screen text if the expected header run of
		// position, plate, value and note is missing.
		assertTrue(shown(query), shown(query).contains("|3|陕A·10101|5.0|没有追加|4|陕A·10102|4.0|没有追加|0|陕A·10103|2.0|"));
		list.performItemClick(null, 1, 0);
		// getChildView builds group 0's child row straight from the adapter, so its texts can be
		// read without the list laying it out.
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// main waybill: first driver, out, out of the second driver, in; then trip 1 and trip 4
		assertTrue(shown(child), shown(child).contains("主运单|1001|06:01|09:21|11:24|"));
		assertTrue(shown(child).contains("第1趟|06:01|06:52|张建国|06:00|15.23公里|"));
		assertTrue(shown(child).contains("第4趟|09:21|10:18|李卫东|09:20|15.41公里|"));
		// Trip 6 has no data, yet its row stays visible, with six empty cells after the label.
		assertTrue(shown(child).contains("第6趟||||||"));
	}

	@Test
	public void anAddedTripWithoutDistanceShowsNoTotal() throws Exception {
		login("admin", "123456", true);
		// The only row gives countRunDistance1 as the string "null", which must show as an empty
		// distance cell.
		server.answer("/wayBillInfo", "{\"rows\":[{\"busNo\":\"10101\",\"carNum\":\"陕A·10101\",\"ringCount\":1,"
				+ "\"countDriverName1\":\"张建国\",\"countTimes1\":\"1\",\"countRunDistance1\":\"null\",\"mark\":\"1\"}]}");
		// The query screen can be built directly from the two extras the menu would send.
		WayBillQueryActivity query = Robolectric.buildActivity(WayBillQueryActivity.class, new Intent()
				.putExtra("lineNo", "1").putExtra("sTime", DateUtils.getCurrentDate("yyyy-MM-dd"))).setup().get();
		ExpandableListView list = (ExpandableListView) query.findViewById(R.id.wb_road_listView);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("张建国", text(child, R.id.wb_q_countDriverName1_1));
		assertEquals("", text(child, R.id.wb_q_countRunDistance1_1));
	}

	@Test
	public void aFailedRequestShowsItsMessage() throws Exception {
		login("admin", "123456", true);
		// With the server stopped after login, the screen's request fails.
		server.stop();
		WayBillQueryActivity query = Robolectric.buildActivity(WayBillQueryActivity.class, new Intent()
				.putExtra("lineNo", "1").putExtra("sTime", DateUtils.getCurrentDate("yyyy-MM-dd"))).setup().get();
		// The failure is reported asynchronously, so the test waits for the message panel to
		// become visible; the results panel must then be gone.
		waitFor(() -> query.findViewById(R.id.ll_waybill_query).getVisibility() == View.VISIBLE);
		assertEquals("与服务器连接失败\t", text(query, R.id.tv_MSG_F));
		assertEquals(View.GONE, query.findViewById(R.id.ll_waybill_query_t).getVisibility());
	}
}
