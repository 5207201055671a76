/*
 * Runs a ROS node that watches /devicenode/robot_state. On INIT_FINISHED it passes
 * DEVICENODE::INIT_FINISHED to the shared listener factory and releases a Blocker, which
 * waitOnInitDevicenode takes so a caller can wait for the device node to finish its
 * initialisation. Other states are ignored.
 */
package com.jaltelix.rosjava.util;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.lock.Blocker;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class DeviceNodeUtility extends AbstractNodeMain {
	
	private static final DeviceNodeUtility __INSTANCE = new DeviceNodeUtility();

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("DeviceNodeUtility" + System.currentTimeMillis());
	}
	
	public static DeviceNodeUtility getInstance(){
		return __INSTANCE;
	}
	
	private DeviceNodeUtility(){
		
	}

	private Subscriber<std_msgs.String> __stateSubscriber = null;
	private Blocker blocker = new Blocker();
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		__stateSubscriber = connectedNode.newSubscriber("/devicenode/robot_state", "std_msgs/String");
		__stateSubscriber.addMessageListener(new MessageListener<std_msgs.String>(){
			@Override
			public void onNewMessage(std_msgs.String msg) {
				if (msg.getData().equals("INIT_FINISHED")){
					UtilityMessageListenerFactory.getInstance().handle("DEVICENODE::" + msg.getData());
					// Released on each INIT_FINISHED message, and the blocker is never replaced,
					// so a release made before waitOnInitDevicenode is on the same object that
					// method takes.
					blocker.release();
				}
				
				
			}});
		
		
	}

	public void waitOnInitDevicenode(){
		blocker.take();
	}
	
	public static void main(String[] args){
        RosNodeExecutor.execute(DeviceNodeUtility.getInstance());
		
	}	

}
