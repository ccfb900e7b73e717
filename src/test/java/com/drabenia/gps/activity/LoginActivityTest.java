/*
 * Drives LoginActivity under Robolectric against the `server` that AppTest provides. It covers a
 * good login, the reply-code and empty-field toasts, network failures, the server-address screen,
 * the update check with its APK download, and the double-back exit. Server replies are shaped by
 * editing `server.getData()` or `server.answer` before the screen acts, and replies that come back
 * asynchronously are awaited with `waitFor`. After each flow the tests read SharedPreferences,
 * LineTableDao and ServerUrl to check what the screens stored.
 */
package com.drabenia.gps.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.util.ServerUrl;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

	@Test
	public void knownUserFillsLineTableAndOpensHome() throws Exception {
		final LoginActivity activity = tapLogin("admin", "123456", true);
		// The activity only finishes once the login reply has been handled, so the test polls for
		// that before reading the started intent.
		waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("1", "2", "K3"), new LineTableDao(activity).queryLine());
		assertEquals("0", new LineTableDao(activity).querylinePopedom("K3"));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("!,1,2,K,#", sp.getString("initial", ""));
		assertTrue(sp.getBoolean("is_memory", false));
	}

	@Test
	public void replyCodesShowTheirMessages() throws Exception {
		// The server cases are awaited with waitFor, while the empty-field cases at the end toast
		// at once, so plain asserts follow them.
		tapLogin("admin", "wrong", false);
		waitFor(() -> "您输入的密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		tapLogin("nobody", "123456", false);
		waitFor(() -> "您输入的用户名不存在！".equals(ShadowToast.getTextOfLatestToast()));
		// An empty `lines` array on that user's record makes the server answer that login with the
		// third error case.
		data("users", "name", "diaodu01").add("lines", new JsonArray());
		tapLogin("diaodu01", "888888", false);
		waitFor(() -> "您输入的账号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		tapLogin("", "123456", false);
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		tapLogin("admin", "", false);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// The defaults are the opposite of the expected values (true and null), so a key that was
		// never written fails the asserts.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getApp());
		assertFalse(sp.getBoolean("is_memory", true));
		assertEquals("", sp.getString("user_pwd", null));
	}

	@Test
	public void serverDownOrFaultyShowsNetworkError() throws Exception {
		// an error page where the line list should be
		server.answer("/login", "<html>500 Internal Server Error</html>");
		tapLogin("admin", "123456", false);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
		// The reset keeps the second wait from passing on the toast left by the first case.
		ShadowToast.reset();
		// With the server stopped the connection itself fails, and this must lead to the same
		// toast prefix as the malformed reply.
		server.stop();
		tapLogin("admin", "123456", false);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
	}

	@Test
	public void settingTheServerRebuildsUrls() throws Exception {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// A long press on the logo reveals the set-IP button, which is checked to be shown before
		// it is clicked.
		activity.findViewById(R.id.txt_logo).performLongClick();
		assertTrue(activity.findViewById(R.id.btn_setip).isShown());
		activity.findViewById(R.id.btn_setip).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SettingIpActivity setting = Robolectric.buildActivity(SettingIpActivity.class, intent).setup().get();
		EditText ip = (EditText) setting.findViewById(R.id.et_ip);
		EditText port = (EditText) setting.findViewById(R.id.et_port);
		// The settings screen opens with the current base split into host and port.
		assertEquals("http://127.0.0.1", ip.getText().toString());
		assertEquals(String.valueOf(server.getPort()), port.getText().toString());
		ip.setText("http://localhost");
		setting.findViewById(R.id.btn_ok).performClick();
		// OK rebuilds ServerUrl's static URLs from host plus port and saves the joined base as
		// `ipport`; the login that follows checks that the new base still reaches the server.
		assertEquals("http://localhost:" + server.getPort() + "/login", ServerUrl.login_url);
		assertEquals("http://localhost:" + server.getPort(),
				PreferenceManager.getDefaultSharedPreferences(setting).getString("ipport", ""));
		login("admin", "123456", false);

		SettingIpActivity empty = Robolectric.setupActivity(SettingIpActivity.class);
		((EditText) empty.findViewById(R.id.et_ip)).setText("");
		empty.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());

		// an address without ':' and no port is shown again and can still be changed
		((EditText) empty.findViewById(R.id.et_ip)).setText("localhost");
		((EditText) empty.findViewById(R.id.et_port)).setText("");
		empty.findViewById(R.id.btn_ok).performClick();
		SettingIpActivity again = Robolectric.setupActivity(SettingIpActivity.class);
		assertEquals("localhost", text(again, R.id.et_ip));
		((EditText) again.findViewById(R.id.et_ip)).setText("http://127.0.0.1");
		((EditText) again.findViewById(R.id.et_port)).setText(String.valueOf(server.getPort()));
		again.findViewById(R.id.btn_ok).performClick();
		// Putting the original host and port back brings `ipport` back to `base()`.
		assertEquals(base(), PreferenceManager.getDefaultSharedPreferences(again).getString("ipport", ""));
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		// versions compare part by part as numbers: 1.10 is newer than 1.9
		AppContext.version = "1.9";
		server.getData().getAsJsonObject("update").addProperty("version", "1.10");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本V1.10\n"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(base() + "/download/GPSVehide.apk",
				intent.getStringExtra("Key_Down_Url"));
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
		// `buildService(...).create()` only runs onCreate, so the start command is sent by hand.
		service.onStartCommand(intent, 0, 1);
		final File apk = new File(service.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "GPSVehide.apk");
		waitFor(() -> apk.length() > 0);
		// The saved file must have the same size as the APK the server serves.
		assertEquals(Files.size(new File("stubs/server/GPSVehide.apk").toPath()), apk.length());
		waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
		// The installer is opened through a `content` URI.
		assertEquals("content", shadowOf(service).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		server.getData().getAsJsonObject("update").addProperty("version", AppContext.version);
		Robolectric.setupActivity(LoginActivity.class);
		// No dialog is expected, so there is no event to wait for; the sleep gives the update
		// check time to answer before null is asserted.
		Thread.sleep(1500);
		waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backTwiceExits() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second press follows the first at once, so it falls inside the repeat window and
		// leads to the exit that assertExits checks.
		assertExits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isFinishing());
	}
}
