/*
 * Lists the locally stored waybill lines that belong to the logged-in user and opens a detail
 * screen for the tapped one. onCreate reads every WayBillJsonStrEntity from the inherited db,
 * keeps those whose username matches the stored "user_name", sorts them and binds them to the
 * adapter. The same jsons list backs both the adapter and the click handler, so list positions map
 * straight to entries. Leaving by either back path clears the saved password unless remembering is
 * switched on.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.WayBillJsonStrEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WayBillLineListActivity extends BaseActivity {
	ListView list_view;
	List<WayBillJsonStrEntity> jsons = new ArrayList<WayBillJsonStrEntity>();
	private String username;
	TextView txt_msg;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_waybilllinelist);
		username = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("user_name", "");
		list_view = (ListView) findViewById(R.id.list_view);
		txt_msg = (TextView) findViewById(R.id.txt_msg);
		// Listeners are attached before loading so the title back button works even when the early
		// return below leaves the list without an adapter.
		initClick();
		try {
			List<WayBillJsonStrEntity> js = db
					.findAll(WayBillJsonStrEntity.class);
			// With no stored rows at all, the empty message stays visible and no adapter is set.
			// If rows exist but none match the user, the message is hidden and the list is simply
			// empty.
			if (js == null || js.size() == 0) {
				txt_msg.setVisibility(View.VISIBLE);
				return;
			}
			for (int i = 0; i < js.size(); i++) {
				WayBillJsonStrEntity jse = js.get(i);
				if (username.equals(jse.username)) {
					jsons.add(jse);
				}
			}
			// The entity itself serves as the comparator, so the order comes from its own compare
			// method.
			Collections.sort(jsons, new WayBillJsonStrEntity());
			txt_msg.setVisibility(View.GONE);
			list_view.setAdapter(new WaybillLineAdapter());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// The saved password is blanked unless "is_memory" is true, so the next login must enter
		// it again.
		if (!sp.getBoolean("is_memory", false)) {
			sp.edit().putString("user_pwd", "").commit();
		}
		super.onBackPressed();
	}
	class WaybillLineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jsons.size();
		}

		@Override
		public WayBillJsonStrEntity getItem(int position) {
			return jsons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txt_value;
			// Recycled rows carry their TextView as the tag, which avoids a findViewById on each
			// bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.stringlistadapter, null);
				txt_value = (TextView) convertView.findViewById(R.id.txt_value);
				convertView.setTag(txt_value);
			} else {
				txt_value = (TextView) convertView.getTag();
			}
			txt_value.setText(getItem(position).key + "路");
			return convertView;
		}
	}

	public void initClick() {
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WayBillLineListActivity.this,
						WayBillViewActivity.class);
				// The position indexes jsons directly because the adapter shows that same list in
				// the same order.
				intent.putExtra("lineNo", jsons.get(position).key);
				intent.putExtra("visible", 0);
				startActivity(intent);
			}
		});
		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title button goes through onBackPressed so it gets the same password
						// clearing as the back key.
						onBackPressed();
					}
				});

	}
}
