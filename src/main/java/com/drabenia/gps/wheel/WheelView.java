/*
 * Draws adapter items around a centre row and turns drags and flings into item changes. Touch
 * moves and Scroller steps both go through scrollItems, which adds pixels to offset and moves
 * currentItem by one item each time offset passes half a row. After a release, computeScroll
 * replays the fling, then runs a short scroll that brings offset back to zero. The adapter must be
 * set before measuring, drawing or setCurrentItem, since each of them reads its item count.
 */
package com.drabenia.gps.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择控件：中间显示当前项，上下各显示两个相邻项；上下拖动或甩动切换当前项，
 * 循环模式下首尾相接。
 */
public class WheelView extends View {

	/** 当前项上方（和下方）显示的项数 */
	private static final int HALF_VISIBLE = 2;

	/** 文字大小(px)，调用方可在显示前修改 */
	public int TEXT_SIZE;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	/** 拖动中不足一项的偏移(px)，向下为正 */
	private int offset;
	private int lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker tracker;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		// 文字为黑/灰色，没有指定背景时用浅色底，在深色对话框里也看得清
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 超出范围时：循环模式取模，否则取最近的端点 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		// With 12 items, index -1 becomes 11 in cyclic mode ((-1 % 12 + 12) % 12) and 0 otherwise,
		// and index 13 becomes 1 or 11; the added count undoes Java's negative remainder.
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int itemHeight() {
		// Rows are 1.5 text sizes tall, e.g. 45 px rows for 30 px text; measuring, drawing and
		// scrolling all use this height.
		return TEXT_SIZE * 3 / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float widest = Math.max(paint.measureText(adapter.getItem(0)),
				paint.measureText(adapter.getItem(adapter.getItemsCount() - 1)));
		int width = (int) widest + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		// Five rows tall: two above the current item, the item itself, and two below.
		int height = itemHeight() * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		int count = adapter.getItemsCount();
		int centerY = getHeight() / 2;
		float x = getWidth() / 2f;
		paint.setTextSize(TEXT_SIZE);
		// 选中行上下的分隔线
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
		// Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
		// centerY; offset shifts every row with the finger.
		float baseline = centerY + offset - (paint.descent() + paint.ascent()) / 2;
		// One row beyond each edge (i from -3 to 3) is drawn too, so text sliding into view during
		// a drag is already there.
		for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), x, baseline + i * h, paint);
		}
	}

	/** 内容移动 dy(px)；每移过半项换到相邻项，非循环时到头停住 */
	private void scrollItems(int dy) {
		int h = itemHeight();
		int count = adapter.getItemsCount();
		// With 45 px rows, offset 0 plus dy 30 gives 30, which is over 22, so the first loop
		// leaves -15 and steps to the previous item; the loops repeat when one dy crosses several
		// items.
		offset += dy;
		while (offset > h / 2 && (cyclic || currentItem > 0)) {
			offset -= h;
			currentItem = currentItem == 0 ? count - 1 : currentItem - 1;
		}
		while (offset < -h / 2 && (cyclic || currentItem < count - 1)) {
			offset += h;
			currentItem = (currentItem + 1) % count;
		}
		// At either end of a non-cyclic wheel, movement past that end is cleared and any fling is
		// stopped.
		if (!cyclic && (currentItem == 0 && offset > 0 || currentItem == count - 1 && offset < 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(y - lastY);
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后按速度继续甩动，停下时对齐到最近一项（见 computeScroll）
			tracker.computeCurrentVelocity(1000);
			lastY = 0;
			// Velocity is in pixels per second; the fling starts at y 0, which is why lastY was
			// reset, and its vertical bounds are effectively unlimited.
			scroller.fling(0, 0, 0, (int) tracker.getYVelocity(), 0, 0, -1000000, 1000000);
			tracker.recycle();
			tracker = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - lastY);
			lastY = y;
			// When the fling ends between items, a scroll of -offset starts from 0 to centre the
			// nearest item; e.g. offset 15 scrolls back 15 px, and lastY resets to match the new
			// start.
			if (scroller.isFinished() && offset != 0) {
				lastY = 0;
				scroller.startScroll(0, 0, 0, -offset);
			}
			invalidate();
		}
	}
}
