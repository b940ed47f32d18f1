package net.evrorio.android.sdk.task;

import android.os.Handler;
import android.os.Looper;

public class TaskDispatcher {
	/**
	 * Runs the task on the main thread: now when called there, else as soon as it is free.
	 */
	public static void execute(Runnable task) {
		// Running inline on the main thread keeps the task in order with the caller's later steps.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
