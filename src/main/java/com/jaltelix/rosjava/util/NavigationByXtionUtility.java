/*
 * Drives a navigation service as a singleton ROS node. onStart creates clients for global
 * localization and go-to-goal and a subscriber for finish messages, retries until all exist, and
 * then releases the blocker. Each command takes the blocker, sends a request tagged with a fresh
 * random UUID, and sets runningFlag while it holds finishLock. A finish message or a failed call
 * clears the flag and signals finishCondition, which waitFinished waits on. When IS_AUTOMOVE does
 * not parse as true, onStart and every command return at once.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.NavigationByXtion_GlobalLocalization_SrvRequest;
import cir_msgs.NavigationByXtion_GlobalLocalization_SrvResponse;
import cir_msgs.NavigationByXtion_GoToGoal_SrvRequest;
import cir_msgs.NavigationByXtion_GoToGoal_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.location.Location;
import com.jaltelix.utility.config.Config;
import com.jaltelix.utility.lock.Blocker;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.ros.exception.RemoteException;
import org.ros.exception.RosRuntimeException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

public class NavigationByXtionUtility extends AbstractNodeMain
{
	/**
	 * Created eagerly when the class loads. The constructor is private, so getInstance is the only
	 * way to reach the node.
	 */
	private static NavigationByXtionUtility __INSTANCE = new NavigationByXtionUtility();
	private Logger __logger = Logger.getLogger( NavigationByXtionUtility.class );

	public static NavigationByXtionUtility getInstance() {
		return __INSTANCE;
	}

	@Override
	public GraphName getDefaultNodeName() {
		// Appends the millisecond clock to the name, so separate runs register under different
		// node names.
		return GraphName.of("NavigationByXtionUtility" + System.currentTimeMillis());
	}

	private ServiceClient<cir_msgs.NavigationByXtion_GlobalLocalization_SrvRequest, cir_msgs.NavigationByXtion_GlobalLocalization_SrvResponse> __global_localization_service = null;
	private ServiceClient<cir_msgs.NavigationByXtion_GoToGoal_SrvRequest, cir_msgs.NavigationByXtion_GoToGoal_SrvResponse> __go_to_goal_service = null;
	private Subscriber<cir_msgs.NavigationByXtion_Finish_Msg> __finish_subscriber;

	/**
	 * Finished time out (msec)
	 */
	private static final long __DEF_FINISH_TIME_OUT = 60000;
	/**
	 * True from the moment a command is sent until a finish message or a failed call arrives. It
	 * is always written under finishLock, but the checks in the listener and in the commands read
	 * it without the lock.
	 */
	private boolean runningFlag = false;
	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();
	/**
	 * onStart releases it only after the clients and the subscriber exist. Every command takes it
	 * before touching them.
	 */
	private Blocker blocker = new Blocker();
	
	private boolean isMove = true;
	private NavigationByXtionUtility()
	{
		try
		{
			// parseBoolean gives true only for "true" in any letter case, and false for any other
			// text or null. If getParamValue throws, isMove keeps its default of true.
			isMove = Boolean.parseBoolean(Config.getParamValue("IS_AUTOMOVE"));
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(ConnectedNode connectedNode)
	{
		// Returning here leaves the blocker unreleased. globalLocalization and both goToGoal forms
		// check isMove before take(), so they return early instead.
		if( !isMove )
			return;
		
		boolean isOK = false;
		// Creation fails with ServiceNotFoundException or RosRuntimeException until the remote
		// side is up. Either one leaves isOK false and brings a 2 s pause before the next try.
		while( !isOK )
		{
			try
			{
				__global_localization_service = connectedNode.newServiceClient("/navigation_by_xtion/GlobalLocalizationSrv", "cir_msgs/NavigationByXtion_GlobalLocalization_Srv");
				__go_to_goal_service = connectedNode.newServiceClient("/navigation_by_xtion/GoToGoalSrv", "cir_msgs/NavigationByXtion_GoToGoal_Srv");
				__finish_subscriber = connectedNode.newSubscriber("/navigation_by_xtion/Finish", "cir_msgs/NavigationByXtion_Finish_Msg");

				__finish_subscriber.addMessageListener(new MessageListener<cir_msgs.NavigationByXtion_Finish_Msg>() {

					@Override
					public void onNewMessage(cir_msgs.NavigationByXtion_Finish_Msg msg)
					{
						System.out.println( "[NavigationByXtionUtility] NavigationByXtion_Finish_Msg.........." );
						System.out.println( "\t - uuid : " + msg.getUuid() );
						System.out.println( "\t - command : " + msg.getCommand() );
						// A finish message that arrives while no command is running is only
						// printed. The uuid is not compared with the one that was sent, so any
						// finish message ends the current command.
						if( runningFlag )
						{
							__logger.info( "[NavigationByXtionUtility] NavigationByXtion_Finish_Msg.........." );
							__logger.info( "\t - uuid : " + msg.getUuid() );
							__logger.info( "\t - command : " + msg.getCommand() );
							try
							{
								finishLock.lock();
								runningFlag = false;
								finishCondition.signalAll();
							}
							finally
							{
								finishLock.unlock();
							}
						}
					}
				});

				isOK = true;
			}
			catch (ServiceNotFoundException e) {
				e.printStackTrace();
				isOK = false;
			}
			catch (RosRuntimeException e)
			{
				e.printStackTrace();
				isOK = false;
			}

			if( !isOK )
			{
				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Reached only after the loop succeeds, so commands cannot get past take() before every
		// client is assigned.
		blocker.release();
	}

	public void globalLocalization()
	{
		__logger.info("[NavigationByXtionUtility] : globalLocalization");
		System.out.println("[NavigationByXtionUtility] : globalLocalization");
		if( !isMove )
			return;
		
		blocker.take();


		NavigationByXtion_GlobalLocalization_SrvRequest request =  __global_localization_service.newMessage();
		// Each request gets a new UUID. Nothing here keeps it to match against later.
		request.setUuid( UUID.randomUUID().toString() );
		
		// While a command is still running, the request is built but never sent, and the method
		// returns without any error.
		if( !runningFlag )
		{
			try
			{
				finishLock.lock();
				// The reply comes back through the listener, so the method returns without waiting
				// for the service.
				__global_localization_service.call(request, new ServiceResponseListener<NavigationByXtion_GlobalLocalization_SrvResponse>()
				{
					@Override
					public void onSuccess(
							NavigationByXtion_GlobalLocalization_SrvResponse response) {
						__logger.debug("\t - NavigationByXtion_GlobalLocalization_SrvResponse onSuccess ");
						System.out.println("\t - NavigationByXtion_GlobalLocalization_SrvResponse onSuccess ");
					}
					
					@Override
					public void onFailure(RemoteException e) {
						__logger.debug("NavigationByXtion_GlobalLocalization_SrvResponse onFailure ");
						e.printStackTrace();
						endFailedCommand();
					} 
				});
				
				// Set while finishLock is held, so waitFinished sees either the old or the new
				// state, never a partial one, and onFailure, which takes the same lock, clears it
				// only after this.
				this.runningFlag = true;
			}
			finally
			{
				finishLock.unlock();
			}

		}
	}
	
	public void goToGoal(int x, int y, int angle ) 
	{
		__logger.info("[NavigationByXtionUtility] : goToGoal ( " + x + " , " + y + " , " + angle + " ) ");
		System.out.println("[NavigationByXtionUtility] : goToGoal");
		__logger.info("[NavigationByXtionUtility] : goToGoal isMove : " + isMove);
		__logger.info("[NavigationByXtionUtility] : goToGoal runningFlag : " + runningFlag);
		if( !isMove )
			return;
		blocker.take();

		// Goes through the same take, UUID and runningFlag steps as globalLocalization.
		NavigationByXtion_GoToGoal_SrvRequest request = __go_to_goal_service.newMessage();
		String uuid = UUID.randomUUID().toString();
		__logger.info("[NavigationByXtionUtility] : uuid : " + uuid);
		request.setUuid(uuid );
		request.setX(x);
		request.setY(y);
		request.setAngle(angle);
		// Every goal is sent with a fixed speed of 300.
		request.setSpeed(300);

		if( !runningFlag )
		{
			try
			{
				finishLock.lock();
				__go_to_goal_service.call(request, new ServiceResponseListener<NavigationByXtion_GoToGoal_SrvResponse>()
				{
					@Override
					public void onSuccess(NavigationByXtion_GoToGoal_SrvResponse response) {
						__logger.debug("\t - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
						System.out.println("\t - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
					}
					
					@Override
					public void onFailure(RemoteException e) {
						__logger.debug("\t - CognitiveGameNavigation_GoToGoal_SrvResponse onFailure ");
						System.out.println("\t - CognitiveGameNavigation_GoToGoal_SrvResponse onFailure ");
						e.printStackTrace();
						endFailedCommand();
					}
					
				});
				
				// Set while finishLock is still held, so endFailedCommand in onFailure can only
				// clear it after this line.
				this.runningFlag = true;
			}
			finally
			{
				finishLock.unlock();
			}
		}
	}
	
	/**
	 * No finish message follows a failed call, so the command ends here and waitFinished returns.
	 * The caller holds finishLock until runningFlag is set, so this clears it only afterwards.
	 */
	private void endFailedCommand()
	{
		try
		{
			finishLock.lock();
			runningFlag = false;
			finishCondition.signalAll();
		}
		finally
		{
			finishLock.unlock();
		}
	}
	
	public void goToGoal( Location location )
	{
		if( !isMove )
			return;
		blocker.take();
		// The location fields are strings. parseInt throws NumberFormatException on anything that
		// is not a plain integer, such as "1500.0", and then no request is sent.
		goToGoal(Integer.parseInt(location.getX()), Integer.parseInt(location.getY()), Integer.parseInt(location.getDeg()) );
	}
	
	public void waitFinished()
	{
		try
		{
			finishLock.lock();
			// The loop checks the flag again after each signal or each 60 s timeout. A timeout
			// alone does not end the wait; only a cleared flag or an interrupt does.
			while (runningFlag)
			{
				__logger.debug("waitFinished...");
				finishCondition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			finishLock.unlock();
		}

	}
	
	


	public static void main( String []args )
	{
		// Waits 5 s so that onStart can connect, then sends one goal and exits as soon as the call
		// has been sent.
		RosNodeExecutor.execute(getInstance());
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		getInstance().goToGoal(1500, 1000, 89);
		System.exit(0);
	}

}
