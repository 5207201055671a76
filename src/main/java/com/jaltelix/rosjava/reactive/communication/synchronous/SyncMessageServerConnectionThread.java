/*
 * Serves one accepted client. It creates a fresh handler instance, then loops: receive a message,
 * pass it to the handler, wait 100 ms and send the handler's reply. Any Throwable, including a
 * disconnect, ends the loop. The finally block then closes the socket, removes this thread from
 * its server thread's list and closes the socket processor.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

public class SyncMessageServerConnectionThread extends Thread {
	private static final Logger logger = Logger.getLogger(SyncMessageServerConnectionThread.class);

	private SyncMessageServerThread messageServerThread;
	private Socket socket;
	private Class<SyncMessageHandler> syncMessageHandlerClass;
	private SyncMessageSocketProcessor socketProcessor;

	public SyncMessageServerConnectionThread(SyncMessageServerThread messageServerThread, Socket socket, Class<SyncMessageHandler> syncMessageHandlerClass) {
		System.out.println( "New Connection created.. Client Socket = ["+socket+"]" );

		this.messageServerThread = messageServerThread;
		this.socket = socket;
		this.syncMessageHandlerClass = syncMessageHandlerClass;

		this.socketProcessor = new SyncMessageSocketProcessor( socket );
	}

	public void run() {
		executeProcedure();
	}

	private void executeProcedure() {
		try {
			// If the handler class can't be instantiated, the catch below ends the connection
			// before any message is read.
			SyncMessageHandler syncMessageHandler = syncMessageHandlerClass.newInstance();

			while( true ) {
				String message = socketProcessor.receiveMessage();
				System.out.println( "Message = ["+message+"]" );
				String responseXML = syncMessageHandler.execute( message );
				System.out.println( "responseXML = ["+responseXML+"]" );

				Thread.sleep(100);

				socketProcessor.sendMessage(responseXML);
			}			// endof while

		} catch(Throwable e){
			logger.error("Socket("+socket+") is disconnected..");
			logger.error("Thread("+this+") is terminated..");

			e.printStackTrace();

		} finally {
			try {
				if( socket != null )
					socket.close();

			} catch (IOException e){
				e.printStackTrace();
			}

			// Removing itself keeps the server's list to live connections, so the server's stopRun
			// only stops those.
			messageServerThread.removeMessageServerHandler(this);
			socketProcessor.closeSocket();
		}
	}

	public void stopRun() {
		socketProcessor.closeSocket();
		this.stop();
	}
}
