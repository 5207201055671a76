/*
 * Runs forever on its own thread, taking messages from the receiving queue in arrival order and
 * handing each to the handler.
 */
package com.jaltelix.rosjava.reactive.communication;

import org.apache.log4j.Logger;

public class MessageReceiverDispatcherThread extends Thread{
	private static final Logger logger = Logger.getLogger(MessageReceiverDispatcherThread.class);
	private MessageQueue   receivingMessageQueue;
	private MessageHandler receivingMessageHandler;
	
	public MessageReceiverDispatcherThread(MessageQueue   receivingMessageQueue,
										   MessageHandler receivingMessageHandler){
		this.receivingMessageQueue   = receivingMessageQueue;
		this.receivingMessageHandler = receivingMessageHandler;
	}
	
	@Override
	public void run(){
		while(true){
			try{
				/// 메시지 큐에 메시지가 도착할 때까지 기다린 후 메시지 큐로부터 제거후 메시지 반환
				Message message = receivingMessageQueue.dequeue();
				// Exceptions from the handler are logged and the loop continues, so one bad
				// message doesn't stop dispatching.
				receivingMessageHandler.execute(message);
			}catch(Exception e){
				logger.error("Exception.."+e);
			}
		}
	}
}
