package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Logs in as a user would, then follows the Intents the screens start. */
public abstract class ScreenTest extends AppTest {

	/** Logs in through LoginActivity, which sets the server address, fills lineTable and saves user_name; the home screen it opens is left aside. */
	protected static void login(String name, String password) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.user_psw)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(HomeFragmentActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	protected String base() {
		return "http://127.0.0.1:" + server.getPort();
	}

	/** Starts the screen that from started last, with the Intent it built. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Taps a date field and picks yyyy-MM-dd on the wheels of its popup. */
	protected static void pickDate(Activity a, int field, String date) {
		a.findViewById(field).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String[] ymd = date.split("-");
		((WheelView) popup.findViewById(R.id.year)).setCurrentItem(Integer.parseInt(ymd[0]) - 1900);
		((WheelView) popup.findViewById(R.id.month)).setCurrentItem(Integer.parseInt(ymd[1]) - 1);
		((WheelView) popup.findViewById(R.id.day)).setCurrentItem(Integer.parseInt(ymd[2]) - 1);
		popup.findViewById(R.id.submit).performClick();
		assertEquals(date, ((TextView) a.findViewById(field)).getText().toString());
	}

	/** Follows into the WebActivity the screen opened: checks its title, returns the URL its WebView loads. */
	protected static String page(Activity from, String title) {
		WebActivity web = follow(from, WebActivity.class);
		assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** Reads the page at url, as the WebView would. */
	protected static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits for the list's rows and returns the text of a view of one row. */
	protected static String cell(ListView list, int row, int id) throws Exception {
		waitFor(() -> list.getAdapter() != null);
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
