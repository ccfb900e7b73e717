/*
 * Shows system toasts, a toast built from the common_toast layout, and a progress dialog, all
 * bound to the Context passed in.
 */
package com.drabenia.gps.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.gps.activity.shenxi.R;

/**
 * 提示框和进度框
 */
public class ShowDialogOrToastUtil {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 自定义样式(common_toast)的长提示，显示在屏幕下方
	 */
	public static void showLongToastUser(Context context, String msg) {
		// The layout must contain a TextView with id toast_text, which receives the message.
		View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		text.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		// Centered horizontally and raised 100 pixels above the bottom edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}

	/**
	 * 显示并返回进度框，调用者负责dismiss
	 */
	public static ProgressDialog showProgressDialog(Context context, String title,
			String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		// With cancelable false the back key cannot close the dialog, so the caller's dismiss is
		// the only way it goes away.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
