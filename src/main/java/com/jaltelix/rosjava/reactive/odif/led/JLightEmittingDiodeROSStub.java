/*
 * Drives LEDs by publishing ROS messages rather than talking to hardware. It runs as a ROS node:
 * onStart creates the publisher on the LED commands topic and then releases blocker. onRGB waits
 * on that blocker before it builds and sends each message, so a call made before the node has
 * started waits instead of using a null publisher. on, open and close send nothing.
 */
package com.jaltelix.rosjava.reactive.odif.led;

import cir_msgs.Device_LED_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.io.IOException;

import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.NodeMain;
import org.ros.node.topic.Publisher;

public class JLightEmittingDiodeROSStub extends AbstractNodeMain implements JLightEmittingDiode {
	// publisher
	private Publisher<Device_LED_Msg> __led_publisher = null;
	
	private ConnectedNode __node = null;
	private Blocker blocker = new Blocker(); // released once onStart has created the publisher
	private final String name;

	
	/**
	 * The current time in milliseconds is appended, so stubs created in different milliseconds get
	 * distinct node names.
	 */
	public JLightEmittingDiodeROSStub(){
		name = "JLightEmittingDiodeROSStub" + System.currentTimeMillis();
	}

	public JLightEmittingDiodeROSStub(String name){
		this.name = name;
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of(name);
	}

	@Override
	public void onStart(ConnectedNode connectedNode) {
		__led_publisher = connectedNode.newPublisher("/DeviceNode/LED/commands","cir_msgs/Device_LED_Msg");
		blocker.release();
	}

	@Override
	public int on(int id, int color) {
		// Publishes nothing and returns 0.
		return 0;
	}

	@Override
	public void open() throws IOException {
		
	}

	@Override
	public void close() {
		
	}

	@Override
	public void onRGB(int id, int bright, int r, int g, int b) {
		// Waits until onStart has released blocker, so __led_publisher is assigned before it is
		// used below.
		blocker.take();
		Device_LED_Msg msg = __led_publisher.newMessage();
		msg.setCommand("on");
		msg.setId(id);
		msg.setBright(bright);
		msg.setRed(r);
		msg.setGreen(g);
		msg.setBlue(b);

		__led_publisher.publish(msg);
	}

	public static void main(String args[]){
		JLightEmittingDiode led = new JLightEmittingDiodeROSStub();
		// Starts the node and sleeps two seconds before main returns; no LED command is sent.
		RosNodeExecutor.execute((NodeMain) led);

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}


}
