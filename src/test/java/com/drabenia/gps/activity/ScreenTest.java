package com.drabenia.gps.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The report and dispatch screens' tests: the page a WebActivity loads, the cells of a table. */
public abstract class ScreenTest extends AppTest {

	/** Follows into the WebActivity the screen opened: checks its title, returns the URL its WebView loads. */
	protected static String page(Activity from, String title) {
		WebActivity web = follow(from, WebActivity.class);
		assertEquals(title, text(web, R.id.tv_title));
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
		return text(row(list, row), id);
	}
}
