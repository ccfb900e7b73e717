/*
 * Reuses the date popup with the six-wheel time layout and a pattern with seconds, which both
 * seeds the wheels and formats the result.
 */
package com.drabenia.gps.widget;

import android.content.Context;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;

/**
 * 日期时间选择弹窗（年/月/日/时/分/秒滚轮），确定后把 yyyy-MM-dd HH:mm:ss 写进目标 TextView。
 */
public class SelectTimeWidget extends SelectDateWidget {

	public SelectTimeWidget(Context context, TextView target) {
		super(context, target, R.layout.select2_time_layout, "yyyy-MM-dd HH:mm:ss");
	}
}
