package com.jaltelix.rosjava.reactive.communication;

import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessagingTest {

	@Test
	public void messagesTravelBetweenTwoPortsAndCanBeAnswered() throws Exception {
		final BlockingQueue<Message> atB = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> atA = new LinkedBlockingQueue<Message>();
		MessageManager a = new MessageManager(new MessageHandler() {
			public void execute(Message m) {
				atA.add(m);
			}
		}, 5111);
		final MessageManager[] b = new MessageManager[1];
		b[0] = new MessageManager(new MessageHandler() {
			public void execute(Message m) {
				atB.add(m);
				b[0].sendMessage(new Message(m.getIpAddress(), m.getPort(), "re:" + m.getMessageContent(), "", m.getRequestTag()));
			}
		}, 5112);
		Thread.sleep(500);
		a.sendMessage(new Message("127.0.0.1", 5112, "hello", "req1", ""));
		Message received = atB.poll(10, TimeUnit.SECONDS);
		assertEquals("hello", received.getMessageContent());
		assertEquals(5111, received.getPort());
		Message reply = atA.poll(10, TimeUnit.SECONDS);
		assertEquals("re:hello", reply.getMessageContent());
		assertEquals("req1", reply.getResponseTag());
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
