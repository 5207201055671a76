/*
 * Unbounded FIFO between threads; dequeue waits on this object's monitor until an item exists.
 */
package com.jaltelix.rosjava.reactive.communication;

import java.util.Vector;

import org.apache.log4j.Logger;

public class MessageQueue{
	private static final Logger logger = Logger.getLogger(MessageQueue.class);
	private Vector<Message> messageVector = new Vector<Message>();

	public synchronized void enqueue(Message message){
		// Notifying before adding still works: the woken thread cannot resume until this
		// synchronized method returns, and by then the item is in.
		notify();
		messageVector.add(message);
	}
	public synchronized Message dequeue(){
		while(messageVector.size() == 0){
			try{
				// An interrupt is logged and the wait resumes, so interrupting does not unblock a
				// waiting thread.
				wait();
			}catch(InterruptedException e){
				logger.error("Interrupted.. e="+e);
			}
		}
		return messageVector.remove(0);
	}
	
	public synchronized int size(){
		return messageVector.size();
	}
	
}
