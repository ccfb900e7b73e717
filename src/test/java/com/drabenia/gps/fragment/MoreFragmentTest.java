/*
 * Robolectric tests for the More tab of the home screen, driven through its view. open logs in
 * through the inherited openHome, closes the first non-progress alert that appears after login and
 * returns the view of the fragment at index 4. answerTo clicks one entry and waits for the alert
 * that follows it. Both count ShadowDialog.getShownDialogs() before acting and search only past
 * that count, because the list keeps every dialog shown so far. The update tests change the
 * inherited server's "update" JSON in place between clicks, so each click sees the version and
 * link set just before it.
 */
package com.drabenia.gps.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.ConcentrateCurrDispatchFilaActivity;
import com.drabenia.gps.activity.FormActivity;
import com.drabenia.gps.activity.HomeFragmentActivity;
import com.drabenia.gps.activity.LoginActivity;
import com.drabenia.gps.activity.OfflineMapDown;
import com.drabenia.gps.activity.SearchActivity1;
import com.drabenia.gps.activity.SearchActivity2;
import com.drabenia.gps.activity.UpdateService;
import com.drabenia.gps.activity.shenxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreFragmentTest extends AppTest {

	/**
	 * Set by each open call; the started-activity and started-service checks read the latest home
	 * screen from here.
	 */
	private HomeFragmentActivity home;

	private View open(String name, String password, boolean remember) throws Exception {
		int shown = ShadowDialog.getShownDialogs().size();
		home = openHome(name, password, remember);
		// the login screen's own update offer comes first; the More menu's answers are the dialogs after it
		waitFor(() -> answerAfter(shown) != null);
		answerAfter(shown).dismiss();
		// Index 4 of the fragment manager's list is taken as the More fragment; any change in how
		// many fragments home adds, or in their order, hands back another view.
		return home.getSupportFragmentManager().getFragments().get(4).getView();
	}

	/** The first dialog shown after the first `shown` ones that is not a progress dialog, or null. */
	private static AlertDialog answerAfter(int shown) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = shown; i < dialogs.size(); i++) {
			// ProgressDialog is a subclass of AlertDialog, so it is excluded by name; otherwise a
			// loading dialog shown while a request runs would be returned as the answer.
			if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) dialogs.get(i);
			}
		}
		return null;
	}

	private AlertDialog answerTo(View more, int entry) throws Exception {
		// Counted before the click so that an earlier answer still in the list is never returned
		// again.
		int shown = ShadowDialog.getShownDialogs().size();
		more.findViewById(entry).performClick();
		waitFor(() -> answerAfter(shown) != null);
		return answerAfter(shown);
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		View more = open("admin", "123456", false);
		int[] entries = {R.id.setting_baobiao, R.id.generalize_general_situation, R.id.setting_checi,
				R.id.setting_bzdcheci, R.id.setting_amap};
		Class<?>[] screens = {FormActivity.class, ConcentrateCurrDispatchFilaActivity.class, SearchActivity1.class,
				SearchActivity2.class, OfflineMapDown.class};
		// entries[i] and screens[i] pair up; getNextStartedActivity takes each started intent off
		// the queue, so every check sees only the screen its own click started.
		for (int i = 0; i < entries.length; i++) {
			more.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// The video entry shows a notice dialog instead of starting a screen.
		AlertDialog video = answerTo(more, R.id.setting_video);
		assertEquals("该功能暂未开放，如有需要请联系示例集团", shadowOf(video).getMessage().toString());
	}

	@Test
	public void checkForUpdateOffersTheNewerVersionOrSaysThisIsTheNewest() throws Exception {
		View more = open("admin", "123456", false);
		// The fake server first reports version 2.0, newer than AppContext.version, so the first
		// check offers an update.
		AlertDialog newer = answerTo(more, R.id.setting_updata);
		assertTrue(shadowOf(newer).getMessage().toString().startsWith("发现新版本V2.0\n1. 新增线路模拟图拖动调度"));
		newer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// Accepting the offer starts UpdateService with the download address in the Key_Down_Url
		// extra.
		Intent download = shadowOf(home).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals(base() + "/download/GPSVehide.apk", download.getStringExtra("Key_Down_Url"));

		// addProperty replaces the existing version, so the next check compares equal versions and
		// reports the current one as the newest.
		server.getData().getAsJsonObject("update").addProperty("version", AppContext.version);
		AlertDialog newest = answerTo(more, R.id.setting_updata);
		assertEquals("当前版本V" + AppContext.version + "为最新版本", shadowOf(newest).getMessage().toString());

		// versions compare part by part as numbers: 1.10 is newer than 1.9
		AppContext.version = "1.9";
		// A plain string comparison would rank "1.10" below "1.9", because the third characters
		// are '1' and '9'.
		server.getData().getAsJsonObject("update").addProperty("version", "1.10");
		AlertDialog ten = answerTo(more, R.id.setting_updata);
		assertTrue(shadowOf(ten).getMessage().toString().startsWith("发现新版本V1.10\n"));

		server.getData().getAsJsonObject("update").addProperty("version", "2.0");
		// With a newer version but no link, the check ends in the network-error toast rather than
		// an offer.
		server.getData().getAsJsonObject("update").remove("link");
		more.findViewById(R.id.setting_updata).performClick();
		waitFor(() -> "网络连接异常，请稍后再试..".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedUpdateCheckSaysSoAndLeavingBeforeItsAnswerIsQuiet() throws Exception {
		View more = open("admin", "123456", false);
		// An HTML error page in place of JSON makes the answer unreadable.
		server.answer("/update", "<html><body>500 Internal Server Error</body></html>");
		// Round one fails on the HTML answer and round two, after server.stop(), fails to connect;
		// both must show the toast and close the progress dialog.
		for (int i = 0; i < 2; i++) {
			// Cleared so that the wait needs a toast from this round, not one left over from the
			// previous round.
			ShadowToast.reset();
			more.findViewById(R.id.setting_updata).performClick();
			// Taken right after the click, the latest dialog is the progress dialog shown while
			// the check runs.
			Dialog progress = ShadowDialog.getLatestDialog();
			waitFor(() -> "网络连接异常，请稍后再试..".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(progress.isShowing());
			server.stop();
		}

		more.findViewById(R.id.setting_updata).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The More fragment is removed while the check against the stopped server is still
		// pending; its progress dialog must close anyway.
		home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().getFragments().get(4)).commitNow();
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void logOutReturnsToLoginAndForgetsAnUnrememberedPassword() throws Exception {
		// The app's default preferences, where the stored password is read back under user_pwd.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getApp());
		for (boolean remember : new boolean[] {false, true}) {
			// Each round opens a fresh home screen and takes the confirmation that the exit entry
			// shows.
			AlertDialog confirm = answerTo(open("admin", "123456", remember), R.id.setting_exit);
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> true);
			assertTrue(home.isFinishing());
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			// Masking tests only the CLEAR_TOP bit, so other flags on the intent don't fail the
			// check.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// An unremembered password is kept as an empty string rather than removed; a removed
			// key would give the null default here.
			assertEquals(remember ? "123456" : "", sp.getString("user_pwd", null));
			// The login screen is built from the very intent that home started, so its fields show
			// what logout left behind.
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
			assertEquals("admin", text(login, R.id.user_name));
			assertEquals(remember ? "123456" : "", text(login, R.id.user_psw));
		}
	}
}
