package com.jaltelix.utility.lock;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot gate: take() waits until release() has been called once, and returns at once from
 * then on. A release before any take counts, and later releases change nothing.
 */
public class Blocker {

	private final CountDownLatch latch = new CountDownLatch(1);

	public void take() {
		boolean interrupted = false;
		while (true) {
			try {
				latch.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}

	public void release() {
		latch.countDown();
	}
}
