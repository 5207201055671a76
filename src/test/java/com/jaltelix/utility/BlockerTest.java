/*
 * Checks that a Blocker holds every take() until release() and then lets all waiting and later
 * callers through for good. It also checks that a second release does no harm, and that a release
 * made before any take opens the gate too.
 */
package com.jaltelix.utility;

import static org.junit.Assert.*;

import com.jaltelix.utility.lock.Blocker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BlockerTest {

	@Test
	public void releaseOpensTheGateForEveryWaiterAndForGood() throws Exception {
		final Blocker blocker = new Blocker();
		final CountDownLatch passed = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			new Thread() {
				public void run() {
					blocker.take();
					passed.countDown();
				}
			}.start();
		}
		// No thread passing within 200 ms shows that take blocks before any release.
		assertFalse(passed.await(200, TimeUnit.MILLISECONDS));
		blocker.release();
		blocker.release();
		assertTrue(passed.await(5, TimeUnit.SECONDS));
		blocker.take();
		blocker.take();

		Blocker early = new Blocker();
		early.release();
		early.take();
	}
}
