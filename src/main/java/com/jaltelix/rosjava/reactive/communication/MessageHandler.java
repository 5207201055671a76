/*
 * Callback that receives each incoming message, one at a time, on the dispatcher thread.
 */
package com.jaltelix.rosjava.reactive.communication;

public interface MessageHandler {
	
	public abstract void execute(Message message);

}
