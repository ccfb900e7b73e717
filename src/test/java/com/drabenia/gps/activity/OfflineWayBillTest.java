/*
 * Exercises the offline waybill cache with Robolectric. Lines chosen on the monitoring tab are
 * fetched and saved as WayBillJsonStrEntity rows keyed by line number. A year-month kept under
 * "date" in the default shared preferences decides whether a later press fetches those lines
 * again. Each test logs in through WayBillTestBase helpers, drives views by click and polls with
 * waitFor until the asynchronous answers land. The last two tests cut the network to check that an
 * offline login only succeeds for the account saved by an earlier online login, and that it then
 * opens the cached lines.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.WayBillJsonStrEntity;
import com.drabenia.gps.fragment.MonitorLineSelectFragment;
import com.drabenia.gps.util.DateUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineWayBillTest extends WayBillTestBase {

	@Test
	public void waybillButtonCachesEachChosenLineOncePerMonth() throws Exception {
		login("admin", "123456", true);
		HomeFragmentActivity home = Robolectric.setupActivity(HomeFragmentActivity.class);
		home.findViewById(R.id.main_monitoring).performClick();
		// get(1) takes the second fragment the manager holds, which the test relies on being the
		// monitoring line tab once the click has shown it.
		MonitorLineSelectFragment tab = (MonitorLineSelectFragment) home.getSupportFragmentManager().getFragments().get(1);
		ListView lines = (ListView) tab.getView().findViewById(R.id.line_no_listView);
		// The list is filled by an asynchronous request, so the test waits for its three rows
		// before selecting any.
		waitFor(() -> lines.getAdapter().getCount() == 3);

		tab.getView().findViewById(R.id.btn_ludan).performClick();
		// With no line selected, the waybill button only shows the choose-a-line toast and caches
		// nothing.
		assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
		lines.performItemClick(null, 0, 0);
		lines.performItemClick(null, 2, 2);
		tab.getView().findViewById(R.id.btn_ludan).performClick();
		// Each line reports its own success, so the wait checks that both toasts appeared at some
		// point rather than reading only the latest.
		waitFor(() -> ShadowToast.showedToast("1路离线成功!") && ShadowToast.showedToast("K3路离线成功!"));
		WayBillJsonStrEntity line1 = home.db.findById(WayBillJsonStrEntity.class, "1");
		assertEquals("admin", line1.username);
		assertEquals(3, new JSONArray(line1.value).length());
		assertEquals("[]", home.db.findById(WayBillJsonStrEntity.class, "K3").value);
		assertNull(home.db.findById(WayBillJsonStrEntity.class, "2"));
		// After a caching press the preference holds the current year-month from
		// DateUtil.getDateYM().
		assertEquals(DateUtil.getDateYM(), PreferenceManager.getDefaultSharedPreferences(home).getString("date", ""));

		// cached this month: skipped; cached in an earlier month: every chosen line fetched again
		ShadowToast.reset();
		// With the toasts reset, the already-cached toast can only come from this second press in
		// the same month.
		tab.getView().findViewById(R.id.btn_ludan).performClick();
		waitFor(() -> ShadowToast.showedToast("1路已经离线,无需再次离线"));
		home.db.save(new WayBillJsonStrEntity("1", "[]", "admin"));
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("date", "2000-01").commit();
		tab.getView().findViewById(R.id.btn_ludan).performClick();
		waitFor(() -> ShadowToast.showedToast("1路离线成功!") && ShadowToast.showedToast("K3路离线成功!"));
		assertEquals(3, new JSONArray(home.db.findById(WayBillJsonStrEntity.class, "1").value).length());
		// The month is written again after the refetch.
		assertEquals(DateUtil.getDateYM(), PreferenceManager.getDefaultSharedPreferences(home).getString("date", ""));
	}

	@Test
	public void leavingTheScreenBeforeTheAnswersStillCachesTheLines() throws Exception {
		login("admin", "123456", true);
		// A bare BaseActivity hosts the fragment directly, so its controller can tear the screen
		// down on its own.
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity home = screen.get();
		home.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, MonitorLineSelectFragment.newInstance("s")).commitNow();
		ListView lines = (ListView) home.findViewById(R.id.line_no_listView);
		waitFor(() -> lines.getAdapter().getCount() == 3);
		lines.performItemClick(null, 0, 0);
		home.findViewById(R.id.btn_ludan).performClick();
		// The screen is paused, stopped and destroyed before the request answers; the awaited
		// toast and saved row show that caching still completes without it.
		screen.pause().stop().destroy();
		waitFor(() -> ShadowToast.showedToast("1路离线成功!"));
		assertEquals(3, new JSONArray(home.db.findById(WayBillJsonStrEntity.class, "1").value).length());
	}

	@Test
	public void withoutNetworkTheSavedUserOpensTheCachedLines() throws Exception {
		login("admin", "123456", true);
		WayBillViewActivity tab = Robolectric.buildActivity(WayBillViewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		waitFor(() -> tab.db.findById(WayBillJsonStrEntity.class, "1") != null);

		setNetwork(false);
		// With the network off, the login screen accepts the account saved by the earlier online
		// login.
		LoginActivity login = tapLogin("admin", "123456", true);
		assertEquals("离线登录成功!", ShadowToast.getTextOfLatestToast());
		WayBillLineListActivity lines = follow(login, WayBillLineListActivity.class);
		ListView list = (ListView) lines.findViewById(R.id.list_view);
		assertEquals("1路|", shown(list));
		list.performItemClick(null, 0, 0);
		WayBillViewActivity view = follow(lines, WayBillViewActivity.class);
		assertEquals(View.VISIBLE, view.findViewById(R.id.rl_top).getVisibility());
		assertTrue(shown(view).startsWith("返回|离线路单信息(1路)|"));
		assertEquals(3, ((ExpandableListView) view.findViewById(R.id.road_listView)).getExpandableListAdapter().getGroupCount());
	}

	/**
	 * A refused offline login starts no activity; the caller then reads the toast to see which
	 * check failed.
	 */
	private static void loginOffline(String name, String password) {
		assertNull(shadowOf(tapLogin(name, password, false)).peekNextStartedActivity());
	}

	@Test
	public void offlineLoginChecksTheSavedAccount() throws Exception {
		// With no earlier login there is no saved account, so the first offline attempt is
		// refused.
		setNetwork(false);
		loginOffline("admin", "123456");
		assertEquals("首次不能离线登录!", ShadowToast.getTextOfLatestToast());

		setNetwork(true);
		login("admin", "123456", false); // the box as the failed attempt left it
		setNetwork(false);
		// The saved user with another password is refused, and a different user name is refused
		// with its own message.
		loginOffline("admin", "654321");
		assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
		loginOffline("diaodu01", "888888");
		assertEquals("用户名输入错误", ShadowToast.getTextOfLatestToast());
	}
}
