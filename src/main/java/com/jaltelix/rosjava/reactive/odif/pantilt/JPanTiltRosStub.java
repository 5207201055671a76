/*
 * Drives a pan-tilt unit over ROS. Each command method waits on blocker, fills a command message
 * and publishes it on the pan-tilt commands topic, then returns RETURN_SUCCESS without knowing
 * whether the device acted. getPosition and detectingError instead call ROS services and wait on a
 * second Blocker until the asynchronous listener answers, which turns the callback into a
 * synchronous result. onStart creates the publisher and both service clients before it releases
 * blocker, so every driver method except close waits for the node to start.
 */
package com.jaltelix.rosjava.reactive.odif.pantilt;

import cir_msgs.Device_Data_SrvRequest;
import cir_msgs.Device_Data_SrvResponse;
import cir_msgs.Device_ErobotPantilt_Msg;
import cir_msgs.Device_Error_SrvRequest;
import cir_msgs.Device_Error_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.io.IOException;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Publisher;

public class JPanTiltRosStub extends AbstractNodeMain implements JPanTilt {
	// publisher
	private Publisher<Device_ErobotPantilt_Msg> __pantilt_publisher = null;
	
	// ServiceClient
	private ServiceClient<Device_Error_SrvRequest, Device_Error_SrvResponse> __pantilt_error_client = null;
	private ServiceClient<Device_Data_SrvRequest, Device_Data_SrvResponse> __pantilt_data_client = null;
	
	private ConnectedNode __node = null;
	/**
	 * Returned as 1 by every command method once its message has been published.
	 */
	private int RETURN_SUCCESS = 1;
	private int RETURN_FAIL = 0;
	private Blocker blocker = new Blocker(); // released once onStart has set up the publisher and clients
	/**
	 * Replaced on each detectingError call and released by that call's service listener.
	 */
	private Blocker detectingErrorBlocker = new Blocker();
	
	/**
	 * Scratch array shared between detectingError and its listener; a new one is allocated on each
	 * call and copied to the caller's array after the wait.
	 */
	private short[] errorCodeTemp;
	private final String name;

	
	/**
	 * The current time in milliseconds is appended, so stubs created in different milliseconds get
	 * distinct node names.
	 */
	public JPanTiltRosStub(){
		name = "JPantiltROSStub" + System.currentTimeMillis();
	}

	public JPanTiltRosStub(String name){
		this.name = name;
	}

	@Override
	public int on() {
		
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		msg.setCommand("PANTILT_ON"); // ON
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}


	@Override
	public int off() {
		
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		msg.setCommand("PANTILT_OFF"); // OFF
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}


	@Override
	public int stop() {
		
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		msg.setCommand("PANTILT_STOP"); // MOVE_STOP
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}


	@Override
	public int moveToHome(int speed) {
		
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		
		// The message carries speeds as an array, even when there is only one value.
		int[] speeds = new int [1];
		speeds[0] = speed;
		
		msg.setCommand("PANTILT_MOVE_TO_HOME");
		msg.setSpeeds(speeds);
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}

	@Override
	public int moveToAbsolutePosition(double degreeLG, double degreeWS, int speed) {
		
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		
		double[] angles = new double [2];
		int[] speeds = new int [1];
		
		angles[0] = degreeLG;
		angles[1] = degreeWS;
		speeds[0] = speed;
		
		msg.setCommand("PANTILT_MOVE_ABSOLUTE_POSITION");
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}

	@Override
	public int moveToRelativePosition(double degreeLG, double degreeWS, int speed) {
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		
		double[] angles = new double [2];
		int[] speeds = new int [1];
		
		// The int cast drops the fraction before the value is stored as a double, so 12.7 degrees
		// is sent as 12.0; moveToAbsolutePosition keeps the fraction.
		angles[0] = (int)degreeLG;
		angles[1] = (int)degreeWS;
		speeds[0] = speed;
		
		msg.setCommand("PANTILT_MOVE_TO_RELATIVE_POSITION");
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}


	@Override
	public int move2MotorSync(int motorID1, int motorSpeed1, int motorPosition1, int motorID2,
			int motorSpeed2, int motorPosition2) {

		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		
		int[] ids = new int [2];
		double[] angles = new double [2];
		int[] speeds = new int [2];
		
		ids[0] = motorID1;
		ids[1] = motorID2;
		// The int positions widen to double to fit the angles array. Index 0 pairs with motorID1
		// and motorSpeed1, and index 1 with motorID2 and motorSpeed2.
		angles[0] = motorPosition1;
		angles[1] = motorPosition2;
		speeds[0] = motorSpeed1;
		speeds[1] = motorSpeed2;
		
		msg.setCommand("PANTILT_MOVE2MOTOR_SYNC");
		msg.setMotorID(ids);
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}


	@Override
	public int moveMotor(int motorID, int motorSpeed, int motorPosition) {
		
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		
		int[] ids = new int [1];
		double[] angles = new double [1];
		int[] speeds = new int [1];
		
		ids[0] = motorID;
		angles[0] = motorPosition;
		speeds[0] = motorSpeed;
		
		msg.setCommand("PANTILT_MOVE_MOTOR");
		msg.setMotorID(ids);
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}


	@Override
	public int moveToABSALL(int motorID1, int motorID2, int motorID3, int motorSpeed1,
			int motorSpeed2, int motorSpeed3) {
		
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		
		double[] angles = new double [3];
		int[] speeds = new int [3];
		
		angles[0] = motorID1;
		angles[1] = motorID2;
		angles[2] = motorID3;
		speeds[0] = motorSpeed1;
		speeds[1] = motorSpeed2;
		speeds[2] = motorSpeed3;
		
		msg.setCommand("PANTILT_MOVE_ABSOLUTE_POSITION_ALL");
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		
		__pantilt_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}

	@Override
	public JPanTiltPosition getPosition() {
		// Waiting for onStart first ensures the client field has been assigned before the null
		// check.
		blocker.take();
		// The data service was not found at start: the same -999 angles as a failed call.
		if (__pantilt_data_client == null)
			return new JPanTiltPosition(-999,-999,-999,-999);
    	
		// ServiceClient
	    Device_Data_SrvRequest request = __pantilt_data_client.newMessage();
	    // A fresh Blocker for each call, used only to wait for this request's answer.
	    Blocker posBlocker = new Blocker();
	    
	    // Starts as -999 in every slot. On success the listener overwrites the two angles and
	    // xtionTilt, so the encoders stay -999. On failure nothing is overwritten, so the caller
	    // receives all -999 values.
	    JPanTiltPosition result = new JPanTiltPosition(-999,-999,-999,-999);
	    
	    __pantilt_data_client.call(request, new ServiceResponseListener<Device_Data_SrvResponse>() {

            @Override
            public void onFailure(RemoteException exception) {
            	posBlocker.release();
            }

            @Override
            public void onSuccess(Device_Data_SrvResponse response) {
            	// Takes the first three doubles of the response in order: left-right angle,
            	// up-down angle, tilt.
            	result.setDegreeLeftRight(response.getDParams()[0]);
            	result.setDegreeUpDown(response.getDParams()[1]);
            	result.setXtionTilt(response.getDParams()[2]);
            	posBlocker.release();
            }
	    });
	    // wait until the service call has answered
	    posBlocker.take();
	    
	    return result;
	}


	@Override
	public void open() throws IOException {
    	
    	// Only waits for the node to start; nothing is sent.
    	blocker.take();

	}


	@Override
	public void close() {
	}
	
	@Override
	public void emergencyStop() {
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		msg.setCommand("PANTILT_EMERGENCY_STOP"); // Stop
		
		__pantilt_publisher.publish(msg);
		
		return;
	}
	
	@Override
	public void emergencyRelease() {
		blocker.take();
		Device_ErobotPantilt_Msg msg = __pantilt_publisher.newMessage();
		msg.setCommand("PANTILT_EMERGENCY_RELEASE"); // Release
		
		__pantilt_publisher.publish(msg);
		
		return;
	}

	@Override
	public void detectingError(short[] errorCode) {
    	// errorCode must hold at least three elements, because indices 0 to 2 are written on every
    	// path.
    	blocker.take();
    	// The error service was not found at start: the same -1 codes as a failed call.
    	if (__pantilt_error_client == null) {
    		for ( int i = 0 ; i < 3 ; i++ )
    			errorCode[i] = -1;
    		return;
    	}
    	// Assigned before the call, so the listener releases the same Blocker that this thread
    	// then waits on.
    	detectingErrorBlocker = new Blocker();
    	errorCodeTemp = new short[3];
    	
		// ServiceClient
	    Device_Error_SrvRequest request = __pantilt_error_client.newMessage();
	    __pantilt_error_client.call(request, new ServiceResponseListener<Device_Error_SrvResponse>() {

            @Override
            public void onFailure(RemoteException response) {
            	// On failure all three codes become -1, the same as when the error service was not
            	// found.
            	System.out.println("Fail! ");
            	for ( int i = 0 ; i < 3 ; i++ )
            		errorCodeTemp[i] = -1;
            	detectingErrorBlocker.release();
            }

            @Override
            public void onSuccess(Device_Error_SrvResponse response) {
            	// Only the first three integer parameters are used, each narrowed to short, so a
            	// value such as 40000 wraps to -25536.
            	for ( int i = 0 ; i < 3 ; i++ )
            		errorCodeTemp[i] = (short) response.getIParams()[i];
            	
            	detectingErrorBlocker.release();
            }
	    });

    	// wait until the service call has answered
    	detectingErrorBlocker.take();
	    // Copies only after the wait, so the caller sees either the response codes or the -1
	    // values.
	    for ( int i = 0 ; i < 3 ; i++ )
    		errorCode[i] = errorCodeTemp[i];
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of(name);
	}

	@Override
	public void onStart(ConnectedNode connectedNode) {
		__node = connectedNode;
        
        // pantilt
        __pantilt_publisher = connectedNode.newPublisher("/DeviceNode/Pantilt/commands","cir_msgs/Device_ErobotPantilt_Msg");
        // If either service is not found, the exception is only printed and blocker is still
        // released, so callers stop waiting; getPosition and detectingError then report a failed
        // call.
        try {
			__pantilt_error_client = connectedNode.newServiceClient("/DeviceNode/PantiltErrorService", "cir_msgs/Device_Error_Srv");
			__pantilt_data_client = connectedNode.newServiceClient("/DeviceNode/PantiltDataService", "cir_msgs/Device_Data_Srv");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}
        
        
        blocker.release();
	}

	
	public static void main(String args[]){
		JPanTiltRosStub pantilt = new JPanTiltRosStub();
		// Starts the node, waits three seconds, then sends one absolute move to 0, 0 at speed 70;
		// that move itself waits until onStart has released blocker. The printed lines mark
		// progress.
		RosNodeExecutor.execute(pantilt);
		System.out.println("000000000000000000");
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("11111111111111111111");
		pantilt.moveToAbsolutePosition(0.0, 0.0, 70);
		System.out.println("333333333333333333");

	}
	
	
}
