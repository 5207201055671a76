/*
 * Runs a ROS node that subscribes to the behavior state topic and, when a message reports
 * INIT_STATE, releases a Blocker that waitOnReady takes, so a caller can wait for the behavior
 * node to reach that state. The single instance comes from getInstance and is started through
 * RosNodeExecutor.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.BehaviorRos_State_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class BehaviorReadyUtility extends AbstractNodeMain {
	
	private static final BehaviorReadyUtility __INSTANCE = new BehaviorReadyUtility();
	
	public static BehaviorReadyUtility getInstance(){
		return __INSTANCE;
	}
	
	private BehaviorReadyUtility(){
		
	}

	@Override
	public GraphName getDefaultNodeName() {
		// The current time in milliseconds is appended, so nodes started in different milliseconds
		// get different names.
		return GraphName.of("BehaviorReadyUtility" + System.currentTimeMillis());
	}

	private Subscriber<BehaviorRos_State_Msg> __stateSubscriber = null;
	private Blocker blocker = new Blocker();
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		__stateSubscriber = connectedNode.newSubscriber("/behavior_winros/state", "cir_msgs/BehaviorRos_State_Msg");
		__stateSubscriber.addMessageListener(new MessageListener<cir_msgs.BehaviorRos_State_Msg>(){
			@Override
			public void onNewMessage(BehaviorRos_State_Msg msg) {
				if (msg.getState().equals("INIT_STATE")){
					blocker.release();
				}
			}});
		
	}

	public void waitOnReady(){
		// A fresh Blocker is installed on each call, so the listener releases the one this call
		// takes, and a release made before the call lands on the old object.
		blocker = new Blocker();
		blocker.take();
	}
	public static void main(String[] args){
        RosNodeExecutor.execute(BehaviorReadyUtility.getInstance());		
	}	
}
