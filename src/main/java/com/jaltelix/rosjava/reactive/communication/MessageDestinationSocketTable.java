/*
 * Keeps one Socket per address-and-port key. Every method is synchronized on the table, so
 * lookups, replacement and the bulk close cannot interleave. put replaces an existing entry
 * without closing the old socket, while initialize closes and removes them all.
 */
package com.jaltelix.rosjava.reactive.communication;

import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class MessageDestinationSocketTable{
	private static final Logger logger = Logger.getLogger(MessageDestinationSocketTable.class);
	private Hashtable<String, Socket> socketTable = new Hashtable<String, Socket>();
	
	public synchronized int size(){
		return socketTable.size();
	}

	public synchronized boolean containsKey(String ipAddressAndPort){
		return socketTable.containsKey(ipAddressAndPort);
	}

	public synchronized Socket get(String ipAddressAndPort){
		if(socketTable.containsKey(ipAddressAndPort)){
			return socketTable.get(ipAddressAndPort);
		}
		return null;
	}
	
	public synchronized void put(String ipAddressAndPort, Socket socket){
		if(socketTable.containsKey(ipAddressAndPort)){
			socketTable.remove(ipAddressAndPort);
		}
		socketTable.put(ipAddressAndPort, socket);
	}

	public synchronized Socket remove(String ipAddressAndPort){
		logger.debug("===============================================");
		logger.debug("Remove Closed Socket..("+ipAddressAndPort+")");
		logger.debug("===============================================");
		return socketTable.remove(ipAddressAndPort);
	}

	/**
	 * Each socket is removed before it is closed, and an IOException from one close is logged
	 * without stopping the loop, so the table always ends empty.
	 */
	public synchronized void initialize(){
		Enumeration<String> keys = socketTable.keys();
		while(keys.hasMoreElements()){
			try{
				String ipAddressAndPort = keys.nextElement();
				Socket socket = socketTable.remove(ipAddressAndPort);
				socket.close();
				logger.trace(socket+" Closed..");
			}catch (IOException e){
				logger.error("Error = "+e);
			}
		}
	}
	
	public synchronized void showAllTable(){
		Enumeration<String> keys = socketTable.keys();
		logger.debug("socketTable.size() = "+socketTable.size());
		while(keys.hasMoreElements()){
			String ipAddressAndPort = keys.nextElement();
			logger.debug(ipAddressAndPort+"'s socket = "+
			             socketTable.get(ipAddressAndPort));
		}
	}
	
	/**
	 * Returns the first key with the prefix in Hashtable enumeration order, which is unspecified.
	 * When several keys share the prefix, such as one address with two ports, which one comes back
	 * is not fixed; returns null when none match.
	 */
	public synchronized String getKeyStartedWith(String startStr){
		Enumeration<String> keys = socketTable.keys();
		while(keys.hasMoreElements()){
			String ipAddressAndPort = keys.nextElement();
			if(ipAddressAndPort.startsWith(startStr)){
				return ipAddressAndPort;
			}
		}
		return null;
	}
}
