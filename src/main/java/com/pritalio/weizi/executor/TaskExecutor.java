/*
 * Shares one eagerly created fixed thread pool, sized to the processor count when the class
 * initializes; execute hands each task to that pool, which queues extra tasks while all threads
 * are busy.
 */
package com.pritalio.weizi.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private ExecutorService executor;
	private static final TaskExecutor instance = new TaskExecutor();

	private TaskExecutor() {
		executor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors());
	}

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
