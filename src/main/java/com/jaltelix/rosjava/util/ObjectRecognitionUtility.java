/*
 * Drives object recognition as a singleton ROS node. onStart creates the start and stop service
 * clients, two publishers, and subscribers for results and for finish, retrying every 2 s, and
 * then releases the blocker. setObject, start and stop all take that blocker first. Result and
 * finish messages are passed to UtilityMessageListenerFactory as the keys "result_<name>" and
 * "finish". Each start installs a new finishBlocker, which waitFinished takes and which a finish
 * message or a failed start releases.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.ObjectRecognitionKIST_RecogResult_Msg;
import cir_msgs.ObjectRecognitionKIST_SetObject_Msg;
import cir_msgs.ObjectRecognition_RecogFinish_Msg;
import cir_msgs.ObjectRecognition_RecogResult_Msg;
import cir_msgs.ObjectRecognition_RecognitionStart_SrvRequest;
import cir_msgs.ObjectRecognition_RecognitionStart_SrvResponse;
import cir_msgs.ObjectRecognition_RecognitionStop_SrvRequest;
import cir_msgs.ObjectRecognition_RecognitionStop_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.lock.Blocker;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Publisher;
import org.ros.node.topic.Subscriber;

public class ObjectRecognitionUtility extends AbstractNodeMain
{

	/**
	 * setObject publishes the constant's name, so Milk is sent as "Milk".
	 */
	public static enum OBJECT_LIST {DEFAULT, Milk, Tissue}

	private static ObjectRecognitionUtility __INSTANCE = new ObjectRecognitionUtility();

	public static ObjectRecognitionUtility getInstance() {
		return __INSTANCE;
	}

	private ObjectRecognitionUtility(){

	}

	/**
	 * Released once in onStart, after every client, publisher and subscriber exists.
	 */
	private Blocker blocker = new Blocker();
	/**
	 * Replaced on each start. The listeners and waitFinished read the field when they run, so they
	 * use whichever Blocker is current at that moment.
	 */
	private Blocker finishBlocker = new Blocker();

	private ServiceClient<ObjectRecognition_RecognitionStart_SrvRequest, ObjectRecognition_RecognitionStart_SrvResponse> __startConn;
	private ServiceClient<ObjectRecognition_RecognitionStop_SrvRequest, ObjectRecognition_RecognitionStop_SrvResponse> __stopConn;

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("ObjectRecognitionUtility" + System.currentTimeMillis());
	}

	private Subscriber<ObjectRecognition_RecogResult_Msg> __resultConn = null;
	private Subscriber<ObjectRecognition_RecogFinish_Msg> __finishConn = null;
	private Publisher<ObjectRecognitionKIST_RecogResult_Msg> __objectRecognition = null;
	private Publisher<ObjectRecognitionKIST_SetObject_Msg> __setObject = null;

	@Override
	public void onStart(ConnectedNode connectedNode)
	{
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				// Only ServiceNotFoundException is caught, so that is the only failure that leads
				// to another try.
				__startConn = connectedNode.newServiceClient("/object_recognition_Node/RecognitionStart", "cir_msgs/ObjectRecognition_RecognitionStart_Srv");
				__stopConn = connectedNode.newServiceClient("/object_recognition_Node/RecognitionStop", "cir_msgs/ObjectRecognition_RecognitionStop_Srv");
				__objectRecognition = connectedNode.newPublisher("", "cir_msgs/ObjectRecognitionKIST_RecogResult_Msg");
				__setObject = connectedNode.newPublisher("/ObjectRecognitionKistNode/SetObject/", "cir_msgs/ObjectRecognitionKIST_SetObject_Msg");


				//result
				__resultConn = connectedNode.newSubscriber("/object_recognition_Node/recog_result", "cir_msgs/ObjectRecognition_RecogResult_Msg");

				__resultConn.addMessageListener(new MessageListener<cir_msgs.ObjectRecognition_RecogResult_Msg>()
				{
					@Override
					public void onNewMessage(ObjectRecognition_RecogResult_Msg msg)
					{
						// The key carries the object name; a result for "Milk" is passed on as
						// "result_Milk".
						UtilityMessageListenerFactory.getInstance().handle("result_" + msg.getObjectName() );
					}
				});

				//finish
				__finishConn = connectedNode.newSubscriber("/object_recognition_Node/recog_finish", "cir_msgs/ObjectRecognition_RecogFinish_Msg");

				__finishConn.addMessageListener(new MessageListener<cir_msgs.ObjectRecognition_RecogFinish_Msg>()
				{
					@Override
					public void onNewMessage(ObjectRecognition_RecogFinish_Msg msg)
					{
						// Released before the handler is dispatched, so a thread in waitFinished
						// does not wait on the handler.
						finishBlocker.release();
						UtilityMessageListenerFactory.getInstance().handle("finish");
					}
				});

				// Reached only once every client, publisher and subscriber was created.
				blocker.release();
				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void waitFinished()
	{
		// Takes the Blocker installed by the most recent start.
		finishBlocker.take();
	}

	public void setObject(OBJECT_LIST objectList)
	{
		blocker.take();

		ObjectRecognitionKIST_SetObject_Msg msg = __setObject.newMessage();

		// Uses the enum constant's name as the model name.
		msg.setModelName(objectList.toString());

		__setObject.publish(msg);
	}

	public void start(int scenario)
	{
		blocker.take();
		// A new Blocker for this run. A finish message or a failed start releases this one, not an
		// earlier one.
		this.finishBlocker = new Blocker();
		ObjectRecognition_RecognitionStart_SrvRequest request = __startConn.newMessage();
		// The cast keeps only the low byte, so values above 127 wrap around; for example, 200
		// becomes -56.
		request.setSecenarioNum((byte)scenario);

		__startConn.call(request, new ServiceResponseListener<ObjectRecognition_RecognitionStart_SrvResponse>()
		{
			@Override
			public void onFailure(RemoteException arg0) {
				System.out.println("ObjectRecognition_RecognitionStart_SrvResponse fail");
				// No finish message follows a failed start, so waitFinished is released here.
				finishBlocker.release();
			}

			@Override
			public void onSuccess(ObjectRecognition_RecognitionStart_SrvResponse arg0) {
				System.out.println("ObjectRecognition_RecognitionStart_SrvResponse success");
			}
		});
	}

	public void start(int scenario, String object)
	{
		blocker.take();
		this.finishBlocker = new Blocker();

		ObjectRecognition_RecognitionStart_SrvRequest request = __startConn.newMessage();
		request.setSecenarioNum((byte)scenario);
		// Same as start(int), with the model name added to the request.
		request.setModelName(object);

		__startConn.call(request, new ServiceResponseListener<ObjectRecognition_RecognitionStart_SrvResponse>()
		{
			@Override
			public void onFailure(RemoteException arg0) {
				finishBlocker.release();
			}

			@Override
			public void onSuccess(ObjectRecognition_RecognitionStart_SrvResponse arg0) {
			}
		});
	}

	/**
	 * Does not touch finishBlocker and ignores a failure, so a pending waitFinished still depends
	 * on a finish message.
	 */
	public void stop()
	{
		blocker.take();

		ObjectRecognition_RecognitionStop_SrvRequest request = __stopConn.newMessage();

		__stopConn.call(request, new ServiceResponseListener<ObjectRecognition_RecognitionStop_SrvResponse>()
		{
			@Override
			public void onFailure(RemoteException arg0) {

			}

			@Override
			public void onSuccess(ObjectRecognition_RecognitionStop_SrvResponse arg0) {
			}
		});
	}

	public static void main( String []args )
	{
		// Waits 3 s for onStart, then starts scenario 2 without waiting for it to finish.
		RosNodeExecutor.execute(ObjectRecognitionUtility.getInstance());

		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		getInstance().start(2);


	}

}
