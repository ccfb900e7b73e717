/*
 * Exercises the map screens under Robolectric: the line map with its direction buttons and bus
 * polling, marker taps, track replay from choosing a bus through playback, the line lookup, and
 * the offline map download. Checks read the map back by reflection. `overlays` pulls every overlay
 * out of AMap's private overlay layer, and `markers`, `circleAt` and `positions` filter that
 * result. Server data is edited before a screen opens to shape its replies, and `idleFor` lets
 * timed work such as the 15-second bus poll run. Expected GPS points go through `gcj`, so they
 * compare equal to what the screens draw.
 */
package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.interfaces.IGlOverlayLayer;
import com.amap.api.mapcore.util.g;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.fragment.TrackReplayFragment;
import com.drabenia.gps.wheel.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screens: a line's map tab, track replay, line route lookup and the offline map download. */
public class MapJobsTest extends AppTest {

	// ---------------------------------------------------------------- a line on the map (MonitorViewActivity's map tab)

	@Test
	public void lineMapShowsRouteStationsParksAndBuses() throws Exception {
		final MapViewActivity map = open(MapViewActivity.class, "lineNo", "1");
		// The route is drawn only after the reply arrives, so the test polls until the single up
		// polyline exists.
		waitFor(() -> overlays(map, Polyline.class).size() == 1);
		Polyline up = overlays(map, Polyline.class).get(0);
		assertEquals(Color.BLUE, up.getColor());
		assertEquals(9, up.getPoints().size());
		assertEquals(gcj(34.278, 108.964), up.getPoints().get(0));
		// every other up station, converted from GPS
		assertEquals(set(gcj(34.278, 108.964), gcj(34.268, 108.947), gcj(34.26, 108.933), gcj(34.262, 108.914)),
				positions(markers(map, null)));
		// park, in and out circles of both parks, not converted
		assertEquals(6, overlays(map, Circle.class).size());
		// Circles are found by exact centre: the park circle has radius 150 and the in and out
		// circles have radius 40.
		assertEquals(150, circleAt(map, new LatLng(34.278, 108.964)).getRadius(), 0);
		assertEquals(40, circleAt(map, new LatLng(34.278, 108.9632)).getRadius(), 0);

		// the buses of the first reply go with the map's clearing; the next poll, 15 s on, draws the up buses
		idleFor(15);
		// Bus markers have titles starting with the plate prefix, so this counts buses and no
		// station markers.
		waitFor(() -> markers(map, "陕A").size() == 5);
		// The expected position is built from float literals so that it equals the marker's
		// position exactly.
		assertEquals(new LatLng(34.26f, 108.928f), markers(map, "陕A·10108").get(0).getPosition());

		// the plate list holds the up buses; choosing one moves the camera (which a map without GL doesn't show)
		Spinner plates = (Spinner) map.findViewById(R.id.map_view_spBus);
		assertEquals(5, plates.getCount());
		plates.setSelection(2);
		// idleFor(0) lets the queued selection run before the selected item is read.
		idleFor(0);
		assertEquals("陕A·10108", plates.getSelectedItem());
	}

	@Test
	public void directionButtonsSwitchRouteStationsAndBuses() throws Exception {
		// a direction that is neither up nor down: its route points count as down, its station is dropped
		server.getData().getAsJsonArray("routes").add(JsonParser.parseString(
				"{\"lineNo\":\"1\",\"isUpDown\":2,\"points\":[[108.97,34.28]]}"));
		JsonArray stations = new JsonArray();
		stations.add(JsonParser.parseString("{\"lineNo\":\"1\",\"isUpDown\":2,\"stations\":"
				+ "[{\"stationId\":1301,\"stationName\":\"车站东\",\"lng\":108.97,\"lat\":34.28}]}"));
		stations.addAll(server.getData().getAsJsonArray("stations"));
		// The rebuilt array replaces the whole `stations` section.
		server.getData().add("stations", stations);
		final MapViewActivity map = open(MapViewActivity.class, "lineNo", "1");
		waitFor(() -> overlays(map, Polyline.class).size() == 1);

		// Switching direction redraws in place, so one polyline remains, now green.
		map.findViewById(R.id.map_view_btn_down).performClick();
		Polyline down = overlays(map, Polyline.class).get(0);
		assertEquals(1, overlays(map, Polyline.class).size());
		assertEquals(Color.GREEN, down.getColor());
		assertEquals(10, down.getPoints().size());
		assertEquals(set(gcj(34.264, 108.9), gcj(34.26, 108.923), gcj(34.26, 108.942), gcj(34.278, 108.964)),
				positions(markers(map, null)));
		// The plate list now holds the nine down buses, and after the next poll the up bus 10108
		// is gone from the map.
		assertEquals(9, ((Spinner) map.findViewById(R.id.map_view_spBus)).getCount());
		idleFor(15);
		waitFor(() -> markers(map, "陕A").size() == 9);
		assertTrue(markers(map, "陕A·10108").isEmpty());

		map.findViewById(R.id.map_view_btn_all).performClick();
		// All shows both routes, four stations per direction (eight markers) and 5 up plus 9 down
		// buses, fourteen in all.
		assertEquals(2, overlays(map, Polyline.class).size());
		assertEquals(8, markers(map, null).size());
		assertEquals(14, ((Spinner) map.findViewById(R.id.map_view_spBus)).getCount());

		map.findViewById(R.id.map_view_btn_up).performClick();
		assertEquals(Color.BLUE, overlays(map, Polyline.class).get(0).getColor());
		assertEquals(1, overlays(map, Polyline.class).size());
	}

	/** Removes the line's records from a section of the stand-in's data (its stations, its parks). */
	private void removeLine(String section, String lineNo) {
		JsonArray records = server.getData().getAsJsonArray(section);
		// The loop walks backwards so that each removal does not shift the indices still to be
		// visited.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (lineNo.equals(records.get(i).getAsJsonObject().get("lineNo").getAsString())) {
				records.remove(i);
			}
		}
	}

	@Test
	public void lineWithoutParksTappedBeforeItsDataShowsTheUpLineAndSwitches() throws Exception {
		removeLine("parks", "1");
		final MapViewActivity map = open(MapViewActivity.class, "lineNo", "1");
		// The press comes before any bus reply, yet the screen still settles on the up line with
		// its five plates, and a later press switches as usual.
		map.findViewById(R.id.map_view_btn_down).performClick(); // before the first bus data
		waitFor(() -> ((Spinner) map.findViewById(R.id.map_view_spBus)).getCount() == 5);
		assertEquals(Color.BLUE, overlays(map, Polyline.class).get(0).getColor());
		idleFor(15);
		waitFor(() -> !markers(map, "陕A").isEmpty());
		assertEquals(5, markers(map, "陕A").size()); // the up buses the plate list holds
		assertTrue(overlays(map, Circle.class).isEmpty());
		map.findViewById(R.id.map_view_btn_down).performClick();
		assertEquals(Color.GREEN, overlays(map, Polyline.class).get(0).getColor());
	}

	@Test
	public void lineMapTapOnAStationAndClosingDuringAPoll() throws Exception {
		final MapViewActivity map = open(MapViewActivity.class, "lineNo", "1");
		waitFor(() -> overlays(map, Polyline.class).size() == 1);
		// The tap listeners are reached by reflection through AMap's private `mapDelegate`; its
		// field of type `g` is asked for the list stored under OnMarkerClickListener's class hash.
		Field delegate = AMap.class.getDeclaredField("mapDelegate");
		delegate.setAccessible(true);
		List<AMap.OnMarkerClickListener> taps = ((g) fieldOfType(delegate.get(aMap(map)), g.class)).a(AMap.OnMarkerClickListener.class.hashCode());
		assertTrue(taps.size() > 0);
		for (AMap.OnMarkerClickListener tap : taps) {
			// A listener returning false leaves the tap unconsumed, so the map's own handling
			// still runs.
			assertFalse(tap.onMarkerClick(markers(map, null).get(0)));
		}

		idleFor(15); // the next poll is on its way when the screen is closed
		// The screen closes while a poll is in flight: that reply still draws its five buses, but
		// no further poll may stay on the timer.
		map.finish();
		waitFor(() -> markers(map, "陕A").size() == 5);
		assertFalse(map.timer.hasCallbacks(map.runnable));
	}

	@Test
	public void lineWithoutStationsShowsNoDataAndDisablesButtons() throws Exception {
		removeLine("stations", "K3");
		final MapViewActivity map = open(MapViewActivity.class, "lineNo", "K3");
		// After the no-data toast, pressing All draws neither routes nor circles.
		waitFor(() -> "没有查到该线路数据！".equals(ShadowToast.getTextOfLatestToast()));
		map.findViewById(R.id.map_view_btn_all).performClick();
		assertTrue(overlays(map, Polyline.class).isEmpty());
		assertTrue(overlays(map, Circle.class).isEmpty());
	}

	// ---------------------------------------------------------------- track replay (home tab 轨迹)

	@Test
	public void replayChosenBusTrack() throws Exception {
		login("admin", "123456", true);
		// A plain FragmentActivity hosts the tab, so the result that HomeFragmentActivity would
		// pass on is handed over by hand below.
		FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
		TrackReplayFragment track = hostTrackReplay(home);
		home.findViewById(R.id.path_replay_bus_choose).performClick();
		final BusChooseActivity choose = Robolectric.buildActivity(BusChooseActivity.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
		ExpandableListView lines = (ExpandableListView) choose.findViewById(R.id.bus_search_exList);
		assertEquals(3, lines.getExpandableListAdapter().getGroupCount());
		lines.expandGroup(0);
		// Flat position 1 is the first child of expanded group 0, and picking it loads that line's
		// buses into the list.
		lines.performItemClick(null, 1, 0);
		final ListView buses = (ListView) choose.findViewById(R.id.bus_search_lvList);
		waitFor(() -> buses.getVisibility() == View.VISIBLE);
		// Fourteen buses cover both directions of the line, and 10108 is the eighth of them.
		assertEquals(14, buses.getAdapter().getCount());
		assertEquals("陕A·10108", ((com.drabenia.gps.entity.BusState) buses.getAdapter().getItem(7)).getBusNoChar());
		shadowOf(buses).performItemClick(7);
		assertTrue(choose.isFinishing());
		// HomeFragmentActivity hands the chosen bus to the track tab
		track.onFragmentResult(0, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("陕A·10108", text(home, R.id.path_replay_bus_name));

		pickDateTime(home, R.id.path_replay_start_time, 2024, 5, 1, 0, 0, 0);
		pickDateTime(home, R.id.path_replay_end_time, 2024, 5, 1, 0, 5, 0);
		assertEquals("2024-05-01 00:05:00", text(home, R.id.path_replay_end_time));
		home.findViewById(R.id.path_replay_btn_search).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("2024-05-01 00:00:00", next.getStringExtra("startTime"));
		final ReplayingActivity replay = Robolectric.buildActivity(ReplayingActivity.class, next).setup().get();
		final SeekBar bar = (SeekBar) replay.findViewById(R.id.process_bar);
		// 00:00 to 00:05 at one point a minute gives six points, so the bar's maximum is 6.
		waitFor(() -> bar.getMax() == 6);
		// recorded points one a minute from the bus's line start, used as they come
		assertEquals(new LatLng(34.278, 108.964), markers(replay, "起点").get(0).getPosition());

		Button play = (Button) replay.findViewById(R.id.replaying_btn_replay);
		play.performClick();
		// Play steps once at once, and no trail is drawn until a second point exists.
		idleFor(0.01);
		assertEquals(1, bar.getProgress());
		assertTrue(overlays(replay, Polyline.class).isEmpty());
		// The next step draws the red two-point trail with a single moving marker, whose title
		// starts with a space.
		idleFor(1.5);
		assertEquals(2, bar.getProgress());
		assertEquals(Color.RED, overlays(replay, Polyline.class).get(0).getColor());
		assertEquals(2, overlays(replay, Polyline.class).get(0).getPoints().size());
		assertEquals(1, markers(replay, " ").size());
		// A second press pauses, so ten seconds later the progress is still 2.
		play.performClick();
		idleFor(10);
		assertEquals(2, bar.getProgress());

		// Seeking to the end draws all six points, adds the end marker and puts the moving marker
		// on it.
		bar.setProgress(6);
		assertEquals(6, overlays(replay, Polyline.class).get(0).getPoints().size());
		assertEquals(1, markers(replay, "终点").size());
		assertEquals(markers(replay, "终点").get(0).getPosition(), markers(replay, " ").get(0).getPosition());
		// Reset rewinds to 0, removes the trail and leaves only the start marker.
		replay.findViewById(R.id.replaying_btn_reset).performClick();
		assertEquals(0, bar.getProgress());
		assertTrue(overlays(replay, Polyline.class).isEmpty());
		assertEquals(1, markers(replay, "起点").size());
	}

	@Test
	public void replayTimeChecks() throws Exception {
		FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
		hostTrackReplay(home);
		// `search` returns the toast of the first check that fails, and none of these cases starts
		// the replay screen.
		assertEquals("请选择车辆", search(home, "", "2024-05-01 08:00:00", "2024-05-01 09:00:00"));
		assertEquals("请选择开始时间", search(home, "陕A·10108", "", "2024-05-01 09:00:00"));
		assertEquals("请选择结束时间", search(home, "陕A·10108", "2024-05-01 08:00:00", ""));
		assertEquals("您选择的结束时间超过当前时间", search(home, "陕A·10108", "2024-05-01 08:00:00", "2099-01-01 00:00:00"));
		assertEquals("选择的起始时间应小于结束时间", search(home, "陕A·10108", "2024-05-01 09:00:00", "2024-05-01 08:00:00"));
		// Equal times are refused as well as reversed ones, because the start must be strictly
		// earlier.
		assertEquals("选择的起始时间应小于结束时间", search(home, "陕A·10108", "2024-05-01 09:00:00", "2024-05-01 09:00:00"));
		// The 1st to the 3rd is two calendar days apart and is refused, though it spans only about
		// 25 hours; the next case is one day apart and plays.
		assertEquals("您选择的时间间隔大于一天", search(home, "陕A·10108", "2024-05-01 23:00:00", "2024-05-03 00:10:00"));
		assertNull(shadowOf(home).getNextStartedActivity());
		// the span is counted in calendar days: 36 hours over two days still plays
		search(home, "陕A·10108", "2024-05-01 08:00:00", "2024-05-02 20:00:00");
		assertEquals(ReplayingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The refresh button clears the chosen bus.
		home.findViewById(R.id.path_replay_btn_frush).performClick();
		assertEquals("", text(home, R.id.path_replay_bus_name));
	}

	@Test
	public void replayOfAnUnknownBusHasNoData() throws Exception {
		login("admin", "123456", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayingActivity.class);
		intent.putExtra("startTime", "2024-05-01 00:00:00");
		intent.putExtra("endTime", "2024-05-01 00:05:00");
		intent.putExtra("busNo", "陕A·99999");
		ReplayingActivity replay = Robolectric.buildActivity(ReplayingActivity.class, intent).setup().get();
		waitFor(() -> "该时间段内没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// The reset makes sure that the next toast can only come from pressing play with no data.
		ShadowToast.reset();
		replay.findViewById(R.id.replaying_btn_replay).performClick();
		assertEquals("该时间段内没有数据", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- line route lookup (home tab 线路)

	@Test
	public void lineLookupShowsRouteStationsAndParks() throws Exception {
		// LineQuerySelectFragment sends the typed line without "路", upper-cased
		final LineQureyActivity line = open(LineQureyActivity.class, "LineNo", "K3");
		// The test waits until both the route and all six circles are drawn before checking them.
		waitFor(() -> overlays(line, Polyline.class).size() == 1 && overlays(line, Circle.class).size() == 6);
		assertEquals(Color.BLUE, overlays(line, Polyline.class).get(0).getColor());
		assertEquals(5, markers(line, null).size());
		assertEquals(150, circleAt(line, new LatLng(34.377, 108.938)).getRadius(), 0);

		line.findViewById(R.id.line_query_down).performClick();
		assertEquals(Color.GREEN, overlays(line, Polyline.class).get(0).getColor());
		// The down route's first point is converted from GPS, as on the line map.
		assertEquals(gcj(34.312, 108.945), overlays(line, Polyline.class).get(0).getPoints().get(0));
		assertEquals(5, markers(line, null).size());
		assertEquals(6, overlays(line, Circle.class).size());

		open(LineQureyActivity.class, "LineNo", "X9");
		waitFor(() -> "没有找到您查询的线路信息！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lineLookupWithoutParksOrWithTheServerDown() throws Exception {
		removeLine("parks", "K3");
		final LineQureyActivity line = open(LineQureyActivity.class, "LineNo", "K3");
		waitFor(() -> overlays(line, Polyline.class).size() == 1);
		// No toast is expected, so the sleep gives any late reply time to show one.
		Thread.sleep(1000);
		waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(overlays(line, Circle.class).isEmpty());

		server.stop();
		open(LineQureyActivity.class, "LineNo", "K3");
		waitFor(() -> "没有找到您查询的线路信息！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the latest dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- offline map download (更多 → 离线地图)

	@Test
	public void offlineMapCallsTheSdkAndGetsItsAnswer() throws Exception {
		// MoreFragment starts it with a plain Intent; AMap's servers can't be reached from here
		OfflineMapDown offline = Robolectric.buildActivity(OfflineMapDown.class,
				new Intent(RuntimeEnvironment.getApplication(), OfflineMapDown.class)).setup().get();
		// Start goes through to the SDK's download, and its status is logged under the
		// `amap-download` tag.
		offline.findViewById(R.id.btn_start).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("amap-download").isEmpty());
		// The message has two spaces after the colon, then either ERROR or an EXCEPTION_ status,
		// then the city.
		assertTrue(ShadowLog.getLogsForTag("amap-download").get(0).msg.matches("download: {2}(ERROR|EXCEPTION_\\w+) 郑州市"));
		offline.findViewById(R.id.btn_pause).performClick();
		offline.findViewById(R.id.btn_stop).performClick();
		offline.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("amap-demo").isEmpty());
		// Delete is answered through onRemove with false.
		assertEquals("onRemove 0371 : false , 没有该城市", ShadowLog.getLogsForTag("amap-demo").get(0).msg);
	}

	// ---------------------------------------------------------------- helpers

	/** Starts a screen with the one extra its caller gives, after the app's start has set the server's address. */
	private <T extends Activity> T open(Class<T> screen, String extra, String value) {
		// The login screen is set up only for its effect on the server address, and its instance
		// is dropped.
		Robolectric.setupActivity(LoginActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra(extra, value);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The track tab in a window whose root is R.id.root, as in HomeFragmentActivity. */
	private TrackReplayFragment hostTrackReplay(FragmentActivity home) {
		// The fragment is added to R.id.root, so the content view must be a container with that
		// id.
		FrameLayout root = new FrameLayout(home);
		root.setId(R.id.root);
		home.setContentView(root);
		TrackReplayFragment track = TrackReplayFragment.newInstance("s");
		// commitNow makes the fragment's views findable through `home` right away.
		home.getSupportFragmentManager().beginTransaction().add(R.id.root, track).commitNow();
		return track;
	}

	/** Picks a date and time with the SelectTimeWidget that the field opens. */
	private void pickDateTime(Activity home, int field, int... value) {
		home.findViewById(field).performClick();
		// The picker opens as a popup window, which is read back through the application's shadow.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second };
		// Each wheel's item index is the value minus the wheel's first value: year 2024 is item
		// 124, month 5 is item 4 and minute 5 is item 5.
		int[] first = { 1900, 1, 1, 0, 0, 0 };
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) popup.findViewById(wheels[i])).setCurrentItem(value[i] - first[i]);
		}
		popup.findViewById(R.id.submit).performClick();
	}

	/** Fills the track tab and presses 轨迹回放; returns the toast it shows. */
	private String search(Activity home, String bus, String start, String end) {
		// The reset means that a press which shows no toast returns null instead of an older
		// toast.
		ShadowToast.reset();
		((EditText) home.findViewById(R.id.path_replay_bus_name)).setText(bus);
		((TextView) home.findViewById(R.id.path_replay_start_time)).setText(start);
		((TextView) home.findViewById(R.id.path_replay_end_time)).setText(end);
		home.findViewById(R.id.path_replay_btn_search).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static AMap aMap(FragmentActivity screen) {
		// Every screen passed here must hold its map fragment under R.id.map.
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The overlays of one kind on the screen's map, read back from AMap's overlay layer. */
	private static <T> List<T> overlays(FragmentActivity screen, Class<T> kind) throws Exception {
		// The path goes from AMap to `mapDelegate`, then to its field of type IGlOverlayLayer,
		// then to that layer's Map of overlays.
		Field delegate = AMap.class.getDeclaredField("mapDelegate");
		delegate.setAccessible(true);
		Object layer = fieldOfType(delegate.get(aMap(screen)), IGlOverlayLayer.class);
		List<T> out = new ArrayList<>();
		for (BaseOverlay o : ((Map<String, BaseOverlay>) fieldOfType(layer, Map.class)).values()) {
			// station names (Text) are markers too, with ids TEXT..
			if (kind.isInstance(o) && !(o instanceof Marker && ((Marker) o).getId().startsWith("TEXT"))) {
				out.add(kind.cast(o));
			}
		}
		return out;
	}

	/**
	 * Walks from the object's class up through its superclasses and returns the first non-null
	 * field whose declared type is assignable to `type`. Declaration order decides when several
	 * fields match, and NoSuchFieldException is thrown when none does.
	 */
	private static Object fieldOfType(Object o, Class<?> type) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				f.setAccessible(true);
				if (type.isAssignableFrom(f.getType()) && f.get(o) != null) {
					return f.get(o);
				}
			}
		}
		throw new NoSuchFieldException(type.getName());
	}

	/** Markers whose title starts with the given text; null: the untitled (station) markers. */
	private static List<Marker> markers(FragmentActivity screen, String title) throws Exception {
		List<Marker> out = new ArrayList<>();
		for (Marker m : overlays(screen, Marker.class)) {
			// With null, only markers with neither title nor snippet count; otherwise a title
			// prefix or an exact snippet match counts, so a plate prefix such as 陕A matches every
			// bus.
			if (title == null ? m.getTitle() == null && m.getSnippet() == null
					: m.getTitle() != null && m.getTitle().startsWith(title) || title.equals(m.getSnippet())) {
				out.add(m);
			}
		}
		return out;
	}

	private static Circle circleAt(FragmentActivity screen, LatLng centre) throws Exception {
		for (Circle c : overlays(screen, Circle.class)) {
			// Centres are compared with exact LatLng equality, so they must be given unconverted,
			// as stored.
			if (c.getCenter().equals(centre)) {
				return c;
			}
		}
		throw new AssertionError("no circle at " + centre);
	}

	private static HashSet<LatLng> positions(List<Marker> markers) {
		// A set makes the comparisons ignore marker order.
		HashSet<LatLng> out = new HashSet<>();
		for (Marker m : markers) {
			out.add(m.getPosition());
		}
		return out;
	}

	private static HashSet<LatLng> set(LatLng... points) {
		return new HashSet<>(Arrays.asList(points));
	}

	/** A GPS position as the map views convert it. */
	private static LatLng gcj(double lat, double lng) {
		// The SDK's own converter is used, so expected points follow whatever offset it applies
		// instead of fixed numbers.
		return new CoordinateConverter(RuntimeEnvironment.getApplication()).from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(lat, lng)).convert();
	}
}
