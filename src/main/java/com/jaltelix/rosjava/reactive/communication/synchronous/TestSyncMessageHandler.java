/*
 * Returns each request unchanged, so callers get back what they sent.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

class TestSyncMessageHandler implements SyncMessageHandler {
	@Override
	public synchronized String execute(String input) {
		return input;
	}
}
