/*
 * Singleton dispatcher that fans a string out to registered listeners. Additions and removals are
 * only queued under the lock and take effect at the start of the next handle call, so a listener
 * added now first hears the message after that one. Removals are applied before additions, so
 * adding and removing the same listener between calls leaves it registered.
 */
package com.jaltelix.rosjava.util.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UtilityMessageListenerFactory {
	private static final UtilityMessageListenerFactory instance = new UtilityMessageListenerFactory();
	public static UtilityMessageListenerFactory getInstance(){return instance;}
	private UtilityMessageListenerFactory(){}
	
	private List<UtilityMessageListener> listenerList = new ArrayList<UtilityMessageListener>();
	private List<UtilityMessageListener> removeList = new ArrayList<UtilityMessageListener>();
	private List<UtilityMessageListener> addList = new ArrayList<UtilityMessageListener>();
	
	private Lock lock = new ReentrantLock();
	
	
	public void addListener(UtilityMessageListener listner){
		
		try{
			lock.lock();
			this.addList.add(listner);
		}finally{
			lock.unlock();
		}
	}
	
	public void removeListener(UtilityMessageListener listner){
		try{
			lock.lock();
			this.removeList.add(listner);
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * Listeners run on the caller's thread while the lock is held; a listener that calls
	 * addListener re-enters the reentrant lock and its change waits for the next call.
	 */
	public synchronized void handle(String data){
		try{
			lock.lock();
			
			// apply pending removals and additions before dispatching
			if(!removeList.isEmpty()){
				for(UtilityMessageListener l:removeList){
					// Removes one occurrence only, so a listener queued twice for addition needs
					// two removals.
					listenerList.remove(l);
				}
			}
			removeList.clear();
			
			if(!addList.isEmpty()){
				for(UtilityMessageListener l:addList){
					listenerList.add(l);
				}
			}
			addList.clear();
			
			
			for(UtilityMessageListener l:this.listenerList){
				l.handleMessage(data);
			}
			
			
		} finally{
			lock.unlock();
		}
		
	}
	
	
	
}
