/*
 * Base activity that, in onCreate, stores itself in the static context field and opens the xUtils
 * database. It adds helpers for toasts, progress dialogs, starting activities with extras, and a
 * pick list that fills an EditText. Subclasses must call super.onCreate before they use context or
 * db.
 */
package com.drabenia.gps.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;

/**
 * 所有Activity的基类：保存当前上下文、本地数据库，并提供提示框、进度框、跳转等公用方法。
 */
public class BaseActivity extends FragmentActivity {

	/** 最近一次创建的Activity，子类直接当Context使用 */
	public static Context context;
	/** 本地数据库（xUtils），离线登录、路单缓存等使用 */
	public DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass overwrites this in onCreate, so it holds the most recently created
		// activity, not necessarily the one on screen.
		context = this;
		db = DbUtils.create(this);
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示并返回一个进度框（可取消），调用者负责dismiss。调用方的 cancelListener 都是 null。
	 */
	public Dialog showProgressDialog(String title, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.show();
		return dialog;
	}

	/**
	 * 带参数跳转到另一个Activity
	 */
	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 弹出列表选择框，选中的一项写入target；写入前把选中项的下标(Integer)设为target的tag，
	 * 供文本监听按下标取配对的值（如司机姓名与工号）
	 */
	public void showListDialog(final EditText target, final String[] items) {
		new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items; for example, choosing the third entry
						// sets the tag to 2 and writes items[2].
						target.setTag(which);
						target.setText(items[which]);
						dialog.dismiss();
					}
				}).show();
	}
}
