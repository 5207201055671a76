package com.jaltelix.rosjava.reactive.communication.synchronous;

import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Logger;

/**
 * Owns one socket. This thread reads responses while callers send requests and poll for the reply.
 */
public class SyncMessageClientThread extends Thread {
	private static final Logger logger = Logger.getLogger(SyncMessageClientThread.class);

	private Socket socket;
	private SyncMessageSocketProcessor socketProcessor;

	private volatile boolean responseArrived;
	private volatile String responseMessage;

	public SyncMessageClientThread(String serverIPAddress, int connectionPort) throws Exception {
		try {
			socket = new Socket( serverIPAddress , connectionPort );

			socketProcessor = new SyncMessageSocketProcessor( socket );

		} catch(Exception e) {
			logger.error( "serverIPAddress:Port = ["+serverIPAddress+":"+connectionPort+"]" );
			logger.error( "Error.. "+e );
			throw e;
		}
	}

	public void run() {
		handleServerResponse();
	}

	private void handleServerResponse() {
		try {
			while( true ) {
				responseMessage = socketProcessor.receiveMessage();
				// Each received message overwrites the previous one, so only the latest response
				// is kept.
				responseArrived = true;				
			}

		} catch(Exception e){
			logger.trace("Socket("+socket+") is disconnected..");
			logger.trace("Thread("+this+") is terminated..");

		} finally {
			// Any read failure ends the thread and closes the socket.
			socketProcessor.closeSocket();
		}
	}

	/**
	 * Blocks the caller with no time limit, checking every 50 ms, until the response arrives or
	 * the connection is gone. The flag and response are shared, so only one call at a time fits
	 * this design.
	 */
	public String callRemoteMethod(String message) throws Throwable {
		// Reset before sending so an earlier response is not returned for this request.
		responseArrived = false;
		responseMessage = null;

		socketProcessor.sendMessage( message );

		// Poll until the receiving thread stores the response, or ends because the connection dropped
		while( responseArrived == false && isAlive() ) {
			try{
				Thread.sleep(50);
			} catch(InterruptedException ie) {}
		}
		if( responseArrived == false )
			throw new SocketException("Socket("+socket+") is disconnected..");

		return new String(responseMessage);
	}

	public void stopRun() {
		socketProcessor.closeSocket();
		this.stop();
	}

	public boolean isConnected() {
		if( socket.isConnected() == true && socketProcessor.isConnected() == true )
			return true;
		else
			return false;
	}
}
