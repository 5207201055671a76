/*
 * JUnit 3 tests of message exchange over the loopback address. Each SenderThread owns a
 * MessageManager on its own port and sends the numbers 0 to 99 as message contents to a
 * destination. As the handler, it also adds every received content to totalCounter, so the
 * expected totals follow from 0+1+...+99 = 4950. Each test uses its own ports, so the tests don't
 * clash on bound ports.
 */
package com.jaltelix.rosjava.reactive.communication;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class MessageTestCase extends TestCase {

	public MessageTestCase(String pName) {
		super(pName);
	}

	private class SenderThread extends Thread implements MessageHandler {
		private MessageManager messageManager;
		private String destinationIPAddress;
		private int destinationPort;
		private long totalCounter;

		public SenderThread(int openPort, String destinationIPAddress, int destinationPort) {
			this.messageManager = new MessageManager(this, openPort);
			this.destinationIPAddress = destinationIPAddress;
			this.destinationPort = destinationPort;
		}

		/**
		 * Synchronized because += on a long is a read-modify-write, and calls from more than one
		 * thread would otherwise lose additions.
		 */
		public synchronized void execute(Message receivedMessage) {
			this.totalCounter += Long.parseLong( receivedMessage.getMessageContent() );
		}

		public void run() {
			for( int inx=0; inx < 100; inx++ ) {
				Message message = new Message(destinationIPAddress, destinationPort, inx+"", "", "");
				messageManager.sendMessage(message);

				try {
					// Spaces the 100 sends 20 ms apart, which takes about two seconds per sender.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void testChangeMessage() throws InterruptedException {
		SenderThread senderThread1 = new SenderThread( 5011, "127.0.0.1", 5012 );
		SenderThread senderThread2 = new SenderThread( 5012, "127.0.0.1", 5011 );

		senderThread1.start();
		senderThread2.start();

		senderThread1.join();
		senderThread2.join();

		assertEquals( senderThread1.totalCounter, 4950 );
		assertEquals( senderThread2.totalCounter, 4950 );
	}

	public void testMultipleSender() throws InterruptedException {
		SenderThread receiverThread = new SenderThread( 5021, "127.0.0.1", 5022 );
		SenderThread senderThread1 = new SenderThread( 5022, "127.0.0.1", 5021 );
		SenderThread senderThread2 = new SenderThread( 5023, "127.0.0.1", 5021 );
		SenderThread senderThread3 = new SenderThread( 5024, "127.0.0.1", 5021 );

		senderThread1.start();
		senderThread2.start();
		senderThread3.start();

		senderThread1.join();
		senderThread2.join();
		senderThread3.join();

		// Three senders each deliver 4950, so the total is 3 × 4950 = 14850; receiverThread is
		// never started, so it only receives.
		assertEquals( receiverThread.totalCounter, 14850 );
	}

	public void testSelfTransfer() throws InterruptedException {
		SenderThread senderThread = new SenderThread( 5031, "127.0.0.1", 5031 );

		senderThread.start();

		senderThread.join();

		assertEquals( senderThread.totalCounter, 4950 );
	}
	
	public void testDestinationDead() throws InterruptedException {
		SenderThread senderThread = new SenderThread( 5041, "127.0.0.1", 5042 );	// 5042번은 가동되고 있지 않음
		
		senderThread.start();

		senderThread.join();

		// Nothing sends to port 5041, so the total stays 0.
		assertEquals( senderThread.totalCounter, 0 );
	}

	public static void main(String[] args) throws InterruptedException {
		TestRunner.run(MessageTestCase.class);
	}
}
