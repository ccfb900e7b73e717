/*
 * Opens the bus list screen as it is opened from a station's bus count, with the buses placed in
 * AppContext and line "1" in the Intent, and checks its rows against the buses in the server data.
 * The first test reads one row's fields, dials the driver, opens a road exception report and goes
 * back; the second checks run state, run kind and offline reason on four buses. bus comes from the
 * parent test class.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusActivityTest extends BusScreenTest {

	/** Opened as the analog view opens it for a station's bus count: the buses through AppContext, the line in the Intent. */
	private BusActivity open(BusStateEntity... buses) {
		// A fresh mutable list is handed to AppContext for each test.
		AppContext.getApp().setBusList(new ArrayList<BusStateEntity>(Arrays.asList(buses)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusActivity.class);
		intent.putExtra("lineNo", "1");
		return Robolectric.buildActivity(BusActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheStationsBusesWithDialAndReport() throws Exception {
		final BusActivity a = open(bus("1", "10106"), bus("1", "10107"));
		ListView list = (ListView) a.findViewById(R.id.bus_listview);
		// Both buses get a visible row.
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(1);
		assertEquals("陕A·10107", text(row, R.id.bus_no));
		assertEquals("运营", text(row, R.id.dialog_runState));
		assertEquals("运营", text(row, R.id.dialog_willRun));
		assertEquals("07:45", text(row, R.id.dialog_start_time));
		// Speed, signal, driver name and times are taken from bus 10107's record in the server
		// data.
		assertEquals("26km/h", text(row, R.id.dialog_velocity));
		assertEquals("33.0", text(row, R.id.dialog_singA));
		assertEquals("杨建平", text(row, R.id.dialog_opName));
		// A bus in service keeps the offline reason panel hidden.
		assertEquals(View.GONE, row.findViewById(R.id.dialog_offlineR_panel).getVisibility());

		row.findViewById(R.id.dialog_btn_dialPhone).performClick();
		// The call intent is started asynchronously, so the looper runs until one appears.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("tel:13891000822", shadowOf(a).getNextStartedActivity().getDataString());
		row.findViewById(R.id.btn_add_roadexce).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(RoadExceptionInfo.class.getName(), report.getComponent().getClassName());
		// The report gets the bare bus number, without the plate prefix, and the screen's line.
		assertEquals("10107", report.getStringExtra("busNo"));
		assertEquals("1", report.getStringExtra("lineNo"));
		a.findViewById(R.id.bus_back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * The tall screen qualifier gives the list room to lay out all four rows, since getChildAt
	 * reaches only rows that were laid out.
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void rowsMapRunStateRunKindAndOfflineReason() throws Exception {
		BusActivity a = open(bus("1", "10112"), bus("1", "10113"), bus("1", "10114"), bus("1", "10101"));
		ListView list = (ListView) a.findViewById(R.id.bus_listview);
		// Bus 10112 shows its offline reason panel.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.dialog_offlineR_panel).getVisibility());
		assertEquals("GPS终端故障", text(list.getChildAt(0), R.id.dialog_offlineR));
		assertEquals("专车", text(list.getChildAt(1), R.id.dialog_willRun));
		assertEquals("单位包车", text(list.getChildAt(1), R.id.dialog_offlineR));
		assertEquals("退出", text(list.getChildAt(2), R.id.dialog_runState));
		assertEquals("保养", text(list.getChildAt(2), R.id.dialog_willRun));
		// The third row is out of service with maintenance planned, and shows no reason panel.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.dialog_offlineR_panel).getVisibility());
		assertEquals("08:20", text(list.getChildAt(3), R.id.dialog_start_time));
	}
}
