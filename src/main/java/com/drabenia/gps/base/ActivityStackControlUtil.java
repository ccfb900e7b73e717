/*
 * Lazily created singleton holding registered activities in the order they were added.
 * finishAllActivity finishes them from newest to oldest and then empties the list, and
 * currentActivity returns the most recently added one.
 */
package com.drabenia.gps.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理（单例），退出程序时关闭所有登记过的Activity。
 */
public class ActivityStackControlUtil {

	private static ActivityStackControlUtil instance;
	/**
	 * Holds strong references: an activity stays here until finishActivity or finishAllActivity
	 * removes it.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private ActivityStackControlUtil() {
	}

	public static synchronized ActivityStackControlUtil getActivityStackControlUtil() {
		if (instance == null) {
			instance = new ActivityStackControlUtil();
		}
		return instance;
	}

	/** 入栈 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 从list中删除（Activity自己销毁时调用） */
	public void finishActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有Activity */
	public void finishAllActivity() {
		// The loop finishes the newest activity first. The list is cleared only after the loop, so
		// indices stay valid while it runs.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/** 栈顶Activity，栈为空时返回null */
	public Activity currentActivity() {
		if (activityList.isEmpty()) {
			return null;
		}
		return activityList.get(activityList.size() - 1);
	}
}
