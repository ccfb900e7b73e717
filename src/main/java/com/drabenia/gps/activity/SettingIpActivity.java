/*
 * Lets the user edit the saved server address and port, kept in default shared preferences under
 * ipport with a string resource as the fallback. onCreate loads that value and initView splits it
 * into the two fields. The OK handler writes the joined value back, passes it to AppContext, calls
 * ServerUrl.setUrls and leaves the screen.
 */
package com.drabenia.gps.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

public class SettingIpActivity extends BaseActivity {
	private EditText et_ip, et_port;
	private SharedPreferences sp;
	String ipport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingip);
		// Any exception while reading the preference or wiring the views is only printed; views
		// not yet wired by then get no listeners.
		try {
			sp = PreferenceManager
					.getDefaultSharedPreferences(SettingIpActivity.this);
			ipport = sp.getString("ipport", getResources().getString(
					R.string.Ip_shenzhen_xi));
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		et_ip = (EditText) findViewById(R.id.et_ip);
		et_port = (EditText) findViewById(R.id.et_port);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The first two ':' segments fill the address field and a third, if present, fills the
		// port, so "a:b:c" shows "a:b" and "c". An address saved without ':' is shown as it is.
		int ipPortstrNum = ipport.split(":").length;
		et_ip.setText(ipPortstrNum > 1 ? ipport.split(":")[0] + ":" + ipport.split(":")[1] : ipport);
		if (ipPortstrNum > 2)
			et_port.setText(ipport.split(":")[2]);
		else
			et_port.setText("");
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String stringip = et_ip.getText().toString();
				String stringport = et_port.getText().toString();
				if (TextUtils.isEmpty(stringip)) {
					ShowDialogOrToastUtil.showShortToast(SettingIpActivity.this,
							et_ip.getHint().toString());
				} else if (TextUtils.isEmpty(stringport)) {
					// An empty port stores the address text alone. commit writes synchronously, so
					// the value is persisted before the screen closes.
					SharedPreferences.Editor e = sp.edit();
					e.putString("ipport", stringip);
					e.commit();
					AppContext.setIp_Port(stringip);
					ServerUrl.setUrls();
					onBackPressed();
				} else {
					SharedPreferences.Editor e = sp.edit();
					e.putString("ipport", stringip + ":" + stringport);
					e.commit();
					AppContext.setIp_Port(stringip + ":" + stringport);
					ServerUrl.setUrls();
					onBackPressed();
				}
			}
		});
	}

}
