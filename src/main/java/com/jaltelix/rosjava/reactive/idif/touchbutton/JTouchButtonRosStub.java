/*
 * Reads touch-button values and per-touch error codes from ROS. onStart subscribes to either the
 * real or the simulated touch topic, depending on the config value device.simul.type, creates a
 * client for the error service, and finally releases blocker. open, readData and detectingError
 * each take that blocker first, so a caller waits until the node has started. The subscriber swaps
 * in each message's array; readData copies the first four values of whatever array is current.
 * detectingError sends an asynchronous service request and then waits on a second, per-call
 * blocker until the response listener releases it.
 */
package com.jaltelix.rosjava.reactive.idif.touchbutton;

import cir_msgs.Device_Error_SrvRequest;
import cir_msgs.Device_Error_SrvResponse;
import cir_msgs.Device_Touch_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.config.Config;
import com.jaltelix.utility.lock.Blocker;

import java.io.IOException;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

public class JTouchButtonRosStub extends AbstractNodeMain implements JTouchButton
{
	private final String name;

	private Subscriber<Device_Touch_Msg> __touch_subscriber = null;

	/**
	 * Starts as six zeros and is replaced by the array from each incoming message.
	 */
	private int[] inputData;
	
	private Blocker blocker = new Blocker();
	
	private Blocker detectingErrorBlocker = new Blocker();
	/**
	 * Set by the response listener on a ROS thread and read by detectingError after the wait on
	 * detectingErrorBlocker.
	 */
	private int errorResult;
	private ServiceClient<Device_Error_SrvRequest, Device_Error_SrvResponse> __touchErrorSeviceClient;
	
	public JTouchButtonRosStub()
	{	
		// Adds the current time in milliseconds, so instances created at different times register
		// under different node names.
		this.name = "JTouchButtonRosStub" + System.currentTimeMillis();	
		inputData = new int[JTouchButtonData.NUMBER_OF_DATA];	
	}

	public JTouchButtonRosStub(String name)
	{
		this.name = name;
		inputData = new int[JTouchButtonData.NUMBER_OF_DATA];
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
	public JTouchButtonData readData()
	{
		blocker.take();
		return new JTouchButtonData(inputData);
	}
	
	@Override
	public int detectingError(int touchID)
	{
		blocker.take();
		
		// Stays -1 when the service client is missing or the call fails, because onFailure
		// releases the wait without setting a value.
		errorResult = -1;
		// The error service was not found at start: reported as a failed call.
		if(__touchErrorSeviceClient == null)
			return errorResult;
		// Each call gets a fresh Blocker, so it waits only for the listener of its own request.
		detectingErrorBlocker = new Blocker();
		
		Device_Error_SrvRequest message = __touchErrorSeviceClient.newMessage();
		// The touch ID is sent as a decimal string; for example, touchID 2 becomes the command
		// "2".
		message.setCommand(String.valueOf(touchID));
		
		__touchErrorSeviceClient.call(message, new ServiceResponseListener<Device_Error_SrvResponse>()
	      {
	    	  @Override
	    	  public void onFailure(RemoteException e) 
	    	  {
	    		  detectingErrorBlocker.release();
	    	  }

	    	  @Override
	    	  public void onSuccess(Device_Error_SrvResponse response) 
	    	  {
	    		  // The first integer parameter of the response becomes the result; an empty array
	    		  // would throw here, before the release.
	    		  errorResult = response.getIParams()[0];
	    		  detectingErrorBlocker.release();
	    	  }
	      });
		
		// Waits until onSuccess or onFailure releases this call's blocker.
		detectingErrorBlocker.take();
		
		return errorResult;
	}

	@Override
	public GraphName getDefaultNodeName()
	{
		return GraphName.of(this.name);
	}

	@Override
	public void onStart(ConnectedNode connectedNode)
	{
		// A value of 1 selects the simulated topic; any other value selects the real device topic.
		if(Config.getParamValueInt("device.simul.type") != 1)
        {
			__touch_subscriber = connectedNode.newSubscriber("/DeviceNode/TouchButton/data", "cir_msgs/Device_Touch_Msg");
        }
        else
        {
        	__touch_subscriber = connectedNode.newSubscriber("/DeviceNode/TouchButton_Simul/data", "cir_msgs/Device_Touch_Msg");
        }
		
		try 
		{
			__touchErrorSeviceClient = connectedNode.newServiceClient("/DeviceNode/TouchErrorService", "cir_msgs/Device_Error_Srv");
		} 
		catch (ServiceNotFoundException e)
		{
			// If the service does not exist, the client stays null and every later detectingError
			// returns -1.
			e.printStackTrace();
		}

		__touch_subscriber.addMessageListener(new MessageListener<Device_Touch_Msg>()
		{
			@Override
			public void onNewMessage(Device_Touch_Msg msg) 
			{
				// Replaces the reference instead of writing into the array; readData then copies
				// the first four values of the newest message.
				inputData = msg.getParam();
			}
		});
		
		// Released last, so waiting callers continue only after the subscriber and the service
		// client are in place.
		blocker.release();
	}

	public static void main(String[] args) 
	{
		JTouchButtonRosStub touch = new JTouchButtonRosStub();
		RosNodeExecutor.execute(touch);

		try {
			// Gives the node two seconds to start; readData would wait for onStart anyway.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		for (int inx = 0; inx < 10000000; inx++) {
			// get touch data from ros stub
			JTouchButtonData data = touch.readData();

			int[] tData = data.getData();
			// Prints only the first four values, which are the only ones JTouchButtonData copies.
			System.out.print(tData[0] + ", " + tData[1] + ", " + tData[2] + ", " + tData[3]);
			System.out.println();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}// end of for
	}// end of main
}
