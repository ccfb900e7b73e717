/*
 * Tests the add-trip screen reached from WayBillNewActivity's add button. openAdd logs in and
 * checks the driver, work number, bus and auditor extras the menu passes. It then follows into
 * WayBillAddActivity once the screen's first field is filled, and choose taps a row of a button's
 * drop-down popup. One test adds a trip and reads it back from both the server's addTrips array
 * and WayBillQueryActivity. The other walks the validation messages in order and checks that a
 * refused add stores nothing.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.util.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WayBillAddActivityTest extends WayBillTestBase {

	/** The menu's add button: drivers, role and buses from the stand-in, then the add screen. */
	private WayBillAddActivity openAdd() throws Exception {
		login("admin", "123456", true);
		WayBillNewActivity menu = Robolectric.buildActivity(WayBillNewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		menu.findViewById(R.id.waybill_add).performClick();
		// The menu loads its lists before starting the add screen, so the test waits for a started
		// intent; peeking leaves that intent in place for follow to take.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		Intent intent = shadowOf(menu).peekNextStartedActivity();
		// Only the first three entries are checked; names, work numbers and buses line up by
		// index.
		assertEquals(Arrays.asList("张建国", "李卫东", "王志强"), intent.getStringArrayListExtra("spNameList").subList(0, 3));
		assertEquals(Arrays.asList("1001", "1002", "1003"), intent.getStringArrayListExtra("spNoList").subList(0, 3));
		assertEquals(Arrays.asList("10101", "10102", "10103"), intent.getStringArrayListExtra("busNoList").subList(0, 3));
		assertEquals("1", intent.getStringExtra("isAuditor"));
		WayBillAddActivity add = follow(menu, WayBillAddActivity.class);
		waitFor(() -> text(add, R.id.wb_add_spinner1).length() > 0);
		return add;
	}

	/** Opens the drop-down of button and taps its row. */
	private static void choose(WayBillAddActivity add, int button, int row) {
		add.findViewById(button).performClick();
		// The application's latest popup window is the drop-down just opened, and its list has the
		// id listview.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, row, row);
	}

	@Test
	public void anAddedTripIsStoredAndShownByQuery() throws Exception {
		WayBillAddActivity add = openAdd();
		String today = DateUtils.getCurrentDate("yyyy-MM-dd");
		// The defaults are the first driver's work number, the first bus's plate and a preset
		// reason.
		assertEquals("1001", text(add, R.id.wb_add_no));
		assertEquals("陕A·10101", text(add, R.id.wb_add_spinner3));
		assertEquals("设备故障", text(add, R.id.waybill_add_addReson));
		choose(add, R.id.btn_add_spinner1, 1);
		assertEquals("李卫东", text(add, R.id.wb_add_spinner1));
		// Choosing a driver updates the work number to match.
		assertEquals("1002", text(add, R.id.wb_add_no));
		choose(add, R.id.btn_add_spinner3, 1);
		// One press of wb_add_a moves the trip count to 1.5.
		add.findViewById(R.id.wb_add_a).performClick();
		assertEquals("1.5", text(add, R.id.waybill_add_addTimes));
		// pickTime sets only the hour and minute, and the button text also carries today's date
		// and seconds, so only the prefix is compared.
		pickTime(add.findViewById(R.id.waybill_btn_oTimes), 13, 0);
		pickTime(add.findViewById(R.id.waybill_btn_iTimes), 14, 10);
		assertTrue(text(add, R.id.waybill_btn_oTimes).startsWith(today + " 13:00:"));
		add.findViewById(R.id.waybill_btn_add).performClick();
		waitFor(() -> "追加成功".equals(ShadowToast.getTextOfLatestToast()));

		// The newest addTrips entry is the one just sent.
		JsonArray trips = server.getData().getAsJsonArray("addTrips");
		JsonObject added = trips.get(trips.size() - 1).getAsJsonObject();
		assertEquals("10102", added.get("busNo").getAsString());
		// Seven fields are joined with '|' so one assertion checks them all: work number, name,
		// trip count, reason, operator and two zero flags.
		assertEquals("1002|李卫东|1.5|设备故障|admin|0|0", added.get("opNo").getAsString() + "|"
				+ added.get("opName").getAsString() + "|" + added.get("addTimes").getAsString() + "|"
				+ added.get("addReson").getAsString() + "|" + added.get("operatorNo").getAsString() + "|"
				+ added.get("isApprove").getAsString() + "|" + added.get("isAuditor").getAsString());
		assertTrue(added.get("endTime").getAsString().startsWith(today + " 14:10:"));

		WayBillQueryActivity query = Robolectric.buildActivity(WayBillQueryActivity.class,
				new Intent().putExtra("lineNo", "1").putExtra("sTime", today)).setup().get();
		ExpandableListView list = (ExpandableListView) query.findViewById(R.id.wb_road_listView);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		// The bus that received the trip now reads as added, while the other bus stays not added.
		assertTrue(shown(query).contains("|陕A·10101|5.0|没有追加|4|陕A·10102|4.0|已追加|"));
		// added km: 1.5 trips × this bus's mean trip (15.32 km)
		assertTrue(shown(list.getExpandableListAdapter().getChildView(1, 0, true, null, list))
				.contains("追加1|李卫东|1002|1.5|22.98公里|追加2|"));
	}

	@Test
	public void eachMissingFieldHasItsMessageAndARefusedAddShowsTheServersText() throws Exception {
		WayBillAddActivity add = openAdd();
		EditText no = (EditText) add.findViewById(R.id.wb_add_no);
		// Typing a work number fills the matching driver name.
		no.setText("1003");
		assertEquals("王志强", text(add, R.id.wb_add_spinner1));
		no.setText("");
		add.findViewById(R.id.waybill_btn_add).performClick();
		assertEquals("司机工号不能为空", ShadowToast.getTextOfLatestToast());
		no.setText("1003");
		((EditText) add.findViewById(R.id.wb_add_spinner3)).setText("粤B00000");
		// A plate with no matching bus is refused before the times are checked.
		add.findViewById(R.id.waybill_btn_add).performClick();
		assertEquals("该车牌号没有对应的车号", ShadowToast.getTextOfLatestToast());
		choose(add, R.id.btn_add_spinner3, 2);
		add.findViewById(R.id.waybill_btn_add).performClick();
		assertEquals("请选择出场时间", ShadowToast.getTextOfLatestToast());
		pickTime(add.findViewById(R.id.waybill_btn_oTimes), 9, 0);
		add.findViewById(R.id.waybill_btn_add).performClick();
		assertEquals("请选择进场时间", ShadowToast.getTextOfLatestToast());
		pickTime(add.findViewById(R.id.waybill_btn_iTimes), 8, 30);
		// An in time earlier than the out time is refused as soon as it is picked, not when the
		// trip is added.
		assertEquals("结束日期不能小于开始日期！", ShadowToast.getTextOfLatestToast());
		pickTime(add.findViewById(R.id.waybill_btn_iTimes), 10, 0);

		// Decrement presses stop at 0.0, and the lower-bound toast shows that a press was refused.
		for (int i = 0; i < 3; i++) {
			add.findViewById(R.id.wb_add_d).performClick();
		}
		assertEquals("0.0", text(add, R.id.waybill_add_addTimes));
		assertEquals("趟次不能小于0.0", ShadowToast.getTextOfLatestToast());
		int before = server.getData().getAsJsonArray("addTrips").size();
		add.findViewById(R.id.waybill_btn_add).performClick();
		// A zero count passes the field checks, but the add is refused with its own toast and
		// nothing is stored.
		waitFor(() -> "追加趟次必须大于0".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, server.getData().getAsJsonArray("addTrips").size());
	}
}
