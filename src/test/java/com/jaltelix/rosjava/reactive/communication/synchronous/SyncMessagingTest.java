package com.jaltelix.rosjava.reactive.communication.synchronous;

import static org.junit.Assert.*;

import org.junit.Test;

public class SyncMessagingTest {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void eachRequestGetsItsReply() throws Throwable {
		SyncMessageServer server = new SyncMessageServer(5113, (Class) TestSyncMessageHandler.class);
		server.start();
		SyncMessageClient client = new SyncMessageClient("127.0.0.1", 5113);
		assertNull(client.callRemoteMethod("not started"));
		for (int i = 0; ; i++) {
			try {
				client.start();
				break;
			} catch (Exception notBoundYet) {
				if (i == 50)
					throw notBoundYet;
				Thread.sleep(100);
			}
		}
		assertEquals("one", client.callRemoteMethod("one"));
		assertEquals("two", client.callRemoteMethod("two"));
		client.stop();
		server.stop();
	}
}
