/*
 * Controls the lifecycle of one SyncMessageServerThread. start creates it, which binds the port,
 * and then launches it. stop shuts it and its tracked connections down and clears the field so
 * that start works again. restart is stop followed by start.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class SyncMessageServer {
	private static final Logger logger = Logger.getLogger(SyncMessageServer.class);

	private String hostIPAddress;
	private int openPort;
	private Class<SyncMessageHandler> syncMessageHandlerClass;
	private SyncMessageServerThread messageServerThread;

	/**
	 * Each connection creates its own handler through newInstance, so the class needs an
	 * accessible no-argument constructor.
	 */
	public SyncMessageServer(int openPort, Class<SyncMessageHandler> syncMessageHandlerClass) {
		ProxySelector.setDefault(null);

		this.openPort = openPort;
		this.syncMessageHandlerClass = syncMessageHandlerClass;

		try{
			// This address only appears in the server thread's start-up log line.
			this.hostIPAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			this.hostIPAddress = "127.0.0.1";
		}
	}

	public void start() {
		if( messageServerThread == null ) {
			messageServerThread = new SyncMessageServerThread( hostIPAddress, openPort, syncMessageHandlerClass );
			messageServerThread.start();

		} else logger.info("Sync Message Server already started.."); 
	}

	public void stop() {
		if( messageServerThread == null ) {
			logger.info("Sync Message Server already stopped.."); 

		} else {
			messageServerThread.stopRun();
			messageServerThread = null;
		}
	}

	public void restart() {
		try {
			logger.info("Restart Sync Message Server..");
			this.stop();
			this.start();

		} catch(Throwable e){
			logger.error("Error = ["+e+"]");
			e.printStackTrace();
		}
	}
}
