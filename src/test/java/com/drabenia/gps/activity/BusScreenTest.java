package com.drabenia.gps.activity;

import com.drabenia.gps.AppTest;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Logs in as admin from the app's start and picks line 1, as a dispatcher does before the line screens. */
public abstract class BusScreenTest extends AppTest {

	@Before
	public void loginAndChooseLine() throws Exception {
		login("admin", "123456", false);
		SharedPreferencesUtils.saveStringValue("lineNo", "1");
	}

	/** The bus as the line screens get it: the stand-in's busInfo element read by Gson into BusStateEntity. */
	protected BusStateEntity bus(String lineNo, String busNo) throws Exception {
		try (InputStream in = new URL(base() + "/busInfo?lineNo=" + lineNo).openStream()) {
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
}
