/*
 * Tests the synchronous message layer end to end. A server on port 5011 answers through
 * TestSyncMessageHandler while three clients each make 100 round-trip calls in turn. A second test
 * starts a lone client against the same port and checks the exception text only if the start
 * fails.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class SyncMessageTestCase extends TestCase {
	public SyncMessageTestCase(String testName) {
		super(testName);
	}

	public void testTransferMessage() throws Throwable {
		SyncMessageServer server = null;
		SyncMessageClient cli1 = null, cli2 = null, cli3 = null;
		int port_int = 5011;
		long startTime = 0L;
		
		// The handler is loaded by class name and cast unchecked, because the server takes a
		// handler class rather than an instance.
		server = new SyncMessageServer(port_int, (Class<SyncMessageHandler>) Class.forName("com.jaltelix.rosjava.reactive.communication.synchronous.TestSyncMessageHandler"));
		server.start();
		
		cli1 = new SyncMessageClient("127.0.0.1", port_int);
		cli2 = new SyncMessageClient("127.0.0.1", port_int);
		cli3 = new SyncMessageClient("127.0.0.1", port_int);
		cli1.start();
		cli2.start();
		cli3.start();
		
		for (int inx = 0; inx < 100; inx++) {
			startTime = System.currentTimeMillis();
			// The call succeeds only because the handler returns its input, so each reply must
			// equal the string sent.
			assertEquals(cli1.callRemoteMethod("client1"), "client1");
			assertEquals(cli2.callRemoteMethod("client2"), "client2");
			assertEquals(cli3.callRemoteMethod("client3"), "client3");
			System.out.println(inx + "'s time = " + (System.currentTimeMillis() - startTime) + "(ms)");
		}
		
		cli1.stop();
		cli2.stop();
		cli3.stop();
		
		server.stop();
	}

	public void testServerDead() {
		SyncMessageClient cli1 = null;

		cli1 = new SyncMessageClient("127.0.0.1", 5011);
		try {
			cli1.start();
		} catch (Exception e) {
			assertEquals(e.toString(), "java.net.ConnectException: Connection refused: connect");
		}
	}

	public static void main(String[] args) throws InterruptedException {
		TestRunner.run(SyncMessageTestCase.class);
	}
}
