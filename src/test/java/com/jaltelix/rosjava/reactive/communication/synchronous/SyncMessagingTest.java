/*
 * Tests the blocking request/reply layer: a SyncMessageServer with a handler class answers a
 * SyncMessageClient on loopback, a call fails when the peer closes without replying, and
 * SyncMessageSocketProcessor moves a file's bytes between the two ends of one socket pair. Each
 * client must be started before its calls are answered, and it is stopped before its server.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;

import org.junit.Test;

public class SyncMessagingTest {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void aClientStartedRightAfterItsServerGetsEachReply() throws Throwable {
		// A few servers, since a client that comes too early is refused only some of the time.
		for (int port = 5113; port < 5118; port++) {
			// The raw Class cast is what the unchecked and rawtypes suppression on the method
			// covers.
			SyncMessageServer server = new SyncMessageServer(port, (Class) TestSyncMessageHandler.class);
			server.start();
			SyncMessageClient client = new SyncMessageClient("127.0.0.1", port);
			// Before start() the client returns null instead of throwing or blocking.
			assertNull(client.callRemoteMethod("not started"));
			client.start();
			// The handler echoes the request text, so each reply equals what was sent.
			assertEquals("one", client.callRemoteMethod("one"));
			assertEquals("two", client.callRemoteMethod("two"));
			client.stop();
			server.stop();
		}
	}

	@Test(timeout = 10000)
	public void aCallEndsWhenTheServerDrops() throws Throwable {
		// Port 0 takes any free port. The thread accepts one connection, reads a single byte and
		// closes it without answering, so the pending call must end with a SocketException, and
		// the timeout turns a hang into a failure.
		final ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (Socket s = server.accept()) {
				s.getInputStream().read();
			} catch (IOException e) {
			}
		}).start();
		SyncMessageClient client = new SyncMessageClient("127.0.0.1", server.getLocalPort());
		client.start();
		try {
			client.callRemoteMethod("anyone there?");
			fail("the server closed without a reply");
		} catch (SocketException expected) {
		}
		client.stop();
		server.close();
	}

	@Test
	public void aReceivedFileIsSavedUnderTheGivenName() throws Exception {
		// The zero byte in the middle checks that bytes after it are still carried.
		byte[] bytes = { 1, 2, 3, 0, 5 };
		File sent = File.createTempFile("sent", ".bin");
		sent.deleteOnExit();
		Files.write(sent.toPath(), bytes);
		File saved = new File(sent.getPath() + ".saved");
		saved.deleteOnExit();
		// a and b are the two ends of one loopback connection: the connect completes before
		// accept() because the listen backlog holds it.
		try (ServerSocket server = new ServerSocket(0); Socket a = new Socket("127.0.0.1", server.getLocalPort()); Socket b = server.accept()) {
			new SyncMessageSocketProcessor(a).sendFile(sent.getPath());
			assertArrayEquals(bytes, new SyncMessageSocketProcessor(b).receiveFile(saved.getPath()));
		}
		// The received bytes are both returned and written under the given name.
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
	}
}
