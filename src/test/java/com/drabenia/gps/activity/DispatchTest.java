/*
 * Exercises the dispatch statistics screens. Historical dispatch is reached from FormActivity's
 * month picker, current dispatch opens directly, and the waybill table opens from the general
 * overview. Each drill-down clicks a row, moves into the started activity with follow, and reads
 * cells from the side-by-side name and figure ListViews. Failure cases stop the server, pick a
 * month with no figures, or make endpoints return a null result with server.answer, and expect the
 * no-data toast. Every test logs in first with the same call.
 */
package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.view.SyncHorizontalScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Historical and current dispatch tables and the waybill table, drilled down from company to groups. */
public class DispatchTest extends ScreenTest {

	@Test
	public void historicalDispatchDrillsDownFromCompanyToGroups() throws Exception {
		login("admin", "123456", true);
		FormActivity form = Robolectric.setupActivity(FormActivity.class);
		// The month must be set through the picker before the button, or the form only prompts
		// (see the last tests).
		pickDate(form.findViewById(R.id.km_form_start_time), "2024-11-30");
		form.findViewById(R.id.his_fila_btn).performClick();
		ConcentrateHisDispatchFilaActivity companies = follow(form, ConcentrateHisDispatchFilaActivity.class);
		ListView names = (ListView) companies.findViewById(R.id.lv_company);
		ListView rows = (ListView) companies.findViewById(R.id.listView);
		// Row 2 of the name list is the total row, and row 2 of the figures holds its trip count.
		assertEquals("总计", cell(names, 2, R.id.ttv_fila_name));
		assertEquals("205", cell(rows, 2, R.id.ttv_run_times));
		assertEquals("94.55%", cell(rows, 0, R.id.ttv_on_time_lv));
		// Clicking the total row starts nothing; only company rows drill down.
		rows.performItemClick(null, 2, 0);
		assertNull(shadowOf(companies).getNextStartedActivity());
		// The first company row opens its group screen, which receives the same date extra.
		rows.performItemClick(null, 0, 0);
		ConcentrateHisDispatchGroupActivity groups = follow(companies, ConcentrateHisDispatchGroupActivity.class);
		assertEquals("2024-11-30", groups.getIntent().getStringExtra("date"));
		ListView groupRows = (ListView) groups.findViewById(R.id.listView);
		assertEquals("二车队", cell((ListView) groups.findViewById(R.id.lv_group), 1, R.id.ttv_group_name));
		assertEquals("71", cell(groupRows, 1, R.id.ttv_run_times));
		// The first company has two group rows.
		assertEquals(2, groupRows.getAdapter().getCount());
	}

	@Test
	public void currentDispatchDrillsDownToGroupsWhoseTablesScrollTogether() throws Exception {
		login("admin", "123456", true);
		ConcentrateCurrDispatchFilaActivity fleets = Robolectric.setupActivity(ConcentrateCurrDispatchFilaActivity.class);
		ListView rows = (ListView) fleets.findViewById(R.id.listView);
		assertEquals("二分公司", cell((ListView) fleets.findViewById(R.id.lv_company), 1, R.id.ttv_fila_name));
		assertEquals("165", cell(rows, 0, R.id.ttv_times));
		assertEquals("7400.4", cell(rows, 0, R.id.ttv_dis1_mon));
		// Row 1 of the current-dispatch table opens that company's groups.
		rows.performItemClick(null, 1, 0);
		ConcentrateCurrDispatchGroupActivity groups = follow(fleets, ConcentrateCurrDispatchGroupActivity.class);
		assertEquals("快线车队", cell((ListView) groups.findViewById(R.id.lv_group), 0, R.id.ttv_group_name));
		assertEquals("40", cell((ListView) groups.findViewById(R.id.listView), 0, R.id.ttv_plan_times));
		// Gives the posted layout work time to run before the scroll views are moved.
		idleFor(0.1);
		SyncHorizontalScrollView header = (SyncHorizontalScrollView) groups.findViewById(R.id.header_horizontal);
		SyncHorizontalScrollView data = (SyncHorizontalScrollView) groups.findViewById(R.id.data_horizontal);
		// Scrolling either SyncHorizontalScrollView moves the other to the same x, so the header
		// columns stay over the data columns; both directions are checked.
		data.scrollTo(200, 0);
		assertEquals(200, header.getScrollX());
		header.scrollTo(80, 0);
		assertEquals(80, data.getScrollX());
	}

	@Test
	public void waybillTableFromTheOverview() throws Exception {
		login("admin", "123456", true);
		GeneralizeGeneralSituationActicity overview = Robolectric.setupActivity(GeneralizeGeneralSituationActicity.class);
		// The overview's waybill button opens the waybill table, whose rows hold company name,
		// rate and distance figures.
		overview.findViewById(R.id.btn_waybill_electronization).performClick();
		WaybillElectronizationActivity waybill = follow(overview, WaybillElectronizationActivity.class);
		ListView rows = (ListView) waybill.findViewById(R.id.listView);
		assertEquals("一分公司", cell(rows, 0, R.id.ttv_fila_name));
		assertEquals("98.21%", cell(rows, 0, R.id.ttv_lv));
		assertEquals("2915.5", cell(rows, 1, R.id.ttv_dis1_mon));
		// The dispatch button on the overview starts the current-dispatch company screen.
		overview.findViewById(R.id.btn_concentrate_dispatch).performClick();
		assertEquals(ConcentrateCurrDispatchFilaActivity.class.getName(),
				shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noDateNoFiguresOrNoServerShowTheirMessages() throws Exception {
		login("admin", "123456", true);
		FormActivity form = Robolectric.setupActivity(FormActivity.class);
		// With no month picked, the click shows a prompt toast and starts nothing.
		form.findViewById(R.id.his_fila_btn).performClick();
		assertEquals("请选择月份", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		// Opened directly for a month the server has no figures for, the list adapter stays null
		// and the no-data toast shows.
		ConcentrateHisDispatchFilaActivity companies = Robolectric.buildActivity(ConcentrateHisDispatchFilaActivity.class,
				new Intent(form, ConcentrateHisDispatchFilaActivity.class).putExtra("date", "2024-12-01")).setup().get();
		waitFor(() -> "暂时没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) companies.findViewById(R.id.listView)).getAdapter());
		ShadowToast.reset();
		// With the server stopped, the current screen shows the same no-data toast, so the user
		// sees a network failure and an empty reply the same way.
		server.stop();
		Robolectric.setupActivity(ConcentrateCurrDispatchFilaActivity.class);
		waitFor(() -> "暂时没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNullResultShowsTheNoDataToast() throws Exception {
		login("admin", "123456", true);
		// Each of these three endpoints is set to answer with a null result field.
		for (String path : new String[] {"/get_his_fila", "/get_his_group", "/get_curr_group"}) {
			server.answer(path, "{\"result\":null}");
		}
		for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(ConcentrateHisDispatchFilaActivity.class,
				ConcentrateHisDispatchGroupActivity.class, ConcentrateCurrDispatchGroupActivity.class)) {
			ShadowToast.reset();
			// One intent carries both date and fila_no, so it suits each of the three screens.
			Robolectric.buildActivity(screen, new Intent().putExtra("date", "2024-11-30").putExtra("fila_no", "1")).setup();
			waitFor(() -> "暂时没有数据".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
