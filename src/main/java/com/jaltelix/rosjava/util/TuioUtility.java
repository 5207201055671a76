/*
 * Singleton ROS node that only publishes: onStart creates a string publisher on the localizer
 * command topic, and sendCommand sends one fixed command through it. main starts the package
 * loader node, loads two packages, starts this node and then sends the command, with a five-second
 * pause between steps.
 */
package com.jaltelix.rosjava.util;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.loader.RosRobotPackageLoader;
import com.jaltelix.utility.lock.Blocker;

import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Publisher;

public class TuioUtility extends AbstractNodeMain{
	private static final  TuioUtility __INSTANCE = new TuioUtility();
	public static TuioUtility getInstance() {
		return __INSTANCE;
	}
	
	private TuioUtility() {
	}
	
	// Interface
	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("TuioUtility"+System.currentTimeMillis());
	}
	
	private Publisher<std_msgs.String> __statePublisher = null;
	private Blocker blocker = new Blocker();
	
	// init.
	@Override
	public void onStart(final ConnectedNode connectedNode) {
		// Until this runs the publisher field is null, so calling sendCommand before onStart
		// throws NullPointerException.
		this.__statePublisher = connectedNode.newPublisher("/dance_battel_localizer/command", "std_msgs/String");
		this.blocker.release();
	}
	
	public void sendCommand(){
		std_msgs.String cmd = __statePublisher.newMessage();
		cmd.setData("FIDUCIAL_COMPANSATION");
		__statePublisher.publish(cmd);
	}
	
	public static void main(String[] args) {
		
		System.out.println("load start!!");
		
		RosNodeExecutor.execute(RosRobotPackageLoader.getInstance());
		// The fixed pauses give each started node or loaded package time to come up; nothing
		// checks that it did.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		System.out.println("load fm server");
		RosRobotPackageLoader.getInstance().loadPackage("TUIOServer");
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		System.out.println("load tuio_localizer");
		RosRobotPackageLoader.getInstance().loadPackage("tuio_localizer");
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// run
		RosNodeExecutor.execute(TuioUtility.getInstance());
		
		System.out.println("connect start!");
		
		
		// Waits for onStart to have created the publisher before the command is sent.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		System.out.println("move start!");
		getInstance().sendCommand();
	}
}
