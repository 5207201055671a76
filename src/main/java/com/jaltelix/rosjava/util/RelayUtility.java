/*
 * Publishes string commands on the /daejeon_replay/command topic from a singleton ROS node.
 * Running the node calls onStart, which creates the publisher, and pubCommand then uses that
 * publisher, so pubCommand only works once onStart has run. main starts the node, waits 3 s for it
 * to connect, and then sends CHANNEL_1_ON.
 */
package com.jaltelix.rosjava.util;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Publisher;
import org.ros.node.topic.Subscriber;

public class RelayUtility extends AbstractNodeMain {

	private static RelayUtility __INSTANCE = new RelayUtility();
	
	public static RelayUtility getInstance() {
		return __INSTANCE;
	}
	
	private RelayUtility() {
	}
	
	@Override
	public GraphName getDefaultNodeName() {
		// The current time in milliseconds is appended so that each launch registers under a
		// different node name.
		return GraphName.of("RelayUtility" + System.currentTimeMillis());
	}

	private Subscriber<std_msgs.String> __stateSubscriber = null;
	private Publisher<std_msgs.String> __command_publisher = null;
	private Blocker blocker = new Blocker();
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		__command_publisher = connectedNode.newPublisher("/daejeon_replay/command", "std_msgs/String");
		
	}
	
	public void pubCommand(String cmd) {

		// __command_publisher stays null until onStart assigns it, so a call made before then
		// throws a NullPointerException here.
		std_msgs.String temp = __command_publisher.newMessage();
		temp.setData(cmd);
		__command_publisher.publish(temp);
		
	}
	public static void main(String args[]) {
	    RosNodeExecutor.execute(RelayUtility.getInstance());
	    
	    try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	    
	    System.out.println("started");
	    RelayUtility.getInstance().pubCommand("CHANNEL_1_ON");
	    System.out.println("published!!");
	}
}
