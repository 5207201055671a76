/*
 * Drives an arm over ROS as a rosjava node. onStart creates a publisher on the arm command topic
 * and clients for the error and data services, then releases blocker. Command methods take blocker
 * first, build a Device_Arm_Msg with a command string plus optional motor ID, angle and speed
 * arrays, publish it, and report success. getArmPosition and detectingError instead call a service
 * and wait on a Blocker that the response listener releases, then hand back six values. main shows
 * the node being started through RosNodeExecutor.
 */
package com.jaltelix.rosjava.reactive.odif.arm;

import cir_msgs.Device_Arm_Msg;
import cir_msgs.Device_Data_SrvRequest;
import cir_msgs.Device_Data_SrvResponse;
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

public class JArmRosStub extends AbstractNodeMain implements JArm{

	/**
	 * Assigned only in onStart, and every publishing method dereferences it, so none may run
	 * before onStart has set it.
	 */
	private Publisher<Device_Arm_Msg> __arm_publisher = null;
	private ServiceClient<Device_Data_SrvRequest,Device_Data_SrvResponse> __arm_dataClient=null;
	private ServiceClient<Device_Error_SrvRequest, Device_Error_SrvResponse> __arm_error_client=null;
	private ConnectedNode __node = null;
	private int RETURN_SUCCESS = 1;
	private int RETURN_FAIL = 0;
	/**
	 * Released only in onStart, after the publisher is created; every JArm method except close
	 * takes it first, as does waitOnStart.
	 */
	private Blocker blocker = new Blocker();
	/**
	 * Replaced with a new Blocker on each detectingError call; the error listener releases
	 * whichever instance the field holds when it runs.
	 */
	private Blocker detectingErrorBlocker=new Blocker();
	private String name;
	
	/**
	 * The millisecond suffix gives stubs created in different milliseconds different default node
	 * names.
	 */
	public JArmRosStub() { this("JArmRosStub_"+System.currentTimeMillis()); 
    }
	//Temp error codes filled by the error service callback
	private short [] errorCodeTemp;
	/**
	 * The name becomes the ROS node name through getDefaultNodeName.
	 */
	public JArmRosStub(String name) {
		this.name = name;	
	}
	
	@Override
	public int on(int armID) {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();
		msg.setCommand("ARM_ON");
		
		__arm_publisher.publish(msg);	
		
		// Success only means the message was handed to the publisher; no reply from the arm is
		// awaited.
		return RETURN_SUCCESS;
	}

	@Override
	public int off(int armID) {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();
		msg.setCommand("ARM_OFF");
		__arm_publisher.publish(msg);	
		
		return RETURN_SUCCESS;
	}

	@Override
	public int moveToHome(int armID) { 
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();
		// armID travels as the only motorID entry.
		int[] iParam = new int[1];
		iParam[0] = armID;
		msg.setCommand("ARM_MOVE_TO_HOME");
		msg.setMotorID(iParam);
		
		__arm_publisher.publish(msg);	
		
		return RETURN_SUCCESS;
	}

	@Override
	public int moveToPositionAll(int armID, double[] angle, double speed) { 
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();
		int[] motorID = new int[1];
		// Only the first three entries of angle are read, so it needs at least three; each is
		// truncated toward zero, e.g. 45.9 becomes 45 and -45.9 becomes -45.
		int[] angles = new int[3];
		int[] speeds = new int[1];
		
		motorID[0]=armID;
		angles[0] = (int)angle[0];
		angles[1] = (int)angle[1];
		angles[2] = (int)angle[2];
		// Speed is truncated the same way, e.g. 12.7 becomes 12.
		speeds[0] = (int)speed;		
		
		msg.setCommand("ARM_MOVE_TO_POSITION_ALL");
		msg.setMotorID(motorID);
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		__arm_publisher.publish(msg);	
		return RETURN_SUCCESS;
	}

	@Override
	public int moveToPositionwithAxisSpeed(int armID, double[] angle, double[] speed) {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();
		int[] motorID = new int[1];
		// Both angle and speed need at least three entries; extra entries are ignored and each
		// value is truncated toward zero.
		int[] angles = new int[3];
		int[] speeds = new int[3];
		
		motorID[0] = armID;
		angles[0] = (int)angle[0];
		angles[1] = (int)angle[1];
		angles[2] = (int)angle[2];
		speeds[0] = (int)speed[0];
		speeds[1] = (int)speed[1];
		speeds[2] = (int)speed[2];
		
		msg.setCommand("ARM_MOVE_TO_POSITION_WITH_AXIS_SPEED");
		msg.setMotorID(motorID);
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		
		__arm_publisher.publish(msg);	
		return RETURN_SUCCESS;
	}

	@Override
	public int moveToPositionAllwithPeriodic(int armID, double Angle, int stateType) {
		blocker.take();
		return 0;
	}

	@Override
	public int stop() {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();
		msg.setCommand("ARM_STOP");
		__arm_publisher.publish(msg);	
		return RETURN_SUCCESS;
	}

	@Override
	public void open() throws IOException{
		blocker.take();		
				
	}

	@Override
	public void close() {
		
	}
	
	@Override
	public void moveBothArmToPositionAll(double[] angle, int speed) {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();
		// angle needs at least six entries; the message carries no motor ID, and speed, already an
		// int, is sent unconverted.
		int[] angles = new int[6];
		int[] speeds = new int[1];
		
		angles[0] = (int)angle[0];
		angles[1] = (int)angle[1];
		angles[2] = (int)angle[2];
		angles[3] = (int)angle[3];
		angles[4] = (int)angle[4];
		angles[5] = (int)angle[5];
		speeds[0] = speed;		
		
		msg.setCommand("ARM_MOVE_TO_POSITION_ALL_BOTH");
		msg.setAngles(angles);
		msg.setSpeeds(speeds);
		__arm_publisher.publish(msg);	
					
	}
	@Override
	public void moveBothArmToPositionWithAxisSpeed(double[] angle, int[] speed) {
		blocker.take();
					
	}
	@Override
	public double[] getArmPosition(int armId) {
		blocker.take();
		// The data service was not found at start: the same -999 values as a failed call.
		if (__arm_dataClient == null)
			return new double[] {-999, -999, -999, -999, -999, -999};
		Device_Data_SrvRequest request = __arm_dataClient.newMessage();
		// A fresh Blocker per call, so each caller waits only for its own response; both listener
		// paths release it.
		final Blocker posBlocker = new Blocker();
		
		// Final so the listener can write into it; onFailure fills all six entries with -999.
		final double[] result = new double[6]; 
		
		__arm_dataClient.call(request, new ServiceResponseListener<Device_Data_SrvResponse>(){
			public void onFailure(RemoteException response) {
				for (int i = 0; i < 6; i++) {
					result[i]=-999;
				}
				posBlocker.release();
			}

			@Override
			public void onSuccess(Device_Data_SrvResponse response) {				
				for (int i = 0; i < 6; i++) {
					// The response must hold at least six dParams; only the first six are copied.
					result[i] = response.getDParams()[i];
				}
				posBlocker.release();
			}});		
		
		// Waits on posBlocker, released by whichever listener runs, so result is returned only
		// after it was filled.
		posBlocker.take();	
		
		return	result;
	}

	@Override
	public void setArmHomePosition() {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();		
		msg.setCommand("ARM_SET_HOME_POSITION");
		__arm_publisher.publish(msg);	
					
	}
	@Override
	public void emergencyStop() {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();		
		msg.setCommand("ARM_EMERGENCY_STOP");
		__arm_publisher.publish(msg);	
		
	}
	@Override
	public void emergencyRelease() {
		blocker.take();
		Device_Arm_Msg msg = __arm_publisher.newMessage();		
		msg.setCommand("ARM_EMERGENCY_RELEASE");
		__arm_publisher.publish(msg);		
		
	}
	@Override
	public void detectingError(short[] errorCode) {
		blocker.take();
		// The error service was not found at start: the same -1 codes as a failed call.
		if (__arm_error_client == null) {
			for (int i = 0; i < 6; i++)
				errorCode[i] = -1;
			return;
		}
		// Both the Blocker and the array live in fields shared by all calls, so the listener
		// writes to whichever instances the fields hold when it runs.
		detectingErrorBlocker=new Blocker();
		errorCodeTemp=new short[6];
		Device_Error_SrvRequest request = __arm_error_client.newMessage();
		__arm_error_client.call(request, new ServiceResponseListener<Device_Error_SrvResponse>() {
			@Override
			public void onFailure(RemoteException response) {
				System.out.println("detectingError FAIL! ");
			for (int i = 0; i < 6; i++) {
				errorCodeTemp [i]=-1;
			}
			detectingErrorBlocker.release();
			}
			@Override
			public void onSuccess(Device_Error_SrvResponse response) {
  			for (int i = 0; i <6; i++) {
  					// Each int code is narrowed to short, keeping its low 16 bits, e.g. 65537
  					// becomes 1.
  					errorCodeTemp[i]=(short)response.getIParams()[i];
  			}
				detectingErrorBlocker.release();
			}
		});	
		  detectingErrorBlocker.take();
		  // errorCode must have at least six entries; results are copied into the caller's array,
		  // nothing is returned.
		  for (int i = 0; i <6; i++) {
		  	errorCode[i]=errorCodeTemp[i];
		  }
	}
	@Override
	public GraphName getDefaultNodeName() {
		
		return GraphName.of(name);
	}

	@Override
	public void onStart(final ConnectedNode connectedNode) {
		
		__node = connectedNode;		
		__arm_publisher = connectedNode.newPublisher("/DeviceNode/Arm/commands","cir_msgs/Device_Arm_Msg");
		try{		    
			// If this lookup throws, the next line is skipped, so the data client stays null as
			// well.
			__arm_error_client=connectedNode.newServiceClient("/DeviceNode/ArmErrorService", "cir_msgs/Device_Error_Srv");
			__arm_dataClient=connectedNode.newServiceClient("/DeviceNode/ArmDataService", "cir_msgs/Device_Data_Srv");			
		}catch (ServiceNotFoundException e) {
		    		  e.printStackTrace();
			  }
		  // Released even if a service lookup failed, in which case that client stays null and its
		  // calls report a failure.
		  blocker.release();					
	}		

	
	public void waitOnStart() {
		blocker.take();				
	}
	
	public static void main(String[] args)
	{
		JArmRosStub arm = new JArmRosStub();
		// execute starts the node; the calls below take blocker before using the service clients.
		RosNodeExecutor.execute(arm);	
		
	short[] errorCode=new short[6];
	arm.detectingError(errorCode);
		for (int i = 0; i < 6 ; i++) {
			System.out.println(errorCode[i]);
		}
	System.out.println("---------------------------------------");
		
	double [] angles = new double[6];
	// getArmPosition returns its own array, so the one created just above is replaced.
	angles=arm.getArmPosition(0);
	for (int i = 0; i < 6 ; i++) {
		System.out.println(angles[i]);
	}
	}

}
