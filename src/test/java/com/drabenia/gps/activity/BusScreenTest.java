package com.drabenia.gps.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Logs in as admin from the app's start and picks line 1, as a dispatcher does before the line screens. */
public abstract class BusScreenTest extends AppTest {

	@Before
	public void loginAndChooseLine() throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_name)).setText("admin");
		((EditText) login.findViewById(R.id.user_psw)).setText("123456");
		((CheckBox) login.findViewById(R.id.login_remember_pass)).setChecked(false);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> login.isFinishing());
		shadowOf(login).clearNextStartedActivities();
		SharedPreferencesUtils.saveStringValue("lineNo", "1");
	}

	/** The bus as the line screens get it: the stand-in's busInfo element read by Gson into BusStateEntity. */
	protected BusStateEntity bus(String lineNo, String busNo) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/busInfo?lineNo=" + lineNo).openStream()) {
			List<BusStateEntity> list = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
					new TypeToken<List<BusStateEntity>>() {
					}.getType());
			for (BusStateEntity b : list) {
				if (b.getBusNo().equals(busNo)) {
					return b;
				}
			}
		}
		return null;
	}

	/** The stand-in's record of a bus or driver. */
	protected JsonObject data(String section, String key, String value) {
		for (com.google.gson.JsonElement e : server.getData().getAsJsonArray(section)) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
