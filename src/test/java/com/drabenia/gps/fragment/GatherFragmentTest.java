/*
 * Tests the summary fragment on the home screen. It shows yesterday's figures on open and another
 * day's after a search, and refuses future dates. It also covers the per-company online-rate popup
 * and the edit of today's vehicle count through CountsEditActivity. Further tests cover a stopped
 * server and partial or empty summaries. Expected figures are fetched from the same endpoints with
 * answer for the same date, so the screen is compared with whatever the server returns rather than
 * with fixed numbers. open keeps the fragment's view in the shared field the helpers read, and
 * waitForDay is how each step knows a load has finished.
 */
package com.drabenia.gps.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.CountsEditActivity;
import com.drabenia.gps.activity.HomeFragmentActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GatherFragmentTest extends AppTest {

	private View view;

	private View open() throws Exception {
		HomeFragmentActivity home = openHome("admin", "123456", false);
		// The first fragment of the home screen is the summary one.
		view = home.getSupportFragmentManager().getFragments().get(0).getView();
		waitForDay(day(-1));
		return view;
	}

	/** The date offset days from today, yyyy-MM-dd. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String label(String date) {
		// The month comes from characters 5–6 and the day from character 8 on, so zero padding is
		// kept inside the brackets.
		return "(" + date.substring(5, 7) + "月" + date.substring(8) + "日)";
	}

	/** Waits until a summary for date has been shown (its label is the last thing the fragment writes). */
	private void waitForDay(String date) throws Exception {
		waitFor(() -> text(view, R.id.mtv_shijibanci).equals("实际班次" + label(date)));
	}

	/** The stand-in's answer at path for the day, asked the way the app asks. */
	private JsonObject answer(String path, String date) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST, with the date written as a time
		// form field.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("time=" + date).getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static void waitForNoProgress() throws Exception {
		waitFor(() -> {
			// The wait ends only when no ProgressDialog among the shown dialogs is still showing.
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	private void search(String date) throws Exception {
		pickDate(view.findViewById(R.id.select_date_btn), date);
		view.findViewById(R.id.search_btn).performClick();
	}

	private void assertShows(String date) throws Exception {
		JsonObject day = answer("/huizong", date);
		JsonObject bus = day.getAsJsonArray("listBus").get(0).getAsJsonObject();
		assertEquals(date, text(view, R.id.select_date_btn));
		// The vehicle total is 461 for every day asked here.
		assertEquals("461台", text(view, R.id.tv_car_total_view));
		assertEquals(day.get("zx_lv").getAsString() + "%", text(view, R.id.tv_sxl_view));
		assertEquals(day.get("secondary").getAsString() + "次", text(view, R.id.tv_banci_sum_view));
		assertEquals(day.get("num_passenger").getAsString(), text(view, R.id.tv_passenger_volume));
		assertEquals(day.get("punctuality").getAsString() + "%", text(view, R.id.tv_zdl_lv_view));
		assertEquals(day.get("operationSum").getAsString(), text(view, R.id.tv_mileage));
		assertEquals("在线率" + label(date), text(view, R.id.mtv_zaixianlv));
		PieChart pie = (PieChart) view.findViewById(R.id.chart_pie_chuche);
		// Slice 0 holds the first listBus entry's online count and slice 1 its offline count.
		assertEquals(bus.get("onlinenum").getAsFloat(), pie.getData().getDataSet().getEntryForIndex(0).getVal(), 0);
		assertEquals(bus.get("notonline").getAsFloat(), pie.getData().getDataSet().getEntryForIndex(1).getVal(), 0);
		BarChart bar = (BarChart) view.findViewById(R.id.chart_bar_licheng);
		// The bar data sets follow this order, and each holds a single entry.
		String[] bars = {"distanceOne", "distanceTwo", "blank_distance"};
		for (int i = 0; i < bars.length; i++) {
			assertEquals(day.get(bars[i]).getAsFloat(), bar.getData().getDataSets().get(i).getEntryForIndex(0).getVal(), 0);
		}
	}

	@Test
	public void showsYesterdayThenTheChosenDayAndRefusesTheFuture() throws Exception {
		open();
		assertShows(day(-1));
		// The two days must differ, or the switch to day -3 could not be told from yesterday.
		assertNotEquals(answer("/huizong", day(-1)).get("secondary"), answer("/huizong", day(-3)).get("secondary"));
		search(day(-3));
		waitForDay(day(-3));
		assertShows(day(-3));

		search(day(1));
		assertEquals("选择的日期不能超过当前！", ShadowToast.getTextOfLatestToast());
		// After the refused search the label still shows day -3, so nothing was loaded.
		assertEquals("实际班次" + label(day(-3)), text(view, R.id.mtv_shijibanci));
	}

	@Test
	public void onlineRateOfAnotherDayAndPerCompanyPopup() throws Exception {
		open();
		view.findViewById(R.id.mtv_zaixianlv).performClick();
		// Picking a date through the online-rate label refreshes only the rate and passenger
		// figures from /zaixianlv; the main date button stays on yesterday.
		pickDate(day(-2));
		waitFor(() -> text(view, R.id.mtv_zaixianlv).equals("在线率" + label(day(-2))));
		JsonObject rates = answer("/zaixianlv", day(-2));
		assertEquals(rates.get("zx_lv").getAsString() + "%", text(view, R.id.tv_sxl_view));
		assertEquals(rates.get("num_passenger").getAsString(), text(view, R.id.tv_passenger_volume));
		assertEquals(day(-1), text(view, R.id.select_date_btn));

		view.findViewById(R.id.tv_sxl_view).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop);
		// Four rows follow in response order: the head company first, then three companies.
		assertEquals(4, list.getAdapter().getCount());
		String[] names = {"总公司（东湖客运）：", "一公司：", "二公司：", "三公司："};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(list, i), R.id.tv_company));
			assertEquals(rates.getAsJsonArray("allZx_lv").get(i).getAsJsonObject().get("zx_lv").getAsString() + "%",
					text(row(list, i), R.id.tv_zxl));
		}

		view.findViewById(R.id.tv_passenger_volume).performClick();
		// The passenger note popup's content view is itself the TextView holding the explanation
		// string.
		TextView note = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(view.getResources().getString(R.string.numPassenger), note.getText().toString());

		view.findViewById(R.id.mtv_zaixianlv).performClick();
		pickDate(day(1));
		assertEquals("选择的日期不能超过当前！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vehicleCountIsEditedForTodayOnlyAndNeverLowered() throws Exception {
		HomeFragmentActivity home = (HomeFragmentActivity) open().getContext();
		view.findViewById(R.id.tv_car_total_view).performClick();
		// Yesterday is on screen, so the edit is refused and nothing is started.
		assertEquals("只能修改当天的数据", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		search(day(0));
		waitForDay(day(0));
		view.findViewById(R.id.tv_car_total_view).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// Request code 2 is used both for the request and for the result code the editor sets.
		assertEquals(2, started.requestCode);
		assertEquals(CountsEditActivity.class.getName(), started.intent.getComponent().getClassName());
		CountsEditActivity counts = Robolectric.buildActivity(CountsEditActivity.class, started.intent).setup().get();
		TextView field = (TextView) counts.findViewById(R.id.counts_view);
		assertEquals("461", field.getText().toString());
		field.setText("460");
		counts.findViewById(R.id.btn_sure).performClick();
		// 460 is below the current 461 and is refused, and 4x0 is not a number.
		assertEquals("输入的数值太小", ShadowToast.getTextOfLatestToast());
		field.setText("4x0");
		counts.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
		field.setText("500");
		counts.findViewById(R.id.btn_sure).performClick();
		assertEquals(2, shadowOf(counts).getResultCode());
		Intent result = shadowOf(counts).getResultIntent();
		assertEquals("500", result.getStringExtra("counts"));

		// Delivering the result sets the total to 500 and recomputes the rate as 100*(1 -
		// notOnline/500) with two decimals; for 50 offline that is 90.00%. The pie's second slice
		// becomes 500 minus online.
		shadowOf(home).receiveResult(started.intent, 2, result);
		JsonObject bus = answer("/huizong", day(0)).getAsJsonArray("listBus").get(0).getAsJsonObject();
		float online = bus.get("onlinenum").getAsFloat();
		float notOnline = bus.get("notonline").getAsFloat();
		assertEquals("500台", text(view, R.id.tv_car_total_view));
		assertEquals(new DecimalFormat("##0.00").format(100 * (1 - notOnline / 500)) + "%", text(view, R.id.tv_sxl_view));
		PieChart pie = (PieChart) view.findViewById(R.id.chart_pie_chuche);
		assertEquals(online, pie.getData().getDataSet().getEntryForIndex(0).getVal(), 0);
		assertEquals(500 - online, pie.getData().getDataSet().getEntryForIndex(1).getVal(), 0);
	}

	@Test
	public void serverDownLeavesNoFiguresToShow() throws Exception {
		Intent home = login("admin", "123456", false);
		server.stop();
		// Stopping the server after login means the home screen's requests all fail.
		view = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup().get()
				.getSupportFragmentManager().getFragments().get(0).getView();
		waitForNoProgress();
		view.findViewById(R.id.tv_sxl_view).performClick();
		// With nothing loaded, the rate click only toasts and the vehicle total stays empty.
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(view, R.id.tv_car_total_view));
	}

	@Test
	public void aSummaryCutShortStillListsItsRatesAndAnEmptyOneListsNone() throws Exception {
		JsonObject cut = answer("/huizong", day(-1));
		// Without blank_distance the summary still loads far enough for the rate popup to list
		// four rows.
		cut.remove("blank_distance");
		server.answer("/huizong", cut.toString());
		view = openHome("admin", "123456", false).getSupportFragmentManager().getFragments().get(0).getView();
		waitForNoProgress();
		view.findViewById(R.id.tv_sxl_view).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop);
		assertEquals(4, list.getAdapter().getCount());

		// An empty summary object leaves no rates, so the next click toasts instead of opening the
		// popup.
		server.answer("/huizong", "{}");
		search(day(-2));
		waitForNoProgress();
		view.findViewById(R.id.tv_sxl_view).performClick();
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}
}
