/*
 * Drains the outgoing message queue without end and starts a separate dispatcher thread for each
 * message. All dispatchers share the one socket table created here, so connections to a receiver
 * are reused across messages.
 */
package com.jaltelix.rosjava.reactive.communication;

import org.apache.log4j.Logger;

public class MessageSenderThread extends Thread {
	private static final Logger logger = Logger.getLogger(MessageSenderThread.class);

	private String hostIPAddress;
	private int openPort;
	private MessageQueue sendingMessageQueue;
	private MessageDestinationSocketTable destinationSocketTable;

	public MessageSenderThread(String hostIPAddress, int openPort, MessageQueue sendingMessageQueue) {
		this.hostIPAddress = hostIPAddress;
		this.openPort = openPort;
		this.sendingMessageQueue = sendingMessageQueue;

		this.destinationSocketTable = new MessageDestinationSocketTable();
	}

	@Override
	public void run() {
		while( true ) {
			try{
				Message sendingMessage = sendingMessageQueue.dequeue();
				// With one thread per message, the scheduler decides the order in which messages
				// to the same receiver take the table lock, and so the order in which they reach
				// the wire.
				MessageSenderDispatcherThread msdt = new MessageSenderDispatcherThread(hostIPAddress, openPort, sendingMessage, this.destinationSocketTable);
				msdt.start();

			} catch( Exception e ) {
				logger.error( "Exception.."+e );
			}
		}
	}

	public void initialize() {
		this.destinationSocketTable.initialize();
	}

	public void closeReceiverConnection(String hostAddress) {
		String ipAddressAndPort = this.destinationSocketTable.getKeyStartedWith( hostAddress );
		this.destinationSocketTable.showAllTable();
		if( ipAddressAndPort != null )
			this.destinationSocketTable.remove(ipAddressAndPort);
	}
}
