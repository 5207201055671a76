package com.jaltelix.rosjava.reactive.communication.synchronous;

import static org.junit.Assert.*;

import org.junit.Test;

public class SyncMessagingTest {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void aClientStartedRightAfterItsServerGetsEachReply() throws Throwable {
		// A few servers, since a client that comes too early is refused only some of the time.
		for (int port = 5113; port < 5118; port++) {
			SyncMessageServer server = new SyncMessageServer(port, (Class) TestSyncMessageHandler.class);
			server.start();
			SyncMessageClient client = new SyncMessageClient("127.0.0.1", port);
			assertNull(client.callRemoteMethod("not started"));
			client.start();
			assertEquals("one", client.callRemoteMethod("one"));
			assertEquals("two", client.callRemoteMethod("two"));
			client.stop();
			server.stop();
		}
	}
}
