/*
 * Grid that turns a long press into a drag. The long-press hook marks the pressed item as dragged
 * and dims it; moves then report each new item under the finger to the change listener, and
 * lifting the finger reports the drop position and restores the item. isDragging, dragPosition and
 * dragView are set by startDrag and cleared by stopDrag, and onTouchEvent handles moves itself
 * only between those two calls. The adapter is never reordered here.
 */
package com.drabenia.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可长按拖动的宫格。长按某一项开始拖动，手指移动经过其他项时回调 onChange，
 * 松开时回调 onDragDone(松开处的位置，不在任何项上时为 -1)。
 * 本身不调整数据顺序，由调用方根据按下、松开的位置处理。
 */
public class DragGridView extends GridView {

	/** 拖动开始(true)/结束(false) */
	public interface onDragListener {
		void onDrag(boolean flag);
	}

	/** 手指按下时所在的位置 */
	public interface onDownListener {
		void onDown(int downPostion);
	}

	/** 拖动松开时所在的位置 */
	public interface onDragDoneListener {
		void onDragDone(int donePostion);
	}

	/** 拖动经过另一项时，from 为原位置，to 为新位置 */
	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private onDragListener dragListener;
	private onDownListener downListener;
	private onDragDoneListener dragDoneListener;
	private OnChanageListener changeListener;
	private OnItemLongClickListener longClickListener;

	private boolean isDragging = false;
	// 被拖动项当前所在的位置
	private int dragPosition = INVALID_POSITION;
	// 被抓起的那一项的 view，拖动时半透明显示
	private View dragView;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 长按先交给调用方的监听，再开始拖动；返回 true 使松开时不再触发点击
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (longClickListener != null) {
					longClickListener.onItemLongClick(parent, view, position, id);
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		// The caller's listener is stored and called from the internal long-press hook instead of
		// replacing it, so dragging still starts when callers set their own listener.
		longClickListener = listener;
	}

	public void setOnDragListener(onDragListener listener) {
		dragListener = listener;
	}

	public void setOnDownListener(onDownListener listener) {
		downListener = listener;
	}

	public void setOnDragDoneListener(onDragDoneListener listener) {
		dragDoneListener = listener;
	}

	public void setOnChangeListener(OnChanageListener listener) {
		changeListener = listener;
	}

	private void startDrag(View view, int position) {
		isDragging = true;
		// The adapter position from the long press; later moves compare against this value and
		// overwrite it.
		dragPosition = position;
		dragView = view;
		if (dragView != null) {
			// Half alpha marks the lifted item; stopDrag restores full alpha.
			dragView.setAlpha(0.5f);
		}
		// 拖动期间不让外层列表拦截触摸事件
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (dragListener != null) {
			dragListener.onDrag(true);
		}
	}

	private void stopDrag() {
		isDragging = false;
		dragPosition = INVALID_POSITION;
		if (dragView != null) {
			dragView.setAlpha(1f);
			dragView = null;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		if (dragListener != null) {
			dragListener.onDrag(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// The down position is reported on every touch, dragging or not, before any long press
		// that may start a drag.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && downListener != null) {
			downListener.onDown(pointToPosition(x, y));
		}
		// Until a long press starts a drag, touches go to GridView for normal scrolling and
		// clicks.
		if (!isDragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pos = pointToPosition(x, y);
			// Points off any item, or on the current one, are ignored, so onChange fires once per
			// item entered: moving from item 2 over 3 to 4 gives (2,3) then (3,4).
			if (pos != INVALID_POSITION && pos != dragPosition) {
				if (changeListener != null) {
					changeListener.onChange(dragPosition, pos);
				}
				dragPosition = pos;
			}
			break;
		case MotionEvent.ACTION_UP:
			int done = pointToPosition(x, y);
			// Reported before stopDrag clears the drag state and sends onDrag(false).
			if (dragDoneListener != null) {
				dragDoneListener.onDragDone(done);
			}
			stopDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag without onDragDone, so listeners only get onDrag(false).
			stopDrag();
			break;
		}
		// While dragging, every event is consumed so the grid does not scroll under the finger.
		return true;
	}
}
