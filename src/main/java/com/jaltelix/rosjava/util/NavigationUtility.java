/*
 * Drives /NavigationRebootNode as a singleton ROS node. onStart creates clients for set-init-pose,
 * go-to-goal and pass-door, plus subscribers for the Finish and Ment topics. goToGoal and passDoor
 * set runningFlag and send their requests. A Finish message or a failed call clears the flag and
 * wakes waitFinished. The commands use the clients directly, so they need onStart to have finished
 * first.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.ImageProcessing_Finish_Msg;
import cir_msgs.ImageProcessing_GoToGoal_SrvRequest;
import cir_msgs.ImageProcessing_GoToGoal_SrvResponse;
import cir_msgs.ImageProcessing_SetInitPose_SrvRequest;
import cir_msgs.ImageProcessing_SetInitPose_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.location.Location;
import com.jaltelix.rosjava.data.location.LocationDataContainer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

/**
 * Singleton ROS node that drives /NavigationRebootNode. Commands set runningFlag, and a Finish
 * message, or a failed call, clears it.
 */
public class NavigationUtility extends AbstractNodeMain {
	/**
	 * Created eagerly when the class loads and reached only through getInstance.
	 */
	private static final NavigationUtility __INSTANCE = new NavigationUtility();

	public static NavigationUtility getInstance() {
		return __INSTANCE;
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("NavigationUtility" + System.currentTimeMillis());
	}

	private ServiceClient<ImageProcessing_SetInitPose_SrvRequest, ImageProcessing_SetInitPose_SrvResponse> __setInitPoseClient = null;
	private ServiceClient<ImageProcessing_GoToGoal_SrvRequest, ImageProcessing_GoToGoal_SrvResponse> __goToGoalClient = null;
	private ServiceClient<ImageProcessing_GoToGoal_SrvRequest, ImageProcessing_GoToGoal_SrvResponse> __passDoorClient = null;
	private Subscriber<ImageProcessing_Finish_Msg> __finishSubscriber = null;
	private Subscriber<std_msgs.String> __mentSubscriber = null;
	
	/**
	 * The commands write it without finishLock. The Finish listener and endFailedCommand clear it
	 * under the lock, and waitFinished reads it under the lock.
	 */
	private boolean runningFlag = false;
	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();

	/**
	 * Limits each single await round in waitFinished, not the whole wait.
	 */
	private static final long __DEF_FINISH_TIME_OUT = 60000;

	@Override
	public void onStart(ConnectedNode connectedNode) {

		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				__setInitPoseClient = connectedNode.newServiceClient("/NavigationRebootNode/SetInitPoseSrv",
						"cir_msgs/ImageProcessing_SetInitPose_Srv");
				__goToGoalClient = connectedNode.newServiceClient("/NavigationRebootNode/GoToGoalSrv",
						"cir_msgs/ImageProcessing_GoToGoal_Srv");
				__passDoorClient = connectedNode.newServiceClient("/NavigationRebootNode/GoToGoal_Pass_DoorSrv",
						"cir_msgs/ImageProcessing_GoToGoal_Srv");
				__finishSubscriber = connectedNode.newSubscriber("/NavigationRebootNode/Finish",
						"cir_msgs/ImageProcessing_Finish_Msg");
				__mentSubscriber = connectedNode.newSubscriber("/NavigationRebootNode/Ment",
						"std_msgs/String");

				__finishSubscriber.addMessageListener(new MessageListener<cir_msgs.ImageProcessing_Finish_Msg>() {

					@Override
					public void onNewMessage(cir_msgs.ImageProcessing_Finish_Msg msg) {
						System.out.println("receive finish state");
						System.out.println("\t command : " + msg.getCommand());
						// A Finish message clears runningFlag. It is cleared under finishLock so
						// that waitFinished wakes through signalAll.
						if ( runningFlag ) {
							try {
								finishLock.lock();
								runningFlag = false;
								finishCondition.signalAll();
							} finally {
								finishLock.unlock();
							}
						}
					}
				});
			
				// Ment messages are only printed and do not touch runningFlag.
				__mentSubscriber.addMessageListener( new MessageListener<std_msgs.String>() {

					@Override
					public void onNewMessage(std_msgs.String msg) {
						System.out.println("\t data : " + msg.getData());
					}
				});

				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			// Runs only after a failed try, because a successful one breaks out of the loop first.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void waitFinished() {
		try {
			finishLock.lock();
			// The flag is checked again after each signal or each 60 s timeout, so the method
			// returns only once the flag is false or the thread is interrupted.
			while (runningFlag) {
				System.out.println("NavigationUtility waitFinished...");
				finishCondition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			finishLock.unlock();
		}
	}
	
	private boolean isInit = false;

	/**
	 * Sends an empty request and returns. It neither sets runningFlag nor reports a failure, so
	 * waitFinished does not wait for it.
	 */
	public void setInitPose() {
		ImageProcessing_SetInitPose_SrvRequest request = __setInitPoseClient.newMessage();

		__setInitPoseClient.call(request, new ServiceResponseListener<ImageProcessing_SetInitPose_SrvResponse>() {
			@Override
			public void onSuccess(ImageProcessing_SetInitPose_SrvResponse response) {
				System.out.println("[NavigationUtility] setInitPose");
			}

			@Override
			public void onFailure(RemoteException exception) {
			}
		});
	}

	/**
	 * No Finish message follows a failed call, so the command ends here and waitFinished returns.
	 */
	private void endFailedCommand() {
		try {
			finishLock.lock();
			runningFlag = false;
			finishCondition.signalAll();
		} finally {
			finishLock.unlock();
		}
	}

	public void goToGoal(int x, int y, int angle) {
		// Set before sending and without finishLock. It stays true until a Finish message
		// arrives, or the call fails.
		runningFlag = true;
		ImageProcessing_GoToGoal_SrvRequest request = __goToGoalClient.newMessage();
		// Coordinates and angle are copied unchanged into the request.
		request.setMoveX(x);
		request.setMoveY(y);
		request.setAngle(angle);

		__goToGoalClient.call(request, new ServiceResponseListener<ImageProcessing_GoToGoal_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
				endFailedCommand();
			}

			@Override
			public void onSuccess(ImageProcessing_GoToGoal_SrvResponse response) {
				System.out.println("[NavigationUtility] goToGoal");
				System.out.println(" x : " + x);
				System.out.println(" y : " + y);
				System.out.println(" t : " + angle);
			}
		});
	}

	public void goToGoal(Location location) {
		// parseInt throws NumberFormatException on non-integer text such as "9344.5", before
		// runningFlag is set.
		goToGoal(Integer.parseInt(location.getX()), Integer.parseInt(location.getY()), Integer.parseInt(location.getDeg()));
	}
	
	/**
	 * Maps the indices 1 to 7 to fixed goals; for example, 2 sends (14400, 14420, 180). Any other
	 * index sends nothing and leaves runningFlag unchanged.
	 */
	public void goToGoal(int index)
	{
		System.out.println("gotogoal");
		if( index == 1 )
			goToGoal( 14200, 9344, -1);
		else if( index == 2)
			goToGoal(14400, 14420, 180);
		else if( index == 3)
			goToGoal( 9841, 15265, 180);
		else if( index == 4)
			goToGoal( 5596, 15585, 0);
		else if( index == 5)
			goToGoal( 8065, 15585, 0);
		else if( index == 6)
			goToGoal( 12976, 14800, 0);
		else if( index == 7)
			goToGoal( 17168, 15400, 180);
		
		
	}
	
	public void passDoor()
	{
		System.out.println("pass door");
		// Same flag handling as goToGoal, but the request is sent exactly as newMessage builds it,
		// with no fields set.
		runningFlag = true;
		ImageProcessing_GoToGoal_SrvRequest request = __passDoorClient.newMessage();
		

		__passDoorClient.call(request, new ServiceResponseListener<ImageProcessing_GoToGoal_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
				endFailedCommand();
			}

			@Override
			public void onSuccess(ImageProcessing_GoToGoal_SrvResponse response) {
				System.out.println("[NavigationUtility] pass door");
			}
		});
	}

	public static void main(String[] args) {
		// Waits 5 s for onStart, sends a goal to the location stored as "Table1", then blocks
		// until a Finish message or a failure clears runningFlag.
		RosNodeExecutor.execute(NavigationUtility.getInstance());

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("111111111111111111111111111");
		getInstance().goToGoal(LocationDataContainer.getInstance().getLocation("Table1"));
		
		
		getInstance().waitFinished();
		System.out.println("3333333333333333333333333333333");

	}

}
