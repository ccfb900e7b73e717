/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.http;

import java.util.concurrent.Callable;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** One asynchronous request: runs its task on a worker thread, then reports to the callback on the main thread. */
public class HttpHandler<T> implements Runnable {
	private final Callable<T> task;
	private final RequestCallBack<T> callBack;

	public HttpHandler(Callable<T> task, RequestCallBack<T> callBack) {
		this.task = task;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		T result = null;
		HttpException error = null;
		try {
			result = task.call();
		} catch (HttpException e) {
			error = e;
		} catch (Exception e) {
			error = new HttpException(e.toString(), e);
		}
		final T r = result;
		final HttpException err = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (err != null) {
					callBack.onFailure(err, err.getMessage());
				} else {
					callBack.onSuccess(new ResponseInfo<T>(null, r, false));
				}
			}
		});
	}
}
