/*
 * Wires the message layer together. Received messages flow from a listening receiver thread and
 * its per-connection readers into one queue, which a dispatcher thread drains into the supplied
 * handler. Outgoing messages are only queued here and handed to the sender thread. All threads
 * start in the constructor, so handling may begin before it returns.
 */
package com.jaltelix.rosjava.reactive.communication;

import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class MessageManager{
	private static final Logger logger = Logger.getLogger(MessageManager.class);
	
	private String                         hostIPAddress;
	private int                            openPort;
	private MessageQueue                   receivingMessageQueue;
	private MessageQueue                   sendingMessageQueue;
	private MessageHandler                 receivingMessageHandler;
	private MessageReceiverThread          messageReceiverThread;
	private MessageReceiverDispatcherThread  messageReceiverDispatcherThread;
	private MessageSenderThread            messageSenderThread;
	
	public MessageManager(MessageHandler receivingMessageHandler, int openPort){
		// Clears the JVM-wide default ProxySelector, which affects every connection in the
		// process, not only these.
		ProxySelector.setDefault(null);
		/// param
		this.receivingMessageHandler = receivingMessageHandler;
		this.openPort                = openPort;
		
		/// make message queue
		receivingMessageQueue = new MessageQueue();
		sendingMessageQueue   = new MessageQueue();
		
		
		try{
			hostIPAddress = InetAddress.getLocalHost().getHostAddress();
		}catch(UnknownHostException e){
			// The loopback fallback keeps construction going when the local host name cannot be
			// resolved.
			hostIPAddress = "127.0.0.1";
		}
		
		activateMessageReceiver();
		activateMessageSender();
	}

	private void activateMessageReceiver(){
		messageReceiverThread = new MessageReceiverThread(hostIPAddress, 
		                                                    openPort, 
		                                                    receivingMessageQueue,
		                                                    this);
		messageReceiverThread.start();
		
		messageReceiverDispatcherThread = new MessageReceiverDispatcherThread(receivingMessageQueue,
																			   receivingMessageHandler);
		messageReceiverDispatcherThread.start();
	}
	
	private void activateMessageSender(){
		messageSenderThread = new MessageSenderThread(hostIPAddress, openPort, sendingMessageQueue);
		messageSenderThread.start();
	}

	/**
	 * Stops the old receiver's reader threads and closes its server socket, then starts a fresh
	 * receiver on the same port feeding the same queue. Messages already queued still reach the
	 * handler, and the dispatcher thread is not restarted. Any Throwable is logged instead of
	 * propagating.
	 */
	public void initializeMessageReceiver(){
		try{
			logger.trace("MessageReceiverThread Initialize..");
			messageReceiverThread.stopRun();
			messageReceiverThread = new MessageReceiverThread(hostIPAddress, 
			                                                    openPort, 
			                                                    receivingMessageQueue,
			                                                    this);
			messageReceiverThread.start();
		}catch( Throwable e ){
			logger.error("Error = ["+e+"]");
			e.printStackTrace();
		}
	}
	
	public void initializeMessageSender(){
		messageSenderThread.initialize();
	}

	/**
	 * Returns right after queuing; delivery is left to the sender thread.
	 */
	public void sendMessage(Message message){
		sendingMessageQueue.enqueue(message);
	}
	
	public void closeReceiverConnection(String hostAddress){
		messageSenderThread.closeReceiverConnection(hostAddress);
	}
}
