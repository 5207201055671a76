/*
 * Accepts clients for the synchronous server. The constructor binds the port, and run then accepts
 * connections one after another. For each one it starts a SyncMessageServerConnectionThread and
 * tracks it in a Vector, which those threads remove themselves from when they end. stopRun stops
 * every tracked connection, closes the server socket and stops this thread; run also calls it once
 * an accept fails.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SyncMessageServerThread extends Thread {
	private static final Logger logger = Logger.getLogger(SyncMessageServerThread.class);

	private String hostIPAddress;
	private int openPort;
	private Class<SyncMessageHandler> syncMessageHandlerClass;
	private ServerSocket serverSocket;

	/**
	 * A Vector, whose methods are synchronized, because connection threads remove themselves from
	 * their own threads while this thread adds to it.
	 */
	private Vector<SyncMessageServerConnectionThread> messageServerConnectionVector;

	public SyncMessageServerThread(String hostIPAddress, int openPort, Class<SyncMessageHandler> syncMessageHandlerClass) {
		this.hostIPAddress = hostIPAddress;
		this.openPort = openPort;
		this.syncMessageHandlerClass = syncMessageHandlerClass;

		this.messageServerConnectionVector = new Vector<SyncMessageServerConnectionThread>();
		// The port is bound before the thread starts, so a client may connect as soon as start() returns.
		openServerSocket();
	}

	public void run() {
		// If the port could not be bound, run() returns at once and nothing is accepted.
		if( serverSocket != null ) {
			try {
				while( true ) {
					acceptConnection();
				}

			} catch(Exception e) {
				logger.error("Error.."+e);

			} finally {
				stopRun();
			}
		}
	}

	private boolean openServerSocket() {
		boolean openSuccess = false;

		try {
			// ServerSocket(int) listens on all local addresses.
			serverSocket = new ServerSocket( openPort );
			openSuccess = true;

			logger.info("Sync Message Server Started.. ("+hostIPAddress+":"+openPort+")");

		} catch(IOException e) {
			logger.error("port("+openPort+") can't be used. Already used.");
		}

		return openSuccess;
	}

	private void acceptConnection() throws IOException {
		// accept blocks until a client connects; closing serverSocket from stopRun makes it throw,
		// which ends the loop in run.
		SyncMessageServerConnectionThread messageServerConnectionThread = new SyncMessageServerConnectionThread( this, serverSocket.accept(), syncMessageHandlerClass);
		messageServerConnectionThread.start();

		this.addMessageServerHandler(messageServerConnectionThread);
	}

	private void addMessageServerHandler(SyncMessageServerConnectionThread messageServerConnectionThread) {
		messageServerConnectionVector.addElement( messageServerConnectionThread );
	}

	public boolean removeMessageServerHandler(SyncMessageServerConnectionThread messageServerConnectionThread) {
		boolean returnStatus = messageServerConnectionVector.removeElement( messageServerConnectionThread );
		logger.info("messageServerConnectionVector Size = "+messageServerConnectionVector.size());

		return returnStatus;
	}

	synchronized public void stopRun() {
		// Removes from the front until the list is empty rather than iterating over it, since
		// connection threads may remove entries from the Vector at the same time.
		while( messageServerConnectionVector.isEmpty() == false ) {
			SyncMessageServerConnectionThread messageServerConnectionThread = messageServerConnectionVector.remove(0);
			messageServerConnectionThread.stopRun();
			logger.trace("SyncMessageServerConnectionThread["+messageServerConnectionThread+"] stoped..");
		}

		if( serverSocket != null ) {
			try { 
				logger.trace("ServerSocket close..");

				serverSocket.close();
				this.stop();

			} catch(IOException e) {
				logger.error("Error.."+e);
				e.printStackTrace();
			}
		}
	}
}
