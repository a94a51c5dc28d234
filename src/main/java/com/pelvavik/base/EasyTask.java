/*
 * Lightweight task base: execute runs the pre-step, hands doInBackground to a pool of four shared
 * threads, then posts the result back to the main thread. Subclasses reach their owner through
 * caller.
 */
package com.pelvavik.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * onPreExecute runs on the caller's thread, doInBackground on a shared worker, onPostExecute on
 * the main thread.
 */
public abstract class EasyTask<Caller, Params, Progress, Result> {
	/**
	 * Shared by all tasks and by direct addTask callers such as the image loader, so at most four
	 * background jobs run at once and the rest queue.
	 */
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(4);

	protected Caller caller;

	public EasyTask(Caller caller) {
		this.caller = caller;
	}

	public void onPreExecute() {
	}

	public abstract Result doInBackground(Params... params);

	public void onPostExecute(Result result) {
	}

	public void execute(final Params... params) {
		onPreExecute();
		addTask(new Runnable() {
			@Override
			public void run() {
				// If this throws, the worker job ends and onPostExecute is never called.
				final Result result = doInBackground(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}

	public static void addTask(Runnable task) {
		WORKERS.execute(task);
	}
}
