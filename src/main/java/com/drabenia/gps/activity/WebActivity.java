/*
 * Shows a web page inside the app, taking its title and URL from the launching intent's "title"
 * and "url" extras. A progress bar follows loading through WebChromeClient, and the back key steps
 * back through the WebView's history before closing the screen.
 */
package com.drabenia.gps.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;

/**
 * 报表网页：显示extra "url"，标题取extra "title"。
 */
public class WebActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar myProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 有 WebViewClient 时链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// 加载进度，加载完隐藏进度条
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				myProgressBar.setProgress(newProgress);
				// Any value below 100 makes the bar visible again, so a new navigation shows it
				// even after an earlier page has hidden it.
				myProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// 先在网页内后退
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// Only when the WebView has no history left does the key close the activity.
			super.onBackPressed();
		}
	}
}
