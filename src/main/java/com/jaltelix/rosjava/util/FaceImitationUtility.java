/*
 * Runs a ROS node that publishes on/off strings to /imitation and tracks face-detection state from
 * /imitation/state. handleDetectMsg turns the stream of DETECT and NOTDETECT messages into a
 * debounced detected flag and keeps the latest NOTDETECT and CAL_ strings. The getters return
 * these values, and resetState sets them back to their defaults. Messages on /face_imitation/state
 * are only printed. publishOnOffMessage takes a Blocker that onStart releases after the publisher
 * and both subscribers are set up.
 */
package com.jaltelix.rosjava.util;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Publisher;
import org.ros.node.topic.Subscriber;

public class FaceImitationUtility extends AbstractNodeMain {
	
	private static final FaceImitationUtility __INSTANCE = new FaceImitationUtility();
	
	public static FaceImitationUtility getInstance(){
		return __INSTANCE;
	}

	private FaceImitationUtility(){
		
	}
	@Override
	public GraphName getDefaultNodeName() {
		// Uses an anonymous graph name as the suffix instead of a timestamp.
		return GraphName.of("FaceImitationUtility" + GraphName.newAnonymous());
	}

	private Publisher<std_msgs.String> __imitation_onoff = null;
	private Subscriber<std_msgs.String> __imitation_state = null;
	private Subscriber<std_msgs.String> __state_pub = null;

	private Blocker blocker = new Blocker();

	@SuppressWarnings("unchecked")
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		__imitation_onoff = connectedNode.newPublisher("/imitation", "std_msgs/String");
		
		__state_pub = connectedNode.newSubscriber("/face_imitation/state", "std_msgs/String");
		__state_pub.addMessageListener(new MessageListener<std_msgs.String>(){
			@Override
			public void onNewMessage(std_msgs.String msg) {
				
				System.out.println("/face_imitation/state : " + msg.getData());
				
			}
		});
	
		__imitation_state = connectedNode.newSubscriber("/imitation/state", "std_msgs/String");
		__imitation_state.addMessageListener(new MessageListener<std_msgs.String>(){
			@Override
			public void onNewMessage(std_msgs.String msg) {
				
				handleDetectMsg(msg.getData());
			}
		});
		
		blocker.release();
	}
	
	/**
	 * Net count of DETECT messages minus NOTDETECT messages, set back to 0 whenever it passes 20
	 * in either direction.
	 */
	private int _detect_count = 0;
	private boolean __IS_DETECT = false;
	private String __CAL_STATE = "CAL_NOUSER";
	private String __NOT_DETECT_STATE = "NOTDETECT_NOUSER";
	
	// the detected flag only flips once the DETECT/NOTDETECT count moves past 20 either way
	private void handleDetectMsg(String state){
		if (state.equals("DETECT")){
			_detect_count++;
		}else if (state.startsWith("NOTDETECT")){
			_detect_count--;
			// Any NOTDETECT-prefixed state both lowers the count and is kept as the last
			// not-detect state.
			__NOT_DETECT_STATE = state;
		}else if (state.startsWith("CAL_")){
			// CAL_ states are stored but leave the count unchanged.
			__CAL_STATE  = state;
		}
		
		
		// For example, starting from 0, 21 DETECT messages in a row reach 21 and set the flag; the
		// count restarts at 0, so 21 NOTDETECT messages are then needed to clear it, while 30
		// DETECT mixed with 15 NOTDETECT give 15 and no flip.
		if (_detect_count > 20){
			_detect_count = 0;
			__IS_DETECT = true;
		}else if (_detect_count < -20){
			_detect_count = 0;
			__IS_DETECT = false;
		}
	}
	
	public void resetState(){
		// Returns the flag and both strings to their starting values.
		__IS_DETECT = false;
		__NOT_DETECT_STATE = "NOTDETECT_NOUSER";
		__CAL_STATE = "CAL_NOUSER";
	}
	

	public boolean isDetected(){
		return __IS_DETECT;
	}
	
	public String getNotDetectState(){
		return __NOT_DETECT_STATE;
	}
	
	public String getCalState(){
		return __CAL_STATE;
	}
	
	/**
	 * Waits until onStart has created the publisher.
	 */
	public void publishOnOffMessage(String flag){
		blocker.take();
		std_msgs.String msg = __imitation_onoff.newMessage();
		msg.setData(flag);
		__imitation_onoff.publish(msg);
	}
	
	public static void main(String[] args){
        // The 5 s sleep gives the node time to start; publishOnOffMessage would wait on the
        // blocker in any case.
        RosNodeExecutor.execute(FaceImitationUtility.getInstance());
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		FaceImitationUtility.getInstance().publishOnOffMessage("ON");

		System.out.println("111");
		
	}	
}
