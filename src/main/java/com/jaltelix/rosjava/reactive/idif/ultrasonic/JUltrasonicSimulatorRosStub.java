/*
 * Same subscription flow as JUltrasonicRosStub, except that it always subscribes to the simulated
 * ultrasonic topic and does not check any config value. onStart attaches the listener and then
 * releases blocker; open and readData take the blocker first. Each message replaces the stored
 * array, which readData passes on without copying.
 */
package com.jaltelix.rosjava.reactive.idif.ultrasonic;

import cir_msgs.Device_Ultra_Msg;

import com.jaltelix.utility.lock.Blocker;

import java.io.IOException;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class JUltrasonicSimulatorRosStub extends AbstractNodeMain implements JUltrasonic
{
	private Subscriber<Device_Ultra_Msg> __ultra_subscriber = null;

	private ConnectedNode __node = null;

	/**
	 * Twelve zeros until the first simulated message arrives.
	 */
	private int[] __this_data = new int[JUltrasonicData.NUMBER_OF_DATA];
	
	private Blocker blocker = new Blocker();

	@Override
	public GraphName getDefaultNodeName() 
	{
		// The name is built when this is called, so two calls made at different milliseconds
		// return different names.
		return GraphName.of("JUltrasonicRosStub" + System.currentTimeMillis());
	}

	@Override
	public JUltrasonicData readData() 
	{
		blocker.take();
		
		return new JUltrasonicData(0, 0, __this_data);
	}

	@Override
	public void open() throws IOException
	{
		blocker.take();
	}

	@Override
	public void close() 
	{
	}


	@Override
	public void onStart(ConnectedNode connectedNode) 
	{
		__node = connectedNode;
		
		__ultra_subscriber = connectedNode.newSubscriber("/DeviceNode/UltraSonic_Simul/data", "cir_msgs/Device_Ultra_Msg");
		
		__ultra_subscriber.addMessageListener(new MessageListener<Device_Ultra_Msg>() 
		{
		      @Override
		      public void onNewMessage(Device_Ultra_Msg msg) 
		      {
		        // Replaces the reference, so data objects that readData has already returned keep
		        // the older array.
		        __this_data = msg.getParam();
		      } 
		});
		
		// Released only after the listener is attached, so callers waiting in open or readData
		// continue only then.
		blocker.release();
	}
}
