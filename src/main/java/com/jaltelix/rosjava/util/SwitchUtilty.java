/*
 * Singleton ROS node that subscribes to the start-button trigger topic and passes each message's
 * text on to the shared UtilityMessageListenerFactory as "SWITCH::<data>"; onStart releases the
 * Blocker once the listener is registered.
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

public class SwitchUtilty extends AbstractNodeMain{
	private static final  SwitchUtilty __INSTANCE = new SwitchUtilty();
	public static SwitchUtilty getInstance() {
		return __INSTANCE;
	}
	
	private SwitchUtilty() {
	}
	
	// Interface
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix keeps node names distinct between starts.
		return GraphName.of("SwitchUtilty"+System.currentTimeMillis());
	}
	
	private Subscriber<std_msgs.String> __stateSubscriber = null;
	private Blocker blocker = new Blocker();
	
	// init.
	@Override
	public void onStart(final ConnectedNode connectedNode) {
		this.__stateSubscriber = connectedNode.newSubscriber("/start_button_ros/trigger", "std_msgs/String");
		this.__stateSubscriber.addMessageListener(new MessageListener<std_msgs.String>() {
			@Override
			public void onNewMessage(std_msgs.String msg) {
				System.out.println("on switch message");
				// The prefix lets shared listeners tell switch events from the "SSL::" and "VR::"
				// messages of the other utilities.
				UtilityMessageListenerFactory.getInstance().handle("SWITCH::" + msg.getData());
			}
		});
		
		
		// Released only after the subscriber and its listener are set up, marking onStart as
		// finished.
		this.blocker.release();
	}
	
	
	public static void main(String[] args) {
		RosNodeExecutor.execute(SwitchUtilty.getInstance());
		
		
	}
}
