/*
 * Queues commands on one worker thread, so they run in send order; shutdownNow interrupts the
 * running one and drops the queued ones.
 */
package com.elvivia.kipasef.apicom;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network commands one after another, off the main thread.
 */
public class Dispatcher {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void dispatch(Command command) {
		executor.execute(command);
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
