/*
 * Vertical letter index whose list is built once in the constructor, either from the
 * comma-separated letters saved under GlobalUtil.INITIAL in the default preferences or from a
 * built-in set. A touch maps the finger's y to a letter, shows it in the attached TextView and
 * scrolls the attached ListView to that letter's section; release or cancel hides the TextView.
 * The list's adapter must implement SectionIndexer, since it is cast to one on every touch.
 */
package com.drabenia.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabenia.gps.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条。字母取登录时保存的 initial("!," + 各线路首字符 + ",#")，
 * 没有时用 ! A-Z #。触摸某个字母时在 TextView 中显示该字母，并把列表滚到以它开头的第一项。
 */
public class SideBar extends View {

	private List<String> letters = new ArrayList<String>();
	private TextView mDialogText;
	private ListView mListView;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once at construction, so letters saved later only appear in a newly created bar.
		String initial = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(GlobalUtil.INITIAL, "");
		if (!TextUtils.isEmpty(initial)) {
			for (String s : initial.split(",")) {
				// 线路首字符比较时会转大写，这里也用大写，并去掉重复的
				s = s.trim().toUpperCase();
				if (s.length() > 0 && !letters.contains(s)) {
					letters.add(s);
				}
			}
		} else {
			letters.add("!");
			for (char c = 'A'; c <= 'Z'; c++) {
				letters.add(String.valueOf(c));
			}
			letters.add("#");
		}
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		mDialogText = textView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice of the bar's height.
		float itemHeight = (float) getHeight() / letters.size();
		// 字号取 14sp 与每格高度的较小者
		paint.setTextSize(Math.min(14 * getResources().getDisplayMetrics().scaledDensity, itemHeight * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < letters.size(); i++) {
			// ascent is negative, so half of (itemHeight - ascent - descent) puts the baseline
			// where the glyphs sit centered in their slice.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letters.get(i), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// y is scaled to a slot: with 28 letters on a 560-pixel bar, y 110 gives 110 / 560 * 28 =
		// 5.5, cut to index 5, the sixth letter.
		int index = (int) (event.getY() / getHeight() * letters.size());
		// Clamped because a drag can continue above or below the bar, giving y outside 0 to
		// height.
		if (index < 0) {
			index = 0;
		} else if (index >= letters.size()) {
			index = letters.size() - 1;
		}
		String letter = letters.get(index);
		if (mDialogText != null) {
			mDialogText.setText(letter);
			mDialogText.setVisibility(View.VISIBLE);
		}
		if (mListView != null) {
			SectionIndexer indexer = (SectionIndexer) mListView.getAdapter();
			// Only the first character is passed; the char widens to int, so the adapter receives
			// its character code as the section number.
			int position = indexer.getPositionForSection(letter.charAt(0));
			// A result of -1 leaves the list where it is.
			if (position != -1) {
				mListView.setSelection(position);
			}
		}
		return true;
	}
}
