/*
 * Drives the roll-bend device as a ROS node. Once the node starts, commands go out as
 * Device_Rollbend_Msg messages on a publisher, and position and error queries go through two
 * service clients. onStart creates the publisher and clients and then releases blocker. Every
 * command and query takes blocker first, so none of them proceeds until onStart has set things up.
 * The two queries turn asynchronous service callbacks into blocking calls by taking a per-call
 * Blocker that the callback releases. Published commands report success once the message is handed
 * to the publisher, without any reply from the device.
 */
package com.jaltelix.rosjava.reactive.odif.rollbend;

import cir_msgs.Device_Data_SrvRequest;
import cir_msgs.Device_Data_SrvResponse;
import cir_msgs.Device_Error_SrvRequest;
import cir_msgs.Device_Error_SrvResponse;
import cir_msgs.Device_Rollbend_Msg;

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

/**
 * JRollBend implementation that talks to the device over ROS.
 */
public class JRollBendRosStub extends AbstractNodeMain implements JRollBend{

	/**
	 * Created in onStart and null before it, which is why commands first take blocker.
	 */
	private Publisher<Device_Rollbend_Msg> __rollbend_publisher = null;
	/**
	 * Stay null if onStart hits ServiceNotFoundException; getPosition and detectingError check for
	 * this and return fixed fallback values.
	 */
	private ServiceClient<Device_Error_SrvRequest,	Device_Error_SrvResponse> __rollbend_error_client = null;
	private ServiceClient<Device_Data_SrvRequest,	Device_Data_SrvResponse> __rollbend_data_client = null;
	
	/**
	 * Released once at the end of onStart and taken at the start of every command and query.
	 */
	private Blocker blocker=new Blocker();
	private Blocker detectingErrorBlocker=new Blocker();
	/**
	 * Filled by the error-service callback and copied out by detectingError; replaced with a new
	 * array on each call.
	 */
	private short[] errorCodeTemp;
	/**
	 * Returned by every publishing command; it only means the message was published.
	 */
	private int RETURN_SUCCESS=1;
	
	private final String name;
	
	/**
	 * Appending the current millisecond time gives separately created stubs distinct node names
	 * unless they are created in the same millisecond.
	 */
	public JRollBendRosStub(){
		name = "JRollBendRosStub"+System.currentTimeMillis();
	}
	
	public JRollBendRosStub(String name){
		this.name = name;
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of(name);
	}
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		this.__rollbend_publisher = connectedNode.newPublisher("/DeviceNode/Rollbend/commands", "cir_msgs/Device_Rollbend_Msg");
		try {
			// Both lookups share one try, so if the error client throws, the data client is not
			// created either.
			this.__rollbend_error_client = connectedNode.newServiceClient("/DeviceNode/RollbendErrorService", "cir_msgs/Device_Error_Srv");
			this.__rollbend_data_client = connectedNode.newServiceClient("/DeviceNode/RollbendDataService", "cir_msgs/Device_Data_Srv");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}
		// Released even when a service client was not found, so commands still go ahead and the
		// queries fall back to their null checks.
		this.blocker.release();
	}
	
	/**
	 * Publishes one command; the parts given as null are not set.
	 */
	private int publish(String command, int[] ids, double[] angles, int[] speeds) {
		// Waits on the start gate so the publisher exists before newMessage is called.
		blocker.take();
		Device_Rollbend_Msg msg = this.__rollbend_publisher.newMessage();
		msg.setCommand(command);
		if(ids != null)
			msg.setMotorID(ids);
		if(angles != null)
			msg.setAngles(angles);
		if(speeds != null)
			msg.setSpeeds(speeds);
		this.__rollbend_publisher.publish(msg);
		return RETURN_SUCCESS;
	}
	
	@Override
	public int on() {
		return publish("ROLLBEND_ON", null, null, null);
	}

	@Override
	public int off() {
		return publish("ROLLBEND_OFF", null, null, null);
	}

	@Override
	public int stop() {
		return publish("ROLLBEND_STOP", null, null, null);
	}

	/**
	 * Homing is an absolute move to roll 0 and bend 0 at the given speed.
	 */
	@Override
	public int moveToHome(int speed) {
		return moveToAbsolutePosition(0,0,speed);
	}
	
	/**
	 * Builds the same message publish would build for angles {roll, bend} and speeds {speed}, with
	 * no motor IDs.
	 */
	@Override
	public int moveToAbsolutePosition(double degreeRoll, double degreeBend, int speed) {
		blocker.take();
		Device_Rollbend_Msg msg = this.__rollbend_publisher.newMessage();

		double[] angles = new double[2];
		int[] speeds = new int[1];
		
		angles[0] = degreeRoll;
		angles[1] = degreeBend;
		speeds[0] = speed;
		
		msg.setCommand("ROLLBEND_MOVE_ABSOLUTE_POSITION");
		msg.setAngles(angles);
		msg.setSpeeds(speeds);

		this.__rollbend_publisher.publish(msg);
		return RETURN_SUCCESS;
	}

	@Override
	public int moveToRelativePosition(double degreeRoll, double degreeBend,int speed) {
		return publish("ROLLBEND_MOVE_TO_RELATIVE_POSITION", null, new double[] {degreeRoll, degreeBend}, new int[] {speed});
	}

	/**
	 * IDs, positions and speeds go into parallel arrays indexed by motor. For example,
	 * (1,20,500,2,30,600) sends ids [1,2], angles [500.0,600.0] and speeds [20,30].
	 */
	@Override
	public int move2MotorSync(int motorID1, int motorSpeed1, int motorPosition1, int motorID2, int motorSpeed2, int motorPosition2) {
		return publish("ROLLBEND_MOVE2MOTOR_SYNC", new int[] {motorID1, motorID2}, new double[] {motorPosition1, motorPosition2}, new int[] {motorSpeed1, motorSpeed2});
	}

	@Override
	public int moveMotor(int motorID, int motorSpeed, int motorPosition) {
		return publish("ROLLBEND_MOVE_MOTOR", new int[] {motorID}, new double[] {motorPosition}, new int[] {motorSpeed});
	}

	/**
	 * Calls the data service and takes posBlocker until either callback releases it. Only roll and
	 * bend are filled, from dParams[0] and dParams[1], so the encoders stay -999; a failed call
	 * leaves all four at -999.
	 */
	@Override
	public JRollBendPosition getPosition() {
		blocker.take();
		// The data service was not found at start: the same -999 values as a failed call.
		if (__rollbend_data_client == null)
			return new JRollBendPosition(-999,-999,-999,-999);

		Device_Data_SrvRequest request=this.__rollbend_data_client.newMessage();
		Blocker posBlocker=new Blocker();
		
		// Effectively final so the anonymous listener can reach it; the listener sets fields on
		// this object instead of replacing it.
		final JRollBendPosition result = new JRollBendPosition(-999,-999,-999,-999);
		
		__rollbend_data_client.call(request, new ServiceResponseListener<Device_Data_SrvResponse>() {
			@Override
			public void onFailure(RemoteException exception) {
		    	posBlocker.release();
			}

			@Override
			public void onSuccess(Device_Data_SrvResponse response) {
				result.setDegreeRoll(response.getDParams()[0]);
				result.setDegreeBend(response.getDParams()[1]);
				posBlocker.release();
			}
		});
		posBlocker.take();
		return result;
	}	

	
	
	/**
	 * Writes two codes into errorCode, which must have at least two elements. On success they are
	 * the response's first two iParams cast to short; on a failed call or a missing service both
	 * are -1.
	 */
	@Override
	public void detectingError(short[] errorCode) {
		blocker.take();
		// The error service was not found at start: the same -1 codes as a failed call.
		if (__rollbend_error_client == null) {
			for(int i=0; i < 2; i++)
				errorCode[i] = -1;
			return;
		}
		
		// A new blocker and array are made on each call and shared with the callback through these
		// fields, so the wait and copy below use this call's result.
		detectingErrorBlocker = new Blocker();
		errorCodeTemp = new short[2];
				
		Device_Error_SrvRequest request=this.__rollbend_error_client.newMessage();
		__rollbend_error_client.call(request, new ServiceResponseListener<Device_Error_SrvResponse>() {
			@Override
			public void onFailure(RemoteException response) {
				System.out.println("Fail! ");
				for(int i=0; i < 2; i++){
					errorCodeTemp[i] = -1;
				}
				detectingErrorBlocker.release();
			}
	
			@Override
			public void onSuccess(Device_Error_SrvResponse response) {
				
				for(int i=0; i < 2; i++){
					errorCodeTemp[i] = (short) response.getIParams()[i];
				}
				detectingErrorBlocker.release();
			}
		});
		// Waits for either callback before copying, so the copy sees values the callback has set.
		detectingErrorBlocker.take();
		for(int i=0; i < 2; i++){
			errorCode[i] = errorCodeTemp[i];
		}
	}
	

	
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// NO BUSINESS...
	/////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void open() throws IOException{}
	/**
	 * open and close do nothing here; the connection comes from running the node, as main does
	 * with RosNodeExecutor.execute.
	 */
	@Override
	public void close() {}
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// MAIN
	/////////////////////////////////////////////////////////////////////////////////

	
	public static void main(String[] args){
		// Manual run: starts the node, sleeps 3 s, then sends one absolute move to roll 0 and bend
		// 0 at speed 30.
		JRollBendRosStub rollbend = new JRollBendRosStub();
		RosNodeExecutor.execute(rollbend);
		try { Thread.sleep(3000); } catch (InterruptedException e) { e.printStackTrace(); }
		
		System.out.println("start");
		rollbend.moveToAbsolutePosition(0, 0, 30);
		System.out.println("end");
	}
	

	
	
}
