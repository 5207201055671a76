/*
 * Runs a ROS node that drives a building-block service: build calls /building_block/build and sets
 * runningFlag, and waitFinished waits on a lock condition until a message on
 * /building_block/finish, or a failed call, clears the flag. Messages on /building_block/ment are
 * passed to the shared listener factory with a BBM:: prefix. build first takes a Blocker that
 * onStart releases once the client and subscribers are set up. runningFlag is shared between
 * caller threads and ROS listener threads, and it is written under finishLock.
 */
package com.jaltelix.rosjava.util;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.lock.Blocker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

import std_srvs.EmptyRequest;
import std_srvs.EmptyResponse;

public class BuildingBlockUtility extends AbstractNodeMain{
	
	private static BuildingBlockUtility __INSTANCE = new BuildingBlockUtility();
	/**
	 * Bounds each single wait in waitFinished to 60000 ms, that is 60 s; the loop re-checks
	 * runningFlag after each wait, so this does not cap the total wait.
	 */
	private final static long __DEF_FINISH_TIME_OUT = 60000;

	public static BuildingBlockUtility getInstance(){
		return __INSTANCE;
	}
	
	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("BuildingBlockUtility" + System.currentTimeMillis());
	}

	private BuildingBlockUtility(){
		
	}	
	

	/**
	 * True from the moment a build call is issued until a finish message arrives or the call
	 * fails.
	 */
	private boolean runningFlag = false;
	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();
	private Subscriber<std_msgs.String> __ment_subscriber;
	private Subscriber<std_msgs.String> __fnish_subscriber;
	private ServiceClient<EmptyRequest, EmptyResponse> __build_service_client;
	
	private Blocker blocker = new Blocker();
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		

        try {
			__build_service_client = connectedNode.newServiceClient("/building_block/build", "std_srvs/Empty");

		} catch (ServiceNotFoundException e) {
			// On failure the client stays null, and build then returns early.
			e.printStackTrace();
		}		
		
		__ment_subscriber  = connectedNode.newSubscriber("/building_block/ment", "std_msgs/String");
		__ment_subscriber.addMessageListener(new MessageListener<std_msgs.String>(){
			@Override
			public void onNewMessage(std_msgs.String msg) {
				String id= msg.getData();
				System.out.println(" id "+ id);
				// An id of 42 is handed on as BBM::42.
				UtilityMessageListenerFactory.getInstance().handle("BBM::" + id);	
			}});		
		
		__fnish_subscriber  = connectedNode.newSubscriber("/building_block/finish", "std_msgs/String");
		__fnish_subscriber.addMessageListener(new MessageListener<std_msgs.String>(){
			@Override
			public void onNewMessage(std_msgs.String msg) {
				try{
					finishLock.lock();
					// Clearing the flag and signalling under the lock wakes waitFinished, whose
					// loop then sees false and returns.
					runningFlag = false;
					finishCondition.signalAll();
				}finally{
					finishLock.unlock();
				}
			}});
		
		// Released even when the service was not found, so build does not wait forever and instead
		// returns on the null client.
		blocker.release();
	}
	
	public void build() {
		System.out.println(("[BuildingBlockUtility] : build"));
		
		blocker.take();
		// The build service was not found at start: nothing is built.
		if(__build_service_client == null)
			return;
		
		EmptyRequest request = __build_service_client.newMessage();
		
		// Quick check without the lock; if a build is already running, the call does nothing.
		if(!runningFlag){
			try{
					finishLock.lock();
					// Checked again under the lock, in case another thread started a build.
					if(runningFlag)
						return;
					__build_service_client.call(request,new ServiceResponseListener<EmptyResponse>(){
			
						@Override
						public void onSuccess(EmptyResponse response) {
							System.out.println("\t - std_srvs.EmptyResponse onSuccess ");
						}
			
						@Override
						public void onFailure(RemoteException e) {
							System.out.println("std_srvs.EmptyResponse onFailure ");
							e.printStackTrace();
							// No finish message follows a failed call, so the build ends here.
							try{
								finishLock.lock();
								runningFlag = false;
								finishCondition.signalAll();
							}finally{
								finishLock.unlock();
							}
						}
					});
					// Set while the lock is still held, so a failure callback on another thread
					// waits for the unlock and clears the flag only after it has been set.
					runningFlag = true;
			}finally{
				finishLock.unlock();
			}
		}
	}	
		
	public void waitFinished(){
		try{
			finishLock.lock();
			// Looping on the flag means a spurious wakeup or a timed-out wait re-checks it; with
			// no build running the method returns at once.
			while(runningFlag){
				finishCondition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);			
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}finally{
			finishLock.unlock();
		}
	}
	
	public static void main(String[] args){

        // Starts the node, sleeps 2 s to let it connect, then issues a single build.
        RosNodeExecutor.execute(BuildingBlockUtility.getInstance());
		
		try {
			
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		BuildingBlockUtility.getInstance().build();		
	}	
	
}
