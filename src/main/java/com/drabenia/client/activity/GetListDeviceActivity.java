/*
 * Lists devices grouped by line in an expandable list and opens the video screen for a tapped
 * device. onCreate resets the shared session and device data, starts the login timer behind a
 * progress dialog and builds the handler. A state callback with code 2 and a non-empty device id
 * posts what 1, which copies the line and device lists from DeviceDataInfo into the adapter and
 * stops the timer. onDestroy stops the heartbeat, closes and clears the shared session and stops
 * the login timer.
 */
package com.drabenia.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.drabenia.client.client.Client;
import com.drabenia.client.info.BaseInfo;
import com.drabenia.client.info.DeviceDataInfo;
import com.drabenia.client.receive.ReceiveMessage;
import com.drabenia.client.timer.LoginTimer;
import com.drabenia.client.timer.SendHeartTimer;
import com.drabenia.gps.activity.shenxi.R;

import java.util.ArrayList;
import java.util.List;

public class GetListDeviceActivity extends Activity
{
	private ExpandableListView lvList;// 下拉列表
	private CameraAdapter adapter;
	/**
	 * Index of the one expanded group, or -1 when none is open.
	 */
	private int sign = -1;// 标记值
	/**
	 * Device ids per group, indexed as group then child, filled by getData.
	 */
	private List<List<String>> list;// 线路编号
	private List<BaseInfo> lineList;
	LoginTimer loginTimer=null;
	ProgressDialog progressDialog;
	Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getdevice_activity);
		
		getViews();
		init();
		progressDialog.setMessage("正在获取设备列表，请稍后...");
		Login();
		handleTask();
	}

	// 重写onResume()方法
	protected void onResume()
	{
		super.onResume();
	}
   
    public void onDestroy() 
	{
		super.onDestroy();
		
		SendHeartTimer.getInstence().stop();
		
		if(Client.session!=null&&Client.session.isConnected())
		{
			Client.session.close(true);
		}
		// Cleared even when it was not connected, so the next screen starts without a session.
		Client.session=null;
		
		if(loginTimer!=null)
		{
			loginTimer.stop();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		// Back dismisses the loading dialog and finishes; onDestroy then releases the session and
		// timers.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			GetListDeviceActivity.this.finish();
			flag=true;
		}
		else 
		{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	private void getViews()
	{
		lvList = (ExpandableListView) findViewById(R.id.listview);
		adapter = new CameraAdapter(list, GetListDeviceActivity.this);// 自定义的ListView适配器
		lvList.setAdapter(adapter);

		lvList.setGroupIndicator(null);// 去掉自带的箭头
		lvList.setCacheColorHint(0);
		lvList.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);

		// 子项监听
		lvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				Intent intent=new Intent(GetListDeviceActivity.this, DisplayMediaActivity.class);
				// The id under the tapped group and child is passed under the key
				// DisplayMediaActivity reads.
				intent.putExtra("device_id_16", list.get(groupPosition).get(childPosition));
				
				GetListDeviceActivity.this.startActivity(intent);
				return true;
			}
		});

		// 分组监听
		lvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id)
			{
				// Keeps at most one group open: tapping the open group collapses it, and tapping
				// another collapses the old one first; e.g. with group 2 open, tapping 5 collapses
				// 2, expands 5 and sets sign to 5.
				if (sign == -1)
				{
					lvList.expandGroup(groupPosition);
					lvList.setSelectedGroup(groupPosition);
					sign = groupPosition;
				}
				else if (sign == groupPosition)
				{
					lvList.collapseGroup(sign);
					sign = -1;
				}
				else
				{
					lvList.collapseGroup(sign);
					lvList.expandGroup(groupPosition);
					lvList.setSelectedGroup(groupPosition);
					sign = groupPosition;
				}
				// Returning true marks the click handled, so the list's own expand toggle does not
				// run on top of the logic above.
				return true;
			}
		});
	}
	
	public void getData()
	{
		// addAll appends, so a second call would list each line twice; the handler calls this only
		// while the dialog is still showing.
		list.addAll(DeviceDataInfo.getInstence().lineNoList);
		lineList.addAll(DeviceDataInfo.getInstence().lineList);
	}

	private void init()
	{
		// Drops any session left from an earlier visit so login starts without an earlier
		// connection.
		if(Client.session!=null&&Client.session.isConnected())
		{
			Client.session.close(true);
			Client.session=null;
		}
		// Clears shared device data so lists built after login hold no entries from an earlier
		// load.
		DeviceDataInfo.getInstence().cameraInfos.clear();
		DeviceDataInfo.getInstence().lineNoList.clear();
		loginTimer=new LoginTimer(GetListDeviceActivity.this);
		progressDialog=new ProgressDialog(GetListDeviceActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		list = new ArrayList<List<String>>();
		lineList = new ArrayList<BaseInfo>();
		
		ReceiveMessage.getInstence().setOnStateListener(new ReceiveMessage.OnStateListener() {
			
			@Override
			public void setOnStateListener(int number,String device_id_back) 
			{
				// A null or empty id is reported as failure; otherwise code 2 signals the list is
				// ready and is handed to the handler as what 1.
				if (TextUtils.isEmpty(device_id_back)) 
				{
					Toast.makeText(GetListDeviceActivity.this, "失败", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					switch (number) 
					{
					case 2:
						handler.sendEmptyMessage(1);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	private void Login()
	{
		progressDialog.show();
		loginTimer.start();
	}

	private void handleTask() 
    {
		handler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 1:
						// Gated on the dialog so only the first ready signal copies the data and
						// stops the timer; later ones do nothing.
						if(progressDialog.isShowing())
						{
							progressDialog.dismiss();
							getData();
							adapter.noty(list, lineList);
							loginTimer.stop();
						}
						
						break;
					default:
						break;
				}
			}
		};
	}
}
