package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread: onPreExecute runs at once, doInBackground on one background thread
 * shared by all tasks in the order they were executed, then onPostExecute on the main thread.
 */
public abstract class BackgroundTask {
	public enum TaskStatus {
		PENDING, RUNNING, FINISHED
	}

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public volatile TaskStatus status = TaskStatus.PENDING;

	public final void execute(Void... params) {
		this.status = TaskStatus.RUNNING;
		onPreExecute();
		final Handler mainThread = new Handler(Looper.getMainLooper());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground();
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
						status = TaskStatus.FINISHED;
					}
				});
			}
		});
	}

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();
}
