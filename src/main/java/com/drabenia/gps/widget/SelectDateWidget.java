/*
 * Builds a popup of wheels whose selection becomes a formatted date, written to a TextView or
 * handed to a fragment. The constructor inflates the layout, parses the target's current text with
 * the pattern to seed each wheel the layout contains, and wires submit and cancel to onClick.
 * selected reads the wheels back into a Calendar, which onClick formats with the same pattern.
 * Wheels missing from the layout are skipped both when seeding and when reading, so one class
 * serves layouts with fewer wheels.
 */
package com.drabenia.gps.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.fragment.GatherFragment;
import com.drabenia.gps.wheel.NumericWheelAdapter;
import com.drabenia.gps.wheel.WheelView;

/**
 * 日期选择弹窗（年/月/日滚轮），确定后把 yyyy-MM-dd 写进目标 TextView。
 * 内含一个 PopupWindow 而不是继承它：继承后调用方的 showAtLocation(findViewById(..),..)
 * 会与 PopupWindow 的隐藏重载 showAtLocation(IBinder,..) 产生歧义。
 */
public class SelectDateWidget implements View.OnClickListener {

	/** 滚轮 id 与对应的 Calendar 字段；布局里没有的滚轮跳过 */
	private static final int[] IDS = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second };
	/**
	 * Position i ties IDS, FIELDS, FIRST and LAST together, so all four arrays must keep the same
	 * order.
	 */
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
	/** 各滚轮第一项、最后一项的 Calendar 值（Calendar.MONTH 从 0 起） */
	private static final int[] FIRST = { 1900, 0, 1, 0, 0, 0 };
	private static final int[] LAST = { 2100, 11, 31, 23, 59, 59 };

	private final PopupWindow popup;
	private final TextView target;
	private final String pattern;
	private final WheelView[] wheels = new WheelView[IDS.length];
	private GatherFragment fragment;

	/** type 是调用方的起/止标记，两种都同样选日期 */
	public SelectDateWidget(Context context, TextView target, int type) {
		this(context, target, R.layout.select_date_layout, "yyyy-MM-dd");
	}

	/** 在线率用：选好的日期交给 fragment.getOnline，标签文字由 fragment 自己更新 */
	public SelectDateWidget(Context context, GatherFragment fragment, TextView target, String flag) {
		this(context, target, 0);
		this.fragment = fragment;
	}

	protected SelectDateWidget(Context context, TextView target, int layout, String pattern) {
		this.target = target;
		this.pattern = pattern;
		View view = LayoutInflater.from(context).inflate(layout, null);
		// 初始值取目标里已有的时间，解析不了就用现在
		Calendar now = Calendar.getInstance();
		try {
			// Surrounding spaces are trimmed before parsing, and parsing uses the same pattern
			// that onClick formats with.
			now.setTime(new SimpleDateFormat(pattern).parse(target.getText().toString().trim()));
		} catch (ParseException e) {
			// 保持当前时间
		}
		for (int i = 0; i < IDS.length; i++) {
			wheels[i] = (WheelView) view.findViewById(IDS[i]);
			if (wheels[i] == null) {
				continue;
			}
			// Calendar months run 0–11 while the wheel shows 1–12, so only the month adapter's
			// range shifts by one; item indexes stay Calendar value minus FIRST.
			int shift = FIELDS[i] == Calendar.MONTH ? 1 : 0;
			wheels[i].setAdapter(new NumericWheelAdapter(FIRST[i] + shift, LAST[i] + shift, i == 0 ? null : "%02d"));
			// Every wheel except the year wraps around.
			wheels[i].setCyclic(i != 0);
			// Example: March is MONTH 2, so item 2 (shown as 03); year 2024 is item 124.
			wheels[i].setCurrentItem(now.get(FIELDS[i]) - FIRST[i]);
		}
		view.findViewById(R.id.submit).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点弹窗外面即关闭
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			String date = new SimpleDateFormat(pattern).format(selected().getTime());
			if (fragment != null) {
				fragment.getOnline(date);
			} else {
				target.setText(date);
			}
		}
		// Submit and cancel both close the popup.
		popup.dismiss();
	}

	/** 滚轮上选中的时间；日超过该月天数时取月末，没有的滚轮为 0 */
	private Calendar selected() {
		Calendar c = Calendar.getInstance();
		// The day can be clamped correctly only because IDS lists year and month before it, and
		// getActualMaximum depends on both.
		c.clear();
		for (int i = 0; i < IDS.length; i++) {
			if (wheels[i] != null) {
				int value = wheels[i].getCurrentItem() + FIRST[i];
				if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
					// Example: February 2023 with day 31 on the wheel gives min(31, 28) = 28.
					value = Math.min(value, c.getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				c.set(FIELDS[i], value);
			}
		}
		return c;
	}
}
