package com.drabenia.gps.util;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出程序
 */
public class ExitActivityUtil extends Application {
	
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitActivityUtil instance;
	//单例模式
	public static ExitActivityUtil getInstance(){
		if(null == instance){
			instance = new ExitActivityUtil();
		}
		return instance;
	}
	public void AddActivity(Activity activity){
		activityList.add(activity);
	}
	public void ExitActivity(){
		// This finishes every registered activity and then empties the list, so no finished
		// activity stays held here.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
