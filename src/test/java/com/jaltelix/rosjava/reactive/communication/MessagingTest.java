/*
 * Exercises the asynchronous message layer. Two MessageManager instances listen on local ports
 * 5111 and 5112 and exchange 300 requests and their replies, each handler feeding a blocking queue
 * that the test drains. B's handler answers every message through its own manager, so B must be
 * reachable from inside its handler before anything arrives. A second test checks that a Message
 * survives conversion to its wire string and back, and that a no-argument Message is empty.
 */
package com.jaltelix.rosjava.reactive.communication;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessagingTest {

	@Test
	public void messagesSentBackToBackAllArriveOnceAndAreAnswered() throws Exception {
		final BlockingQueue<Message> atB = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> atA = new LinkedBlockingQueue<Message>();
		MessageManager a = new MessageManager(new MessageHandler() {
			public void execute(Message m) {
				atA.add(m);
			}
		}, 5111);
		// A one-element array lets the anonymous handler reach the manager that is only assigned
		// after construction, since the handler cannot read a local that is still being
		// initialised.
		final MessageManager[] b = new MessageManager[1];
		b[0] = new MessageManager(new MessageHandler() {
			public void execute(Message m) {
				atB.add(m);
				b[0].sendMessage(new Message(m.getIpAddress(), m.getPort(), "re:" + m.getMessageContent(), "", m.getRequestTag()));
			}
		}, 5112);
		// Gives both managers time to start listening before the sends begin.
		Thread.sleep(500);
		for (int i = 0; i < 300; i++)
			a.sendMessage(new Message("127.0.0.1", 5112, "hello" + i, "req" + i, ""));
		Set<String> received = new HashSet<String>();
		Set<String> replies = new HashSet<String>();
		for (int i = 0; i < 300; i++) {
			Message m = atB.poll(10, TimeUnit.SECONDS);
			// B sees the sender's listening port 5111, so a reply addressed with m.getPort() goes
			// back to A.
			assertEquals(5111, m.getPort());
			// Set.add returns false on a repeat, so any message arriving twice at B fails here.
			assertTrue(received.add(m.getMessageContent()));
			Message reply = atA.poll(10, TimeUnit.SECONDS);
			assertEquals("re:hello", reply.getMessageContent().replaceAll("\\d", ""));
			// B copies the request tag into the reply's response tag. For "req42", substring(3)
			// gives "42", so the content must be "re:hello42", tying each reply to its own
			// request.
			assertEquals(reply.getMessageContent(), "re:hello" + reply.getResponseTag().substring(3));
			assertTrue(replies.add(reply.getMessageContent()));
		}
		// After 300 distinct arrivals, nothing else may reach B within half a second.
		assertNull(atB.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void wireFormatRoundTrips() {
		Message m = new Message(new Message("10.0.0.1", 7, "body", "rq", "rs").toString());
		assertEquals("10.0.0.1", m.getIpAddress());
		assertEquals(7, m.getPort());
		assertEquals("body", m.getMessageContent());
		assertEquals("rq", m.getRequestTag());
		assertEquals("rs", m.getResponseTag());
		assertTrue(new Message().isEmpty());
	}
}
