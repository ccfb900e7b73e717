package com.drabenia.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.activity.HomeFragmentActivity;
import com.drabenia.gps.activity.LoginActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.wheel.WheelView;
import com.drabenia.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on a free port and points the app at it through its own setting, "ipport". */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ipport", base()).commit();
	}

	/** The stand-in's address, as the app's "ipport" setting holds it. */
	protected String base() {
		return "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Fills in the launcher screen (which sets the server address), sets "remember password" and taps login. */
	protected static LoginActivity tapLogin(String name, String password, boolean remember) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.user_psw)).setText(password);
		((CheckBox) login.findViewById(R.id.login_remember_pass)).setChecked(remember);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in (which also fills lineTable and saves user_name); the Intent the login screen starts the home screen with. */
	protected static Intent login(String name, String password, boolean remember) throws Exception {
		LoginActivity login = tapLogin(name, password, remember);
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static HomeFragmentActivity openHome(String name, String password, boolean remember) throws Exception {
		return Robolectric.buildActivity(HomeFragmentActivity.class, login(name, password, remember)).setup().get();
	}

	/** Starts the screen that from started last, with the Intent it built, after checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Runs the action and checks that it ends the program with System.exit(0). */
	protected static void assertExits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			action.run();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}

	/** Runs the main looper until the condition holds, while the app's threads and requests finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		assertTrue("timed out", condition.call());
	}

	/** Moves the main looper's clock on, running what falls due. */
	protected static void idleFor(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view the list's adapter makes for a row. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Turns the wheels of the date popup just opened to yyyy-MM-dd and confirms. */
	protected static void pickDate(String date) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String[] ymd = date.split("-");
		((WheelView) popup.findViewById(R.id.year)).setCurrentItem(Integer.parseInt(ymd[0]) - 1900);
		((WheelView) popup.findViewById(R.id.month)).setCurrentItem(Integer.parseInt(ymd[1]) - 1);
		((WheelView) popup.findViewById(R.id.day)).setCurrentItem(Integer.parseInt(ymd[2]) - 1);
		popup.findViewById(R.id.submit).performClick();
	}

	/** Taps a date field and picks yyyy-MM-dd on the wheels of its popup; the field shows it. */
	protected static void pickDate(View field, String date) {
		field.performClick();
		pickDate(date);
		assertEquals(date, ((TextView) field).getText().toString());
	}

	/** Taps the button and sets the hour and minute wheels of the time dialog it opens, and confirms. */
	protected static void pickTime(View button, int hour, int minute) {
		button.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.wb_add_hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.wb_add_mins)).setCurrentItem(minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stand-in's record in a section of its data (a bus, a driver) whose key has the value. */
	protected JsonObject data(String section, String key, String value) {
		for (JsonElement e : server.getData().getAsJsonArray(section)) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
