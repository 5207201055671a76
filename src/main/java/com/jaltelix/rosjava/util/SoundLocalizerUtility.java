/*
 * Singleton ROS node that listens for sound-localizer angles on a string topic, turns each message
 * into a signed whole-number angle and keeps it in a shared field. It forwards each angle as
 * "SSL::<angle>" to the shared UtilityMessageListenerFactory. Each message also releases the
 * current Blocker, which getAngle takes after installing a fresh one, while getLastAngle reads the
 * field without waiting.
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

public class SoundLocalizerUtility extends AbstractNodeMain{
	private static SoundLocalizerUtility __INSTANCE = new SoundLocalizerUtility();
	public static SoundLocalizerUtility getInstance() {
		return __INSTANCE;
	}
	
	
	private Subscriber<std_msgs.String> __subscriber = null;
	
	private SoundLocalizerUtility() {
	}
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix gives each start a distinct node name.
		return GraphName.of("SoundLocalizerUtility"+System.currentTimeMillis());
	}

	private int __angle = 0;
	private Blocker blocker = new Blocker();
	@Override
	public void onStart(final ConnectedNode connectedNode) {
		this.__subscriber = connectedNode.newSubscriber("/sound_localizer/angle", "std_msgs/String");
		this.__subscriber.addMessageListener(new MessageListener<std_msgs.String>() {
			public void onNewMessage(std_msgs.String msg) {
				__angle = parseDataToAngle(msg.getData());
				System.out.println("SoundLocalizerUtility angle : " + __angle);
				UtilityMessageListenerFactory.getInstance().handle("SSL::" + __angle);
				
				blocker.release();
			}
		});
	}

	/**
	 * Keeps the text between "az" and "ev" and negates it: "az 30 ev 10" loses "az", then "ev 10",
	 * is trimmed to "30" and returns -30. Text there that is not an integer throws
	 * NumberFormatException, which escapes the listener.
	 */
	private static int parseDataToAngle(String data){
		int azIndex = data.indexOf("az");
		String beforeAz = data.substring(0, azIndex+2);
		data = data.replace(beforeAz, "");
		
		int evIndex = data.indexOf("ev");
		String afterEV = data.substring(evIndex, data.length());
		data = data.replace(afterEV, "");
		
		data = data.trim();
		
		// 좌-side는 -값이다. 
		return -1 * Integer.parseInt(data);
	}
	
	/**
	 * 다음 각도 메시지가 올 때까지 기다린다.
	 */
	public int getAngle() {
		// The listener releases whatever Blocker the field holds when a message arrives, so the
		// wait here ends on a release made after this assignment.
		this.blocker = new Blocker();
		this.blocker.take();
		return this.__angle;
	}
	
	public int getLastAngle() {
		return this.__angle;
	}
	
	// Test Main
	public static void main(String[] args) {
		System.out.println("Start");
		RosNodeExecutor.execute(getInstance());
		System.out.println("2222");
	}
}
