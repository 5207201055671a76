/*
 * Wraps at most one SyncMessageClientThread, which is the connection to a synchronous server.
 * start connects and launches it, stop closes it, and callRemoteMethod and isConnected delegate to
 * it. While no thread exists, those two answer null and false.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

import java.net.ProxySelector;

import org.apache.log4j.Logger;

public class SyncMessageClient {
	private static final Logger logger = Logger.getLogger(SyncMessageClient.class);

	private String serverIPAddress;
	private int connectionPort;
	private SyncMessageClientThread messageClientThread;

	public SyncMessageClient(String serverIPAddress, int connectionPort) {
		// Clears the JVM-wide default proxy selector, which affects every later connection in the
		// process, not just this client's.
		ProxySelector.setDefault(null);

		this.serverIPAddress = serverIPAddress;
		this.connectionPort = connectionPort;
	}

	public void start() throws Exception {
		if( messageClientThread == null ) {
			// The thread's constructor connects at once and rethrows on failure, which leaves the
			// field null so a later start can retry.
			this.messageClientThread = new SyncMessageClientThread( serverIPAddress, connectionPort );
			this.messageClientThread.start();

		} else logger.info("Sync Message Client already started.."); 
	}

	public void stop() {
		if( messageClientThread == null ) {
			logger.info("Sync Message Client already stopped.."); 
		} else {
			this.messageClientThread.stopRun();
			this.messageClientThread = null;
		}
	}

	public String callRemoteMethod(String message) throws Throwable {
		if( this.messageClientThread == null ) {
			logger.info("Sync Message Client Thread is null.."); 
			
			return null;
		} else {
			return this.messageClientThread.callRemoteMethod(message);
		}
	}

	public boolean isConnected() {
		if( this.messageClientThread == null ) {
			logger.info("Sync Message Client Thread is null.."); 
			
			return false;
		} else {
			return this.messageClientThread.isConnected();
		}
	}
}
