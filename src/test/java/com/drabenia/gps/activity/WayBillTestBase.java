package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The waybill screens' tests: log in from the app's start, follow the Intents the screens build, read what is shown. */
public abstract class WayBillTestBase extends AppTest {

	/** Logs in on LoginActivity (which also sets the server address) and waits until it moves on. */
	protected LoginActivity login(String name, String password) throws Exception {
		final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.user_name)).setText(name);
		((EditText) activity.findViewById(R.id.user_psw)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		waitFor(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
		if (activity.isFinishing()) {
			// online: HomeFragmentActivity, whose tabs are not what these tests are about
			shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	/** Starts the Activity that from started last, after checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** HttpUtil keeps the Context of the test that first used it: leave its network connected. */
	@After
	public void reconnect() {
		setNetwork(true);
	}

	/** Gives the device a Wi-Fi connection, or none. */
	protected static void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The texts of the shown TextViews under v, each followed by '|'. */
	protected static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	protected static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}
}
