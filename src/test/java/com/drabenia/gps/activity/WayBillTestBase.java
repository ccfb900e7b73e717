package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.gps.AppTest;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** The waybill screens' tests: the network switched off and on, and what a screen shows read as text. */
public abstract class WayBillTestBase extends AppTest {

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
