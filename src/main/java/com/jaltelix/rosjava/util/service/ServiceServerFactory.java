/*
 * Singleton registry that passes each ServiceEventData to its listeners in registration order.
 * addListener skips a listener already present by equals. There is no lock or queue, so changes
 * apply at once.
 */
package com.jaltelix.rosjava.util.service;

import com.jaltelix.rosjava.data.service.ServiceEventData;

import java.util.ArrayList;
import java.util.List;

public class ServiceServerFactory {
	
	private static final ServiceServerFactory instance = new ServiceServerFactory();
	public static ServiceServerFactory getInstance(){return instance;}
	private ServiceServerFactory(){}
	
	private List<ServiceEventListener> listenerList = new ArrayList<ServiceEventListener>();
	
	
	public void addListener(ServiceEventListener listner){
		if(!this.listenerList.contains(listner))this.listenerList.add(listner);
	}
	
	public void removeListener(ServiceEventListener listner){
		
		this.listenerList.remove(listner);
	}
	
	public void handle(ServiceEventData data){
		
		// The list must not change while this loop runs, since the ArrayList iterator then throws
		// ConcurrentModificationException.
		for(ServiceEventListener l:this.listenerList){
			l.handleMessage(data);
		}
	}
	
	
	
	public static void main(String[] args){
		
		new ServiceServerFactory();
		
	}
	
	
}
