/*
 * Drives a remote face-recognition attention service from a singleton ROS node. onStart keeps
 * trying every 2 s to build a control service client and a subscriber on the finish topic, and it
 * calls blocker.release() once both exist. on, onChair and off each call blocker.take() before
 * they use __controlConn, and then send a request that carries their opname. on and onChair also
 * reset onBlocker and isOnFail. The finish listener or a failed call later sets that result and
 * releases onBlocker, and waitOnFinished waits for this and returns the result.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.RobotAttentionForFaceRecog_Control_SrvRequest;
import cir_msgs.RobotAttentionForFaceRecog_Control_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

public class RobotAttentionUtility extends AbstractNodeMain {

	private static RobotAttentionUtility __INSTANCE = new RobotAttentionUtility();
	
	public static RobotAttentionUtility getInstance() {
		return __INSTANCE;
	}
	
	/**
	 * Assigned in onStart, so it is null until the first attempt that succeeds.
	 */
	private ServiceClient<RobotAttentionForFaceRecog_Control_SrvRequest, RobotAttentionForFaceRecog_Control_SrvResponse>  __controlConn = null;
	private Blocker blocker = new Blocker();
	/**
	 * Replaced by each on or onChair call. The finish listener and the failure callbacks read this
	 * field when they run, so they release whichever instance is current at that moment.
	 */
	private Blocker onBlocker = new Blocker();
	private Subscriber<std_msgs.String> __finish = null;
	/**
	 * Holds the value that waitOnFinished returns. on and onChair set it to true, and a finish
	 * message with other text or a failed call sets it to false.
	 */
	private boolean isOnFail;

	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		boolean isOK = false;
		
		// retry until the control service becomes available
		while(!isOK) {
			try {
				// The client and the subscriber are created in the same try. If the service lookup
				// throws, the subscriber line never runs, and both are built again on the next
				// pass.
				__controlConn = connectedNode.newServiceClient("/robotattentionforfacerecog_winros/control","cir_msgs/RobotAttentionForFaceRecog_Control_Srv");
				__finish = connectedNode.newSubscriber("/robotattentionforfacerecog_winros/finish", "std_msgs/String");
				
				__finish.addMessageListener(new MessageListener<std_msgs.String>() {
					@Override
					public void onNewMessage(std_msgs.String message) {
						System.out.println("/robotattentionforfacerecog_winros/finish : " + message.getData());
						// A "finish" message leaves isOnFail at the true set by on or onChair,
						// and any other text sets it to false. Either way the waiting caller is
						// released.
						if(!message.getData().equals("finish")) isOnFail = false;
						onBlocker.release();
					}
				});	
				
				isOK = true;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
				isOK = false;
			}
			// The loop sleeps only after a failed attempt, so once the service is found it goes
			// straight on to the release.
			if(!isOK) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The release comes after the loop, when __controlConn and __finish have both been
		// assigned.
		blocker.release();
	}
	
	public void on() {
		blocker.take();
		// The new Blocker is created before the request goes out. A finish message or failure that
		// arrives before waitOnFinished is called still releases the instance that waitOnFinished
		// will take.
		onBlocker = new Blocker();
		isOnFail = true;
		RobotAttentionForFaceRecog_Control_SrvRequest request = __controlConn.newMessage();
		request.setOpname("on");
		// The call is asynchronous, so on() returns before any response. A failed call, which no
		// finish message follows, ends the wait with false.
		__controlConn.call(request, new ServiceResponseListener<RobotAttentionForFaceRecog_Control_SrvResponse>() {

			@Override
			public void onFailure(RemoteException e) {
				isOnFail = false;
				onBlocker.release();
			}

			@Override
			public void onSuccess(RobotAttentionForFaceRecog_Control_SrvResponse response) {
				// On success this only logs. The wait ends when a finish message or a failure
				// arrives, not when this response does.
				System.out.println("RobotAttentionForFaceRecog_Control_SrvRequest : on : " + response.getResult());
			}
		});
	}
	
	/**
	 * Works the same way as on(), but sends the opname "onChair".
	 */
	public void onChair() {
		blocker.take();
		onBlocker = new Blocker();
		isOnFail = true;
		RobotAttentionForFaceRecog_Control_SrvRequest request = __controlConn.newMessage();
		request.setOpname("onChair");
		__controlConn.call(request, new ServiceResponseListener<RobotAttentionForFaceRecog_Control_SrvResponse>() {

			@Override
			public void onFailure(RemoteException e) {
				isOnFail = false;
				onBlocker.release();
			}

			@Override
			public void onSuccess(RobotAttentionForFaceRecog_Control_SrvResponse response) {
				System.out.println("RobotAttentionForFaceRecog_Control_SrvRequest : onChair" + response.getResult());
			}
		});
	}
	
	public boolean waitOnFinished() {
		// Call this after on() or onChair(), which install the onBlocker that is taken here and
		// reset the result to true, so that the listener's or a failure's write decides it even
		// when it comes before this wait.
		onBlocker.take();
		
		return isOnFail;
	}
	
	/**
	 * Sends "off" and returns at once. It leaves onBlocker and isOnFail as they are, and a failure
	 * is ignored.
	 */
	public void off() {
		blocker.take();
		RobotAttentionForFaceRecog_Control_SrvRequest request = __controlConn.newMessage();
		request.setOpname("off");
		__controlConn.call(request, new ServiceResponseListener<RobotAttentionForFaceRecog_Control_SrvResponse>() {

			@Override
			public void onFailure(RemoteException e) {
			}

			@Override
			public void onSuccess(RobotAttentionForFaceRecog_Control_SrvResponse response) {
				System.out.println("RobotAttentionForFaceRecog_Control_SrvRequest : off");
			}
		});
		
	}
	
	private RobotAttentionUtility() {
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("RobotAttentionUtility" + System.currentTimeMillis());
	}
	
	/**
	 * The time printed covers only on(), which returns once the request is sent. It does not
	 * include the finish message, because main never calls waitOnFinished.
	 */
	public static void main(String[] args) {

        System.out.println("00000000000");
		RosNodeExecutor.execute(RobotAttentionUtility.getInstance());
        
        try { Thread.sleep(5000); } catch (InterruptedException e2) { e2.printStackTrace(); }
        long start = System.currentTimeMillis();
        RobotAttentionUtility.getInstance().on();
        long end = System.currentTimeMillis();
        
        System.out.println("11111111 : " + (end-start));
        
	}
}
