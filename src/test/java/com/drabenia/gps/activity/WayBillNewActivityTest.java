/*
 * Drives the waybill menu screen and the two choosers it opens through Robolectric, checking the
 * Intents, result codes and toasts each produces. The first test walks the whole menu. It makes a
 * round trip through the line chooser by handing the chooser's result back with receiveResult. It
 * then checks that the query and road-exception launches carry the chosen line, that back returns
 * the tab number saved beforehand, and that home finishes the menu. The other tests check how the
 * chooser orders mixed line names, that add stops when either request answers with an error
 * object, and what the company chooser returns.
 */
package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.util.DateUtils;
import com.drabenia.gps.util.SharedPreferencesUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WayBillNewActivityTest extends WayBillTestBase {

	@Test
	public void menuChangesTheLineOpensEachScreenAndGivesTheTabBack() throws Exception {
		login("admin", "123456", true);
		// This value is what the back button must hand back; the assertion near the end expects
		// exactly 1 in the result's curNo extra.
		SharedPreferencesUtils.saveIntValue("curNo", 1); // the analog view was on its bus tab
		// AnalogViewActivity's and MonitorViewActivity's waybill buttons start it for a result, with lineNo
		WayBillNewActivity menu = Robolectric.buildActivity(WayBillNewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		// The bus name field starts as the lineNo extra, and the date field starts as today in
		// yyyy-MM-dd form.
		assertEquals("1", text(menu, R.id.waybill_bus_name));
		assertEquals(DateUtils.getCurrentDate("yyyy-MM-dd"),
				text(menu, R.id.waybill_start_time));

		menu.findViewById(R.id.waybill_bus_choose).performClick();
		// peek leaves the started request in place, and its Intent is kept so the chooser's answer
		// can be delivered against it further down.
		Intent choose = shadowOf(menu).peekNextStartedActivityForResult().intent;
		BusChooseNewActivity chooser = follow(menu, BusChooseNewActivity.class);
		ExpandableListView lines = (ExpandableListView) chooser.findViewById(R.id.bus_new_search_exList);
		// shown joins visible TextView texts with a trailing '|' each, so only the three collapsed
		// group rows appear here.
		assertEquals("1|2|K|", shown(lines));
		// Expanding group 1 first puts its children into the flat positions the click addresses;
		// the line picked ends up as 2 on the menu.
		lines.expandGroup(1);
		lines.performItemClick(null, 2, 0);
		assertTrue(chooser.isFinishing());
		// This hands the chooser's result code and Intent to the menu as the answer to the
		// original request, which updates the bus name.
		shadowOf(menu).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("2", text(menu, R.id.waybill_bus_name));

		menu.findViewById(R.id.waybill_query).performClick();
		Intent query = shadowOf(menu).getNextStartedActivity();
		assertEquals(WayBillQueryActivity.class.getName(), query.getComponent().getClassName());
		// The query screen gets the newly chosen line, not the one the menu was opened with, plus
		// the date field's text as sTime.
		assertEquals("2", query.getStringExtra("lineNo"));
		assertEquals(DateUtils.getCurrentDate("yyyy-MM-dd"), query.getStringExtra("sTime"));
		menu.findViewById(R.id.roadbill_exception).performClick();
		Intent road = shadowOf(menu).getNextStartedActivity();
		assertEquals(RoadExceptionInfo.class.getName(), road.getComponent().getClassName());
		assertEquals("2", road.getStringExtra("lineNo"));

		menu.findViewById(R.id.waybill_back).performClick();
		assertTrue(menu.isFinishing());
		// Back reports RESULT_OK together with the curNo stored at the start, so the calling view
		// can return to the same tab.
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertEquals(1, shadowOf(menu).getResultIntent().getIntExtra("curNo", -1));

		// A second menu is needed because the first one is already finishing.
		WayBillNewActivity again = Robolectric.buildActivity(WayBillNewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		again.findViewById(R.id.waybill_home).performClick();
		assertEquals(HomeFragmentActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void aGroupOfNumberedAndLetteredLinesIsInNumberOrderThenText() throws Exception {
		JsonArray lines = new JsonArray();
		lines.add("100");
		lines.add("11A");
		lines.add("12");
		// The three lines mix a three-digit number, a number with a letter suffix and a two-digit
		// number, so plain string order would differ from the expected order.
		data("users", "name", "admin").add("lines", lines);
		login("admin", "123456", true);
		BusChooseNewActivity chooser = Robolectric.setupActivity(BusChooseNewActivity.class);
		ExpandableListAdapter group = ((ExpandableListView) chooser.findViewById(R.id.bus_new_search_exList))
				.getExpandableListAdapter();
		// 12 comes before 100, so numbers are compared by value rather than as text, and 11A
		// follows all pure numbers; all three land in group 0.
		assertEquals("12|100|11A", group.getChild(0, 0) + "|" + group.getChild(0, 1) + "|" + group.getChild(0, 2));
	}

	@Test
	public void addStopsWithTheFailureMessageWhenBusesOrDriversComeAsAnErrorObject() throws Exception {
		login("admin", "123456", true);
		WayBillNewActivity menu = Robolectric.buildActivity(WayBillNewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		// Each pass makes one of the two requests behind the add button answer with an error
		// object; the other path keeps its normal answer.
		for (String path : new String[] {"/busInfo", "/getLineDriver"}) {
			server.answer(path, "{\"error\":\"系统错误\"}");
			// Clearing toasts first means the assertion below can only match this click's message,
			// including its trailing tab.
			ShadowToast.reset();
			menu.findViewById(R.id.waybill_add).performClick();
			// The failure arrives asynchronously, so the toast is polled for rather than read
			// right after the click.
			waitFor(() -> "与服务器通讯失败\t".equals(ShadowToast.getTextOfLatestToast()));
			// The dialog opened for the request must be closed again, and no next screen may be
			// started.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(menu).getNextStartedActivity());
		}
	}

	@Test
	public void companyChoiceReturnsTheTappedCompany() {
		WayBillBusChooseActivity choose = Robolectric.setupActivity(WayBillBusChooseActivity.class);
		ListView list = (ListView) choose.findViewById(R.id.waybill_choose_list);
		assertEquals("一公司|二公司|三公司|", shown(list));
		// Position 1 is the second row, and its text comes back under busNo with RESULT_OK.
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("二公司", shadowOf(choose).getResultIntent().getStringExtra("busNo"));

		WayBillBusChooseActivity back = Robolectric.setupActivity(WayBillBusChooseActivity.class);
		back.findViewById(R.id.waybill_choose_back).performClick();
		assertTrue(back.isFinishing());
		// Back without a choice finishes with RESULT_CANCELED and no result data checked.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
