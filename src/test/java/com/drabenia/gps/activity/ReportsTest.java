/*
 * Drives the mileage report and trip query screens and checks the URL each one opens in
 * WebActivity. It then reads that URL with fetch and matches cells of the returned HTML table.
 * ScreenTest's page helper follows the started WebActivity, checks its title and returns the
 * WebView's last loaded URL. Dates are set through pickDate, or by writing the TextViews directly
 * to reach the validation branches. The FormSelectActivity tests cover line choice, select-all and
 * the TextView overlay the screen adds to the window manager.
 */
package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Mileage reports (FormActivity) and on-time trip queries (SearchActivity1, SearchActivity2), shown in WebActivity. */
public class ReportsTest extends ScreenTest {

	/**
	 * Computed once when the class loads, as ISO yyyy-MM-dd one day after the local date, so it is
	 * always past today for the end-date checks.
	 */
	private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	@Test
	public void companyReportOpensThePageOfTheSpan() throws Exception {
		login("admin", "123456", true);
		FormActivity form = Robolectric.setupActivity(FormActivity.class);
		pickDate(form.findViewById(R.id.km_form_start_time), "2024-11-29");
		pickDate(form.findViewById(R.id.km_form_end_time), "2024-11-30");
		// With both dates valid, the company button opens the report over filaNo 1 through 10 for
		// the chosen span.
		form.findViewById(R.id.km_form_company).performClick();
		String url = page(form, "报表查询");
		// The picked dates pass through unchanged as startTime and endTime, and the company
		// numbers are a fixed comma list.
		assertEquals(base() + "/getFilaDistanceInfo?filaNo=1,2,3,4,5,6,7,8,9,10&startTime=2024-11-29&endTime=2024-11-30", url);
		String html = fetch(url);
		assertTrue(html.contains("<td>一分公司</td><td>336</td><td>331</td>"));
		assertTrue(html.contains("<td>合计</td><td>416</td><td>410</td>"));
	}

	@Test
	public void lineReportOpensThePageOfTheChosenLines() throws Exception {
		login("admin", "123456", true);
		FormActivity form = Robolectric.setupActivity(FormActivity.class);
		pickDate(form.findViewById(R.id.km_form_start_time), "2024-11-28");
		pickDate(form.findViewById(R.id.km_form_end_time), "2024-11-28");
		form.findViewById(R.id.km_form_line).performClick();
		// The line button starts FormSelectActivity for a result; that same intent builds the real
		// select screen and is later handed back to receiveResult.
		Intent pick = shadowOf(form).getNextStartedActivity();
		FormSelectActivity select = Robolectric.buildActivity(FormSelectActivity.class, pick).setup().get();
		ListView lines = (ListView) select.findViewById(R.id.form_select_listView);
		assertEquals("K3路", cell(lines, 2, R.id.line_name));
		lines.performItemClick(null, 2, 0);
		lines.performItemClick(null, 0, 0);
		select.findViewById(R.id.form_select_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// Robolectric does not deliver results by itself; receiveResult feeds the select screen's
		// result intent back to the form, which then opens the report.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		String url = page(form, "报表查询");
		assertEquals(base() + "/getLineDistanceInfo?lineNo=K3,1&startTime=2024-11-28&endTime=2024-11-28", url);
		String html = fetch(url);
		assertTrue(html.contains("<td>K3路</td><td>40</td><td>40</td>"));
		assertTrue(html.contains("<td>1路</td><td>96</td><td>95</td>"));
		assertFalse(html.contains("2路"));
	}

	@Test
	public void lineChoiceNeedsALineAndSelectAllTakesEvery() throws Exception {
		login("admin", "123456", true);
		FormSelectActivity select = Robolectric.setupActivity(FormSelectActivity.class);
		ListView lines = (ListView) select.findViewById(R.id.form_select_listView);
		// cell waits until the adapter exists, so the rows are loaded before the click.
		cell(lines, 0, R.id.line_name);
		lines.performItemClick(null, 1, 0);
		// Clicking form_select_frush after selecting row 1 leaves no line chosen, as the confirm's
		// toast shows.
		select.findViewById(R.id.form_select_frush).performClick();
		select.findViewById(R.id.form_select_sure).performClick();
		assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
		// A refused confirm keeps the screen open.
		assertFalse(select.isFinishing());
		select.findViewById(R.id.form_select_all).performClick();
		select.findViewById(R.id.form_select_sure).performClick();
		// Select-all followed by confirm returns every line, comma-joined in list order, as
		// lineParam.
		assertEquals("1,2,K3", shadowOf(select).getResultIntent().getStringExtra("lineParam"));
	}

	@Test
	public void selectAllNeedsNoLinesAndTheLetterOverlayIsAddedOnceAndGoesWithTheScreen() throws Exception {
		ActivityController<FormSelectActivity> empty = Robolectric.buildActivity(FormSelectActivity.class).setup(); // no login: no lines
		// With an empty list, select-all picks nothing and confirm still refuses.
		empty.get().findViewById(R.id.form_select_all).performClick();
		empty.get().findViewById(R.id.form_select_sure).performClick();
		assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
		empty.destroy();

		login("admin", "123456", true);
		ActivityController<FormSelectActivity> select = Robolectric.buildActivity(FormSelectActivity.class).setup();
		ListView lines = (ListView) select.get().findViewById(R.id.form_select_listView);
		waitFor(() -> lines.getAdapter().getCount() > 0);
		// Once the rows load, exactly one TextView overlay is up, and destroying the activity
		// removes it.
		assertEquals(1, overlays(select.get()));
		select.destroy();
		assertEquals(0, overlays(select.get()));
	}

	/** The letter overlays (TextViews added to the window manager) that are up. */
	private static long overlays(Activity a) {
		// Shadow.extract gives the Robolectric shadow of the window manager, whose getViews lists
		// the views added to it.
		ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
		return wm.getViews().stream().filter(v -> v instanceof TextView).count();
	}

	@Test
	public void reportDatesAreChecked() throws Exception {
		login("admin", "123456", true);
		FormActivity form = Robolectric.setupActivity(FormActivity.class);
		TextView start = (TextView) form.findViewById(R.id.km_form_start_time);
		TextView end = (TextView) form.findViewById(R.id.km_form_end_time);
		// Setting the text directly skips the date picker, so an end date after today can be
		// entered.
		start.setText("2024-11-29");
		end.setText(TOMORROW);
		form.findViewById(R.id.km_form_company).performClick();
		// The end-after-today check fires first; with a past end before the start, the order check
		// fires next.
		assertEquals("您选择的结束时间超过当前时间", ShadowToast.getTextOfLatestToast());
		end.setText("2024-11-28");
		form.findViewById(R.id.km_form_company).performClick();
		assertEquals("选择的起始时间大于结束时间", ShadowToast.getTextOfLatestToast());
		// The line path runs the same check when the chosen line comes back, so the toast repeats
		// and no report starts.
		form.findViewById(R.id.km_form_line).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// The reset makes sure the toast read next comes from the returned result, not from the
		// earlier click.
		ShadowToast.reset();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("lineParam", "1"));
		assertEquals("选择的起始时间大于结束时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		// with a date left empty the report opens unchecked, the time blank
		end.setText("");
		form.findViewById(R.id.km_form_company).performClick();
		assertEquals(base() + "/getFilaDistanceInfo?filaNo=1,2,3,4,5,6,7,8,9,10&startTime=2024-11-29&endTime=",
				page(form, "报表查询"));
	}

	@Test
	public void onTimeTripsOfTheUserOrOfABus() throws Exception {
		// Logging in as diaodu01 shows that the logged-in user's name is what goes into userName.
		login("diaodu01", "888888", true);
		SearchActivity1 search = Robolectric.setupActivity(SearchActivity1.class);
		pickDate(search.findViewById(R.id.km_form_start_time), "2024-11-29");
		pickDate(search.findViewById(R.id.km_form_end_time), "2024-11-30");
		search.findViewById(R.id.btn_search).performClick();
		String url = page(search, "正点车次查询");
		// Without the checkbox the query is per user; with it checked, busNo replaces userName and
		// the begin and end times are kept.
		assertEquals(base() + "/getBusCountByBusNo?userName=diaodu01&beginTime=2024-11-29&endTime=2024-11-30", url);
		assertTrue(fetch(url).contains("<td>合计</td><td></td><td>8</td><td>7</td>"));

		// Clicking the checkbox reveals the bus number field, which the query then reads.
		search.findViewById(R.id.checkBox).performClick();
		EditText busNo = (EditText) search.findViewById(R.id.km_form_No);
		assertEquals(View.VISIBLE, busNo.getVisibility());
		busNo.setText("1001");
		search.findViewById(R.id.btn_search).performClick();
		url = page(search, "正点车次查询");
		assertEquals(base() + "/getBusCountByBusNo?busNo=1001&beginTime=2024-11-29&endTime=2024-11-30", url);
		assertTrue(fetch(url).contains("<td>1001</td><td>1路</td><td>4</td><td>3</td>"));
	}

	@Test
	public void notOnTimeTrips() throws Exception {
		login("admin", "123456", true);
		SearchActivity2 search = Robolectric.setupActivity(SearchActivity2.class);
		pickDate(search.findViewById(R.id.km_form_start_time), "2024-11-29");
		pickDate(search.findViewById(R.id.km_form_end_time), "2024-11-30");
		// The km_form_busCount button runs the not-on-time query for the logged-in user.
		search.findViewById(R.id.km_form_busCount).performClick();
		String url = page(search, "不正点车次查询");
		assertEquals(base() + "/getBusBZDCountByPerson?userName=admin&beginTime=2024-11-29&endTime=2024-11-30", url);
		assertTrue(fetch(url).contains("<td>张伟</td><td>4</td><td>1</td>"));
	}

	@Test
	public void tripQueriesCheckTheirInput() {
		// No login is needed, because each check fails before any request and none of them starts
		// an activity.
		SearchActivity1 search = Robolectric.setupActivity(SearchActivity1.class);
		TextView start = (TextView) search.findViewById(R.id.km_form_start_time);
		TextView end = (TextView) search.findViewById(R.id.km_form_end_time);
		View query = search.findViewById(R.id.btn_search);
		// The checks run in a fixed order: empty start, empty end, start after end, start equal to
		// end, end after today, then an empty bus number when the checkbox is set. Each step fixes
		// only the previous fault.
		query.performClick();
		assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());
		start.setText("2024-11-29");
		query.performClick();
		assertEquals("结束时间不能为空", ShadowToast.getTextOfLatestToast());
		end.setText("2024-11-28");
		query.performClick();
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		// Equal dates have their own message, so a query needs a span of at least one day.
		end.setText("2024-11-29");
		query.performClick();
		assertEquals("选择的起始时间应小于结束时间", ShadowToast.getTextOfLatestToast());
		end.setText(TOMORROW);
		query.performClick();
		assertEquals("您选择的结束时间超过当前时间", ShadowToast.getTextOfLatestToast());
		end.setText("2024-11-30");
		((CheckBox) search.findViewById(R.id.checkBox)).setChecked(true);
		query.performClick();
		assertEquals("车号不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// SearchActivity2 is checked here only for equal dates and a future end.
		SearchActivity2 late = Robolectric.setupActivity(SearchActivity2.class);
		((TextView) late.findViewById(R.id.km_form_start_time)).setText("2024-11-29");
		((TextView) late.findViewById(R.id.km_form_end_time)).setText("2024-11-29");
		late.findViewById(R.id.km_form_busCount).performClick();
		assertEquals("选择的起始时间应小于结束时间", ShadowToast.getTextOfLatestToast());
		((TextView) late.findViewById(R.id.km_form_end_time)).setText(TOMORROW);
		late.findViewById(R.id.km_form_busCount).performClick();
		assertEquals("您选择的结束时间超过当前时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(late).getNextStartedActivity());
	}
}
