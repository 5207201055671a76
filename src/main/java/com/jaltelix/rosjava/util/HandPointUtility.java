/*
 * Runs a single ROS node that drives a remote hand-point tracker and forwards its readings. When
 * the node starts, onStart builds clients for the start and stop services and subscribes to the
 * hand-axis topic. Every incoming message is copied into a HandPointData, wrapped in a
 * ServiceEventData of type HandTraceData and passed to ServiceServerFactory. handTraceStart and
 * handTraceStop each call blocker.take() before using the clients, which pairs with the
 * blocker.release() that onStart reaches only after the clients exist. main launches the shared
 * instance, sleeps 2 s and then requests a start.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.HandPoint_HandAxis_Msg;
import cir_msgs.HandPoint_Start_SrvRequest;
import cir_msgs.HandPoint_Start_SrvResponse;
import cir_msgs.HandPoint_Stop_SrvRequest;
import cir_msgs.HandPoint_Stop_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.handpoint.HandPointData;
import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;
import com.jaltelix.utility.lock.Blocker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

public class HandPointUtility extends AbstractNodeMain{
	
	/*
	 		[TOPIC] === Hand_Position Tracking
 	*/
       
    private static HandPointUtility __INSTANCE = new HandPointUtility();
    private Logger __logger = Logger.getLogger(HandPointUtility.class);
    /**
     * Shared by onStart, which releases it once the clients are built, and by the two service
     * calls, which take it before using them.
     */
    private Blocker blocker = new Blocker();
	    
    public static HandPointUtility getInstance()
    {
        return __INSTANCE;
    }
    
    
	/**
	 * These stay null until a pass of the onStart loop succeeds; handTraceStart and handTraceStop
	 * dereference them, so they depend on the blocker ordering.
	 */
	private ServiceClient<HandPoint_Start_SrvRequest,HandPoint_Start_SrvResponse> __trace_start_service = null;
	private ServiceClient<HandPoint_Stop_SrvRequest,HandPoint_Stop_SrvResponse> __trace_stop_service = null;
	private Subscriber<HandPoint_HandAxis_Msg> __trace_status_subscriber;
    @Override
    public GraphName getDefaultNodeName() {
    	// The millisecond suffix gives each launch its own graph name, e.g. a launch at
    	// millisecond 12345 is named HandPositionUtility12345.
    	return GraphName.of("HandPositionUtility"+System.currentTimeMillis());
    }
    
    
	/**
	 * Read only by waitFinished, while finishLock is held.
	 */
	private boolean runningFlag = false;
	/**
	 * 60 000 ms is the longest single await in waitFinished before it wakes and rechecks
	 * runningFlag.
	 */
	private static final long __DEF_FINISH_TIME_OUT = 60 * 1000;
	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();	
    private HandPointUtility()
    {
    }
    
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				// Either lookup can throw ServiceNotFoundException, which skips the rest of the
				// block. The subscriber below is therefore created and given its listener only on
				// a pass where both clients were built, and the break that follows ends the loop,
				// so the listener is added once.
				__trace_start_service = connectedNode.newServiceClient("/HandPointNode/HandPointStartSrv", "cir_msgs/HandPoint_Start_Srv");
				__trace_stop_service = connectedNode.newServiceClient("/HandPointNode/HandPointStopSrv", "cir_msgs/HandPoint_Stop_Srv");
			
				__trace_status_subscriber = connectedNode.newSubscriber("/HandPointNode/HandAxisMsg", "cir_msgs/HandPoint_HandAxis_Msg");    
				__trace_status_subscriber.addMessageListener(new MessageListener<HandPoint_HandAxis_Msg>() {
				
					@Override
					public void onNewMessage(HandPoint_HandAxis_Msg msg) {

				        // Unpacks both user flags and all twelve coordinates (two users, two
				        // hands, x/y/z) so they can be handed positionally to HandPointData, where
				        // argument order matters.
				        boolean flag_user1 = msg.getFlagUser1();
				        boolean flag_user2 = msg.getFlagUser2();
				        int user1_lefthand_x = msg.getUser1LefthandX();
				        int user1_lefthand_y = msg.getUser1LefthandY();
				        int user1_lefthand_z = msg.getUser1LefthandZ();
				        int user1_righthand_x = msg.getUser1RighthandX();
				        int user1_righthand_y = msg.getUser1RighthandY();
				        int user1_righthand_z = msg.getUser1RighthandZ();
			        
				        int user2_lefthand_x = msg.getUser2LefthandX();
				        int user2_lefthand_y = msg.getUser2LefthandY();
				        int user2_lefthand_z = msg.getUser2LefthandZ();
				        int user2_righthand_x = msg.getUser2RighthandX();
				        int user2_righthand_y = msg.getUser2RighthandY();
				        int user2_righthand_z = msg.getUser2RighthandZ();
			        
				        // Console trace of the right-hand coordinates of both users; left hands
				        // and flags are not printed.
				        System.out.println("User1"+"  ( "+user1_righthand_x+" , "+user1_righthand_y+" , "+user1_righthand_z+")  "+"( "+user2_righthand_x+" , "+user2_righthand_y+" , "+user2_righthand_z+")");
			        
						HandPointData traceData = new HandPointData(flag_user1, flag_user2, user1_lefthand_x, user1_lefthand_y, user1_lefthand_z, user1_righthand_x, user1_righthand_y, user1_righthand_z, 
								user2_lefthand_x, user2_lefthand_y, user2_lefthand_z, user2_righthand_x, user2_righthand_y, user2_righthand_z);
						// Tagged as HandTraceData so the event can be told apart; handle runs
						// inside this listener call, before the next message is delivered to it.
						ServiceEventData data = new ServiceEventData(ServiceEventData.ServiceEventType.HandTraceData);
						data.setData(traceData);
						ServiceServerFactory.getInstance().handle(data);
					}
				});
				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			try {
				// An interrupt here is printed and the loop keeps retrying; catching the exception
				// clears the thread's interrupt status.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only after the loop breaks, that is, once both clients and the subscriber exist.
		blocker.release();
		
	}
	
	
	public void handTraceStart()
	{
		// Paired with the release at the end of onStart; the start client used below is null until
		// onStart has built it.
		blocker.take();
		__logger.info("[HandPointUtility] : handTraceStart");
		System.out.println("[HandPointUtility] : humanTraceStart : ");
		HandPoint_Start_SrvRequest request = __trace_start_service.newMessage();
		// Asynchronous call: this method returns without waiting, and the listener only logs the
		// outcome; the response content is never read.
		__trace_start_service.call(request, new ServiceResponseListener<HandPoint_Start_SrvResponse>()
		{

			@Override
			public void onSuccess(HandPoint_Start_SrvResponse response) {
				__logger.debug("\t - HandPoint_Start_SrvResponse onSuccess ");
				System.out.println("\t - HandPoint_Start_SrvResponse onSuccess ");
			}

			@Override
			public void onFailure(RemoteException e) {
				__logger.debug("\t - HandPoint_Start_SrvResponse onFailure ");
				System.out.println("\t - HandPoint_Start_SrvResponse onFailure ");
				e.printStackTrace();
			}
			
		});
	}
	
	public void handTraceStop()
	{
		// Same ordering rule as handTraceStart, since the stop client is also built in onStart
		// before the blocker is released.
		blocker.take();
		__logger.info("[HandPointUtility] : handTraceStop");
		System.out.println("[HandPointUtility] : handTraceStop : ");
		HandPoint_Stop_SrvRequest request = __trace_stop_service.newMessage();
		// As with the start call, a failure is logged and printed here and never reaches the
		// caller.
		__trace_stop_service.call(request, new ServiceResponseListener<HandPoint_Stop_SrvResponse>()
		{

			@Override
			public void onSuccess(HandPoint_Stop_SrvResponse response) {
				__logger.debug("\t - HandPoint_Stop_SrvResponse onSuccess ");
				System.out.println("\t - HandPoint_Stop_SrvResponse onSuccess ");
			}

			@Override
			public void onFailure(RemoteException e) {
				__logger.debug("\t - HandPoint_Stop_SrvResponse onFailure ");
				System.out.println("\t - HandPoint_Stop_SrvResponse onFailure ");
				e.printStackTrace();
			}
			
		});
		
		
	}
	
	
	public void waitFinished()
	{
		try {
			try {
				// The await loop must hold finishLock; await gives it up while waiting and takes
				// it back before returning.
				finishLock.lock();
				// Loops rather than waiting once, so a wake-up from the 60 s timeout or a spurious
				// signal just rechecks runningFlag. The method returns only when the flag is false
				// or the thread is interrupted.
				while (runningFlag) {

					__logger.debug("waitFinished...");
					finishCondition.await(__DEF_FINISH_TIME_OUT,TimeUnit.MILLISECONDS);

				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the finally below still unlocks.
				e.printStackTrace();
			}				
		} finally{
			finishLock.unlock();
		}
	}
	
	public static void main(String[] args) {

		// Passes the singleton, so the instance whose onStart builds the clients is the same one
		// handTraceStart uses below.
		RosNodeExecutor.execute(HandPointUtility.getInstance());
		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
		
		HandPointUtility.getInstance().handTraceStart();
		
		
	}
}
