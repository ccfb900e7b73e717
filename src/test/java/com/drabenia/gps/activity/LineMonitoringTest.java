/*
 * Line-monitoring tests against StubServer cover line selection in MonitorLineSelectFragment, the
 * polled LineListActivity status list, AnalogViewActivity with its draggable depot grid, and
 * StationListActivity's BusLineView strip. Tests edit server.getData() or data() records between
 * polls, advance time with idleFor(15) to bring the next poll, then waitFor the view to catch up.
 * Several tests stop the server and restart it on the same port with StubServer.start, so the
 * app's later requests reach it again. analog, row, drag and depot find expanded station rows and
 * act out long-press drags; field reads BusLineView's private state by reflection.
 */
package com.drabenia.gps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusState;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.fragment.MonitorLineSelectFragment;
import com.drabenia.gps.view.BusLineView;
import com.drabenia.gps.view.DragGridView;
import com.drabenia.gps.view.MultiStateView;
import com.drabenia.stub.StubServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line monitoring: choosing lines, the line status list, the analog view with drag dispatch, the line strip. */
public class LineMonitoringTest extends AppTest {

	@Test
	public void choosingLinesOpensTheirStatusList() throws Exception {
		login("admin", "123456", true);
		// A bare BaseActivity hosts the fragment, committed with commitNow so its views exist
		// right after the call.
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity home = screen.get();
		// The window manager shadow lists added windows; the snapshot lets the test single out the
		// window the fragment adds.
		ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
		List<View> before = new ArrayList<>(windows.getViews());
		home.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, MonitorLineSelectFragment.newInstance("s")).commitNow();
		// select all, then refresh, before the line list has been read
		home.findViewById(R.id.monitor_line_select_all).performClick();
		home.findViewById(R.id.line_frush).performClick();
		ListView lines = (ListView) home.findViewById(R.id.line_no_listView);
		// Three lines come back: 1, 2 and K3.
		waitFor(() -> lines.getAdapter().getCount() == 3);
		View k3 = row(lines, 2);
		assertEquals("K3路", text(k3, R.id.line_name));
		assertEquals("K", text(k3, R.id.line_group_name));

		// Searching with nothing selected only shows a prompt.
		home.findViewById(R.id.line_search).performClick();
		assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
		// Picking rows 0 and 2 gives lineParam "1,K3", the line numbers joined by commas in list
		// order.
		shadowOf(lines).performItemClick(0);
		shadowOf(lines).performItemClick(2);
		home.findViewById(R.id.line_search).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LineListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1,K3", next.getStringExtra("lineParam"));

		// Select all yields all three lines; refresh then clears both the box and the selection,
		// so the next search starts nothing.
		home.findViewById(R.id.monitor_line_select_all).performClick();
		home.findViewById(R.id.line_search).performClick();
		assertEquals("1,2,K3", shadowOf(home).getNextStartedActivity().getStringExtra("lineParam"));
		home.findViewById(R.id.line_frush).performClick();
		assertTrue(!((CheckBox) home.findViewById(R.id.monitor_line_select_all)).isChecked());
		home.findViewById(R.id.line_search).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		// the side bar's floating letter leaves the window with the screen
		List<View> added = new ArrayList<>(windows.getViews());
		added.removeAll(before);
		assertEquals(1, added.size());
		screen.pause().stop().destroy();
		assertTrue(!windows.getViews().contains(added.get(0)));
	}

	@Test
	public void lineStatusListShowsComputedFiguresSortedAndPolled() throws Exception {
		// a line without buses: its figures are zero; "10" sorts after "K3" only by length
		server.getData().getAsJsonArray("lines").add(JsonParser.parseString("{\"lineNo\":\"10\"}"));
		login("admin", "123456", true);
		// lineParam gives the lines in any order; the rows come out as 1, 10, K3.
		Intent intent = new Intent(AppContext.getApp(), LineListActivity.class).putExtra("lineParam", "K3,10,1");
		LineListActivity list = Robolectric.buildActivity(LineListActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.line_list_listview);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		View one = row(rows, 0);
		assertEquals("1", text(one, R.id.line_no));
		assertEquals("运营中", text(one, R.id.line_state));
		assertEquals("14辆", text(one, R.id.busAssignCount));
		assertEquals("12辆", text(one, R.id.busSerivalCount));
		assertEquals("6辆", text(one, R.id.busRunCount));
		assertEquals("96趟", text(one, R.id.sumPlan));
		assertEquals("32趟", text(one, R.id.busStartCount));
		// The start rate is started trips over planned trips: 32 / 96 = 33.3%.
		assertEquals("33.3%", text(one, R.id.busStartRate));
		assertEquals("4辆", text(one, R.id.upBusCount));
		assertEquals("15.5km/h", text(one, R.id.upVelocity));
		assertEquals("10", text(row(rows, 1), R.id.line_no));
		assertEquals("未运营", text(row(rows, 1), R.id.line_state));
		assertEquals("K3", text(row(rows, 2), R.id.line_no));

		// polled again 15 s after the reply
		data("buses", "busNo", "10108").addProperty("runState", 0);
		// With 10108's runState set to 0, the running count drops from 6 to 5 once the next poll
		// has come back.
		idleFor(15);
		waitFor(() -> "5辆".equals(text(row(rows, 0), R.id.busRunCount)));

		// Tapping a row starts MonitorViewActivity for that line. It opens on the analog tab, and
		// the road and line buttons switch tabs by tag.
		shadowOf(rows).performItemClick(0);
		Intent monitor = shadowOf(list).getNextStartedActivity();
		assertEquals("1", monitor.getStringExtra("lineNo"));
		MonitorViewActivity view = Robolectric.buildActivity(MonitorViewActivity.class, monitor).setup().get();
		assertEquals("analog_tab", view.getTabHost().getCurrentTabTag());
		view.findViewById(R.id.road_btn).performClick();
		assertEquals("road_tab", view.getTabHost().getCurrentTabTag());
		view.findViewById(R.id.line_btn).performClick();
		assertEquals("line_tab", view.getTabHost().getCurrentTabTag());
	}

	@Test
	public void aLineWithoutNumberSortsLast() throws Exception {
		login("admin", "123456", true);
		// The middle element has no lineNo: it sorts after the numbered lines and shows an empty
		// number.
		server.answer("/lineState", "[{\"lineNo\":\"2\"},{\"lineState\":\"未运营\"},{\"lineNo\":\"1\"}]");
		Intent intent = new Intent(AppContext.getApp(), LineListActivity.class).putExtra("lineParam", "1,2");
		ListView rows = (ListView) Robolectric.buildActivity(LineListActivity.class, intent).setup().get()
				.findViewById(R.id.line_list_listview);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("1", text(row(rows, 0), R.id.line_no));
		assertEquals("2", text(row(rows, 1), R.id.line_no));
		assertEquals("", text(row(rows, 2), R.id.line_no));
	}

	@Test
	public void lineStatusListRetriesAfterAFailureAndStopsWhenLeft() throws Exception {
		login("admin", "123456", true);
		// The port is kept so a new server can be started at the same address the app already
		// uses.
		int port = server.getPort();
		server.stop();
		Intent intent = new Intent(AppContext.getApp(), LineListActivity.class).putExtra("lineParam", "1");
		ActivityController<LineListActivity> screen = Robolectric.buildActivity(LineListActivity.class, intent).setup();
		ListView rows = (ListView) screen.get().findViewById(R.id.line_list_listview);
		// The first request fails: the failure toast shows and the loading dialog is closed.
		waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server = StubServer.start(port);
		// Fifteen seconds later the screen polls again and fills in the one requested line.
		idleFor(15);
		waitFor(() -> rows.getAdapter().getCount() == 1);

		// back: no more polls
		screen.get().findViewById(R.id.line_list_back).performClick();
		screen.pause().stop().destroy();
		// This change would show on any further poll; after 15 s, plus a real second for a request
		// already under way, the count is still 6, so no poll ran after destroy.
		data("buses", "busNo", "10108").addProperty("runState", 0);
		idleFor(15);
		Thread.sleep(1000);
		idleFor(0);
		assertEquals("6辆", text(row(rows, 0), R.id.busRunCount));
	}

	/** The analog view of line 1 as MonitorViewActivity's analog tab starts it, with group (direction) expanded. */
	private ExpandableListView analog(String lineNo, int group) throws Exception {
		Intent intent = new Intent(AppContext.getApp(), AnalogViewActivity.class).putExtra("lineNo", lineNo);
		AnalogViewActivity activity = Robolectric.buildActivity(AnalogViewActivity.class, intent).setup().get();
		ExpandableListView stations = (ExpandableListView) activity.findViewById(R.id.analog_station_listview);
		// The two groups are the up and down directions.
		waitFor(() -> stations.getExpandableListAdapter().getGroupCount() == 2);
		stations.expandGroup(group);
		// The always-true condition only lets the work queued after expandGroup run before rows
		// are read.
		waitFor(() -> true);
		return stations;
	}

	/** The view of station row `child` of the expanded group (group 0: rows follow its header). */
	private static View row(ExpandableListView stations, int group, int child) {
		// Each group header takes a flat position, so with earlier groups collapsed, child c of
		// group g sits at g + 1 + c (group 1, child 0 → 2). Subtracting the first visible position
		// turns that into a ListView child index.
		return stations.getChildAt(group + 1 + child - stations.getFirstVisiblePosition());
	}

	@Test
	public void analogViewPlacesBusesInTheirAreas() throws Exception {
		login("admin", "123456", true);
		ExpandableListView up = analog("1", 0);
		AnalogViewActivity activity = (AnalogViewActivity) up.getContext();
		View first = row(up, 0, 0);
		assertEquals("火车站", text(first, R.id.station_name));
		DragGridView depot = (DragGridView) first.findViewById(R.id.bus_grid_site);
		// The first station's depot grid holds three buses ordered by plan time, 08:20 first and
		// 10103 last.
		assertEquals(3, depot.getAdapter().getCount());
		assertEquals("08:20", ((BusStateEntity) depot.getAdapter().getItem(0)).getPlanTime());
		assertEquals("10103", ((BusStateEntity) depot.getAdapter().getItem(2)).getBusNo());
		assertEquals(1, ((LinearLayout) first.findViewById(R.id.bus_exit)).getChildCount()); // 10114 exited
		assertEquals(1, ((LinearLayout) first.findViewById(R.id.hand_layout)).getChildCount()); // 10109 at the start
		assertEquals("2辆", text(row(up, 0, 2), R.id.bus_count)); // 10106, 10107 past 五路口
		assertEquals(1, ((LinearLayout) row(up, 0, 4).findViewById(R.id.offline)).getChildCount()); // 10112

		// Tapping a station that has a detour notice shows the notice as a toast.
		row(up, 0, 3).findViewById(R.id.station_name).performClick();
		assertEquals("从\"钟楼\"到\"西大街\"出现绕行，敬请谅解", ShadowToast.getTextOfLatestToast());
		((View) row(up, 0, 2).findViewById(R.id.bus_icon).getParent()).performClick();
		Intent buses = shadowOf(activity).getNextStartedActivity();
		assertEquals(BusActivity.class.getName(), buses.getComponent().getClassName());
		assertEquals("1", buses.getStringExtra("lineNo"));
		assertEquals(2, AppContext.getApp().getBusList().size());
		// Grid item 1 opens the dialog with serialNo "2", since slots count from 1.
		depot.performItemClick(depot.getChildAt(1), 1, 1);
		Intent dialog = shadowOf(activity).getNextStartedActivity();
		assertEquals(BusDalogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("2", dialog.getStringExtra("serialNo"));

		// The bus button lists all 14 buses of the line, and tapping one passes its BusStateEntity
		// as busState.
		activity.findViewById(R.id.analog_bus_btn).performClick();
		ListView all = (ListView) activity.findViewById(R.id.analog_bus_listview);
		waitFor(() -> all.getAdapter().getCount() == 14);
		assertEquals("陕A·10101", text(row(all, 0), R.id.analog_bus_no));
		shadowOf(all).performItemClick(0);
		BusStateEntity tapped = (BusStateEntity) shadowOf(activity).getNextStartedActivity().getSerializableExtra("busState");
		assertEquals("10101", tapped.getBusNo());

		// A fresh screen, with the down group expanded this time.
		ExpandableListView down = analog("1", 1);
		assertEquals(2, ((DragGridView) row(down, 1, 0).findViewById(R.id.bus_grid_site)).getAdapter().getCount());
		assertEquals(1, ((LinearLayout) row(down, 1, 2).findViewById(R.id.offline)).getChildCount()); // 10113
		assertEquals("1辆", text(row(down, 1, 3), R.id.bus_count)); // 10110
	}

	@Test
	public void analogViewPollsOnAfterADragOrAFailureAndSaysWhenStationsFail() throws Exception {
		login("admin", "123456", true);
		ExpandableListView up = analog("1", 0);
		ListView all = (ListView) ((AnalogViewActivity) up.getContext()).findViewById(R.id.analog_bus_listview);
		// Removing a bus on the server makes each reload show up as a lower count in the all-bus
		// list.
		server.getData().getAsJsonArray("buses").remove(0);
		// a long press picks a bus up (no refresh meanwhile); putting it back reloads once
		View bus = depot(up).getChildAt(1);
		float x = bus.getLeft() + bus.getWidth() / 2f, y = bus.getTop() + bus.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		depot(up).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for a second before lifting turns the touch into a long press.
		idleFor(1);
		depot(up).dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
		// Dropping the bus back causes the single reload, and the list shows 13.
		waitFor(() -> all.getAdapter().getCount() == 13);
		server.getData().getAsJsonArray("buses").remove(0);
		// The regular 15 s poll carries on after the drag: with another bus removed, it shows 12.
		idleFor(15);
		waitFor(() -> all.getAdapter().getCount() == 12);

		// one failed poll: the failure toast, and the next poll still comes
		int port = server.getPort();
		server.stop();
		idleFor(15);
		waitFor(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		server = StubServer.start(port);
		idleFor(15);
		// After the restart the poll reaches the new server, which lists all 14 buses again.
		waitFor(() -> all.getAdapter().getCount() == 14);

		// the stations can't be had: the dialog closes with the failure toast
		server.stop();
		ShadowToast.reset();
		Intent intent = new Intent(AppContext.getApp(), AnalogViewActivity.class).putExtra("lineNo", "1");
		Robolectric.buildActivity(AnalogViewActivity.class, intent).setup();
		waitFor(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// The station load fails, and the loading dialog is closed as the toast shows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void depotBusesFollowTheLinePermission() throws Exception {
		// "0": the depot queue as plain views with their times, no drag grid
		server.getData().getAsJsonArray("users").get(0).getAsJsonObject()
				.add("linePopedom", JsonParser.parseString("{\"2\": 2}"));
		login("admin", "123456", true);
		View k3 = row(analog("K3", 0), 0, 0);
		LinearLayout site = (LinearLayout) k3.findViewById(R.id.bus_site);
		assertEquals(1, site.getChildCount());
		// The first child of the single queued entry is its time text.
		assertEquals("08:30", ((TextView) ((LinearLayout) site.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(View.GONE, k3.findViewById(R.id.bus_grid_site).getVisibility());
		// any other value: the depot queue is not shown
		View two = row(analog("2", 0), 0, 0);
		assertEquals(0, ((LinearLayout) two.findViewById(R.id.bus_site)).getChildCount());
		assertEquals(View.GONE, two.findViewById(R.id.bus_grid_site).getVisibility());
	}

	@Test
	public void aDepotBusWithoutPlanTimeQueuesLast() throws Exception {
		// last, as the server orders the depot queue the drag positions refer to
		data("buses", "busNo", "10102").remove("planTime");
		login("admin", "123456", true);
		DragGridView grid = depot(analog("1", 0));
		// 10102, without a plan time, falls behind 10103.
		assertEquals("10103", ((BusStateEntity) grid.getAdapter().getItem(1)).getBusNo());
		assertEquals("10102", ((BusStateEntity) grid.getAdapter().getItem(2)).getBusNo());
	}

	/** Long-presses item `from` of the grid and lifts the finger over item `to` (-1: outside every item). */
	private static void drag(DragGridView grid, int from, int to) {
		View picked = grid.getChildAt(from);
		// When to is -1, child 0 is only a placeholder, and the drop uses the grid's bottom-right
		// pixel instead.
		View target = grid.getChildAt(Math.max(to, 0));
		float x = to < 0 ? grid.getWidth() - 1 : target.getLeft() + target.getWidth() / 2f;
		float y = to < 0 ? grid.getHeight() - 1 : target.getTop() + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				picked.getLeft() + picked.getWidth() / 2f, picked.getTop() + picked.getHeight() / 2f, 0));
		// The long-click listener is called between the down and up events, which arms the drag;
		// the up event at (x, y) then drops the bus.
		grid.getOnItemLongClickListener().onItemLongClick(grid, picked, from, from);
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static DragGridView depot(ExpandableListView stations) {
		return (DragGridView) row(stations, 0, 0).findViewById(R.id.bus_grid_site);
	}

	@Test
	public void draggingADepotBusReordersTheDepartures() throws Exception {
		login("admin", "123456", true);
		ExpandableListView up = analog("1", 0);
		drag(depot(up), 2, 0); // 10103 to the front: serial 3, two steps up
		// 10103 takes 08:20, and the two buses it passed each move one slot later, to 08:30 and
		// 08:40.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("08:20", data("buses", "busNo", "10103").get("planTime").getAsString());
		assertEquals("08:30", data("buses", "busNo", "10101").get("planTime").getAsString());
		assertEquals("08:40", data("buses", "busNo", "10102").get("planTime").getAsString());
		waitFor(() -> "10103".equals(((BusStateEntity) depot(up).getAdapter().getItem(0)).getBusNo()));

		// a move down: serial 1, two steps later
		drag(depot(up), 0, 2);
		// Moving 10103 back down gives it 08:40 again and returns 10101 to 08:20.
		waitFor(() -> "08:40".equals(data("buses", "busNo", "10103").get("planTime").getAsString()));
		assertEquals("08:20", data("buses", "busNo", "10101").get("planTime").getAsString());
		waitFor(() -> "10101".equals(((BusStateEntity) depot(up).getAdapter().getItem(0)).getBusNo()));

		// dropped where it was picked up, or outside the grid: nothing is sent
		ShadowToast.reset();
		drag(depot(up), 1, 1);
		drag(depot(up), 1, -1);
		waitFor(() -> true);
		// No toast and no open dialog show that no request was made for either drop.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals("08:30", data("buses", "busNo", "10102").get("planTime").getAsString());

		// the queue changed on the server since it was drawn: the move is refused
		data("buses", "busNo", "10101").addProperty("planTime", "08:50");
		// The drawn queue still has the old order, so the server refuses the move and 10101 keeps
		// 08:50.
		drag(depot(up), 0, 1);
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("08:50", data("buses", "busNo", "10101").get("planTime").getAsString());
	}

	/** A private field of the line strip view (it has no getters; its drawing needs real font metrics). */
	private static Object field(BusLineView view, String name) throws Exception {
		Field f = BusLineView.class.getDeclaredField(name);
		// setAccessible is needed because the fields are private.
		f.setAccessible(true);
		return f.get(view);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<BusState> drawnBuses(BusLineView view) throws Exception {
		// busStates holds the buses the strip draws for the current direction, and stays null
		// until the first reply.
		return (ArrayList<BusState>) field(view, "busStates");
	}

	private StationListActivity strip(String lineNo) {
		Intent intent = new Intent(AppContext.getApp(), StationListActivity.class).putExtra("lineNo", lineNo);
		return Robolectric.buildActivity(StationListActivity.class, intent).setup().get();
	}

	@Test
	public void lineStripShowsOneDirectionWithItsBuses() throws Exception {
		login("admin", "123456", true);
		StationListActivity activity = strip("1");
		BusLineView line = (BusLineView) activity.findViewById(R.id.busLineView);
		waitFor(() -> drawnBuses(line) != null && drawnBuses(line).size() == 4);
		assertEquals("火车站→西稍门", text(activity, R.id.tv_orientation));
		assertEquals("全程8站  ", text(activity, R.id.tv_msg));
		assertEquals("10106", drawnBuses(line).get(0).getBusNo());

		BusLineView.StationClickListenner tap = (BusLineView.StationClickListenner) field(line, "stationClickListenner");
		// Calling the station listener directly with index 2 acts as a tap on that station, and
		// the toast shows its name.
		tap.onClick(2);
		assertEquals("北大街", ShadowToast.getTextOfLatestToast());

		// The change button flips the direction, and the strip reloads with the two down buses and
		// the reversed heading.
		activity.findViewById(R.id.btn_change).performClick();
		waitFor(() -> drawnBuses(line) != null && drawnBuses(line).size() == 2);
		assertEquals("西稍门→火车站", text(activity, R.id.tv_orientation));
		assertEquals("10110", drawnBuses(line).get(0).getBusNo());
		tap.onClick(2);
		assertEquals("洒金桥", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lineStripClosedDuringAPollPollsNoMore() throws Exception {
		login("admin", "123456", true);
		Intent intent = new Intent(AppContext.getApp(), StationListActivity.class).putExtra("lineNo", "1");
		ActivityController<StationListActivity> screen = Robolectric.buildActivity(StationListActivity.class, intent).setup();
		BusLineView line = (BusLineView) screen.get().findViewById(R.id.busLineView);
		waitFor(() -> drawnBuses(line) != null && drawnBuses(line).size() == 4);
		idleFor(15);
		assertTrue(screen.get().isRequesting); // the next poll is on its way
		// The screen is finished and destroyed while the poll is under way; the flag must clear
		// when that request ends, and the later data change never reaches the strip.
		screen.get().finish();
		screen.pause().stop().destroy();
		waitFor(() -> !screen.get().isRequesting);
		data("buses", "busNo", "10106").addProperty("runState", 0);
		idleFor(15);
		Thread.sleep(1000);
		idleFor(0);
		assertEquals(4, drawnBuses(line).size());
	}

	@Test
	public void lineStripShowsEmptyAndErrorViewsAndRetries() throws Exception {
		login("admin", "123456", true);
		StationListActivity activity = strip("9");
		MultiStateView states = (MultiStateView) activity.findViewById(R.id.multiStateView);
		View empty = states.getView(MultiStateView.ViewState.EMPTY);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);

		String stations = "\"stations\":[{\"stationId\":1,\"stationName\":\"东站\",\"lng\":108.9,\"lat\":34.2},"
				+ "{\"stationId\":2,\"stationName\":\"西站\",\"lng\":108.8,\"lat\":34.2}]}";
		server.getData().getAsJsonArray("stations").add(JsonParser.parseString("{\"lineNo\":\"9\",\"isUpDown\":0," + stations));
		server.getData().getAsJsonArray("stations").add(JsonParser.parseString("{\"lineNo\":\"9\",\"isUpDown\":1," + stations));
		server.getData().getAsJsonArray("lines").add(JsonParser.parseString("{\"lineNo\":\"9\"}"));
		empty.performClick();
		View content = states.getView(MultiStateView.ViewState.CONTENT);
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals("全程2站  ", text(content, R.id.tv_msg));

		int port = server.getPort();
		server.stop();
		StationListActivity failed = strip("1");
		states = (MultiStateView) failed.findViewById(R.id.multiStateView);
		View error = states.getView(MultiStateView.ViewState.ERROR);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		server = StubServer.start(port);
		error.performClick();
		View loaded = states.getView(MultiStateView.ViewState.CONTENT);
		waitFor(() -> loaded.getVisibility() == View.VISIBLE);
		assertEquals("火车站→西稍门", text(loaded, R.id.tv_orientation));
	}
}
