/*
 * Covers RoadExceptionInfo, which files a road exception report for a line and, when one is given,
 * a bus. Each test opens it with the extras set in open, waits for the driver fields to fill
 * asynchronously and picks dialog items through pick. After OK it reads the newest entry of the
 * server's roadExceptions array. Refusals are checked by their toast, by the screen staying open
 * and by no new entry being stored.
 */
package com.drabenia.gps.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RoadExceptionInfoTest extends BusScreenTest {

	/** Opened with the extras BusDalogActivity and BusAdapter put (bus null: WayBillNewActivity's, the line only). */
	private RoadExceptionInfo open(String lineNo, BusStateEntity bus) {
		// Extras use the keys the screen reads, including the spelling dirverName; the whole
		// BusStateEntity also goes in as info.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadExceptionInfo.class);
		intent.putExtra("lineNo", lineNo);
		if (bus != null) {
			intent.putExtra("busNo", bus.getBusNo());
			intent.putExtra("busNoChar", bus.getBusNoChar());
			intent.putExtra("dirverName", bus.getOpName());
			intent.putExtra("info", bus);
		}
		RoadExceptionInfo a = Robolectric.buildActivity(RoadExceptionInfo.class, intent).setup().get();
		// Robolectric answers getCurrentFocus() only with what it is told: the view holding the focus
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		return a;
	}

	/** Taps the button and picks the list's item. */
	private static void pick(RoadExceptionInfo a, int button, int item) {
		a.findViewById(button).performClick();
		// The click shows a list dialog, and the latest dialog is the one just opened.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(item);
		// Idling the main looper runs the work posted by the item click, so the fields are updated
		// before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject lastReport() {
		JsonArray all = server.getData().getAsJsonArray("roadExceptions");
		// Returns the last element, which is the report just sent; an empty array would fail here.
		return all.get(all.size() - 1).getAsJsonObject();
	}

	@Test
	public void reportsAMissedTripOfABus() throws Exception {
		final RoadExceptionInfo a = open("1", bus("1", "10107"));
		waitFor(() -> "1007".equals(text(a, R.id.et_workno)));
		assertEquals("杨建平", text(a, R.id.et_name));
		assertEquals("陕A·10107", text(a, R.id.txt_busno));
		// Item 3 of the reason list and item 2 of the trip list become the report's note and
		// noteTime.
		pick(a, R.id.btn_reason, 3);
		pick(a, R.id.btn_tangci, 2);
		// Picking a name fills the matching work number, and picking a work number fills the
		// matching name; the last pick, item 2, is the one sent.
		pick(a, R.id.btn_name, 0);
		assertEquals("1001", text(a, R.id.et_workno));
		pick(a, R.id.btn_workno, 2);
		assertEquals("王志强", text(a, R.id.et_name));
		a.findViewById(R.id.btn_ok).performClick();
		// The screen finishes only after a successful add.
		waitFor(() -> a.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject r = lastReport();
		assertEquals("10107", r.get("busNo").getAsString());
		// opNo carries the logged-in user, not the driver.
		assertEquals("admin", r.get("opNo").getAsString());
		assertEquals("道路拥堵", r.get("note").getAsString());
		assertEquals("1.5", r.get("noteTime").getAsString());
		assertEquals("1003", r.get("driverNo").getAsString());
		assertEquals("王志强", r.get("driverName").getAsString());
	}

	@Test
	public void fromTheWaybillMenuTheReportHasNoBus() throws Exception {
		final RoadExceptionInfo a = open("2", null);
		waitFor(() -> "2015".equals(text(a, R.id.et_workno)));
		assertEquals("胡建华", text(a, R.id.et_name));
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> a.isFinishing());
		JsonObject r = lastReport();
		// With no bus the report has no busNo key, and the untouched pickers send their default
		// reason and trip count.
		assertFalse(r.has("busNo"));
		assertEquals("车辆故障", r.get("note").getAsString());
		assertEquals("0.5", r.get("noteTime").getAsString());
	}

	@Test
	public void missingFieldsAndAnUnknownDriverAreRefused() throws Exception {
		final RoadExceptionInfo none = open("9", null);
		waitFor(() -> "该线路没有司机信息".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.btn_name).performClick();
		assertEquals("没有姓名可选", ShadowToast.getTextOfLatestToast());
		none.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择姓名.", ShadowToast.getTextOfLatestToast());
		((EditText) none.findViewById(R.id.et_tangci)).setText("");
		none.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择未发趟次.", ShadowToast.getTextOfLatestToast());

		final RoadExceptionInfo a = open("1", bus("1", "10107"));
		waitFor(() -> "1007".equals(text(a, R.id.et_workno)));
		((EditText) a.findViewById(R.id.et_workno)).setText("2015");
		assertEquals("杨建平", text(a, R.id.et_name));
		int before = server.getData().getAsJsonArray("roadExceptions").size();
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(before, server.getData().getAsJsonArray("roadExceptions").size());
	}
}
