/*
 * Runs a ROS node that listens on /ment_by_id. The id collision_avoidance_3 is handled here by
 * speaking through LipSyncUtility, and every other id is passed unchanged to the shared listener
 * factory. The first collision_avoidance_3 plays a longer sequence of two spoken lines. isCol3 and
 * mentOver make later ones, once that first sequence has set mentOver, replay only the short line.
 */
package com.jaltelix.rosjava.util;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.lock.Blocker;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.Node;
import org.ros.node.topic.Subscriber;

public class ComponentMentUtility extends AbstractNodeMain {
	
	private static final ComponentMentUtility __INSTANCE = new ComponentMentUtility();
	
	public static ComponentMentUtility getInstance(){
		return __INSTANCE;
	}
	
	private ComponentMentUtility(){
		mentOver = false;
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("ComponentMentUtility" + System.currentTimeMillis());
	}

	private Subscriber<std_msgs.String> __stateSubscriber = null;
	private Blocker blocker = new Blocker();
	/**
	 * Set during the first collision_avoidance_3 handling and not reset by this class.
	 */
	private boolean isCol3 = false;
	/**
	 * False while the first sequence runs and true once it has finished; it gates the short replay
	 * for later messages.
	 */
	private  boolean mentOver = false;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		__stateSubscriber = connectedNode.newSubscriber("/ment_by_id", "std_msgs/String");
		__stateSubscriber.addMessageListener(new MessageListener<std_msgs.String>() {
			@Override
			public void onNewMessage(std_msgs.String msg) {
				System.out.println(" msg : " + msg.getData());
				if(msg.getData().equals("collision_avoidance_3")) {
					if(!isCol3) {
						mentOver = false;
						try {
							// These sleeps run on the listener thread, so the first handling holds
							// it for about 5 s in total (1 + 2 + 2).
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						LipSyncUtility.getInstance().lipSync ("33+");
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						LipSyncUtility.getInstance().lipSync ("\ufffd\uc520 \u7570\u2478\ub8ce\u8adb\u2479\ufffd \ufffd\ub586\ufffd\ub4aa\ufffd\ub025\ufffd\ufffd \u5ac4\uacd5\u2501 \u5a9b\uba2f\ufffd \ufffd\uaf71\ufffd\uaf4c\u745c\ufffd \ufffd\uc520\ufffd\uc29c\ufffd\ube2f\ufffd\ubfec \u7570\u2478\ub8ce\ufffd\uc520\ufffd\uc7fe\ufffd\ubfc9 \u6fe1\uc495\ud078 \ufffd\ub646\ufffd\ub100\u6028\ufffd \ufffd\uad97\ufffd\uc5fa\ufffd\uc4fd \ufffd\uae3d\ufffd\ube50\u745c\ufffd \u8adb\u2479\ufffd\ufffd\ube2f\u6e72\ufffd \ufffd\uc41e\ufffd\ube50\ufffd\uaf4c \ufffd\uc276\ufffd\ubd7e\u745c\ufffd \ufffd\ube2f\ufffd\ub497 \u6e72\uacd5\ub4ab\ufffd\uc5ef\ufffd\ub572\ufffd\ub58e.");
						isCol3 = true;
						
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						mentOver = true;
						
					}else if(mentOver) {
						// Later messages repeat only the short line, then pause 2 s.
						LipSyncUtility.getInstance().lipSync ("33+");
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
					
				}else {
					// Ids are passed on without a prefix, unlike the BBM:: and DEVICENODE:: ids.
					UtilityMessageListenerFactory.getInstance().handle(msg.getData());
					
				}
			}
		});
		blocker.release();
	}
	
	@Override
	public void onError(Node node, Throwable throwable) {
		System.out.println("onError");
		super.onError(node, throwable);
	}

	public static void main(String[] args){
        // LipSyncUtility is started as well, because the listener speaks through it.
        RosNodeExecutor.execute(LipSyncUtility.getInstance());
        RosNodeExecutor.execute(ComponentMentUtility.getInstance());
		
	}
}
