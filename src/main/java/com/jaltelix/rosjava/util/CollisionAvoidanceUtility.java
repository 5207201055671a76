/*
 * Runs a ROS node that holds three clients for collision-avoidance services (mode, safe distance,
 * recovery distance) and sends requests on them. onStart retries until all three clients are
 * created and only then releases a Blocker. Each sending method takes that blocker first, so calls
 * made before start wait. Every request carries a fresh random UUID and an integer in the mode
 * field, and the responses are only printed. setNormalDistance and setMinDistance each send a safe
 * distance and then a recovery distance from a new thread, 300 ms apart.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.CollisionAvoidance_SetMode_SrvRequest;
import cir_msgs.CollisionAvoidance_SetMode_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.util.UUID;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;

public class CollisionAvoidanceUtility extends AbstractNodeMain {

	private static CollisionAvoidanceUtility __INSTANCE = new CollisionAvoidanceUtility();

	public static CollisionAvoidanceUtility getInstance() {
		return __INSTANCE;
	}

	private CollisionAvoidanceUtility() {

	}

	private Blocker blocker = new Blocker();

	private ServiceClient<CollisionAvoidance_SetMode_SrvRequest, CollisionAvoidance_SetMode_SrvResponse> _setModeConn;
	private ServiceClient<CollisionAvoidance_SetMode_SrvRequest, CollisionAvoidance_SetMode_SrvResponse> _setSafeDistaneConn;
	private ServiceClient<CollisionAvoidance_SetMode_SrvRequest, CollisionAvoidance_SetMode_SrvResponse> _setRecoveryDistanceConn;

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName
				.of("CollisionAvoidanceUtility" + System.currentTimeMillis());
	}

	@Override
	public void onStart(ConnectedNode connectedNode) {
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {

				// If a later lookup in this pass fails, the clients already assigned are simply
				// created again on the next pass.
				_setModeConn = connectedNode.newServiceClient(
						"/collision_avoidance_Node/SerModeSrv",
						"cir_msgs/CollisionAvoidance_SetMode_Srv");

				_setSafeDistaneConn = connectedNode.newServiceClient(
						"/collision_avoidance_Node/SetSafeDistance",
						"cir_msgs/CollisionAvoidance_SetMode_Srv");
			
				_setRecoveryDistanceConn = connectedNode.newServiceClient(
						"/collision_avoidance_Node/SetRecoveryDistance",
						"cir_msgs/CollisionAvoidance_SetMode_Srv");

				blocker.release();
				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			try {
				// Blocks the onStart thread for 2 s between attempts.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void setMode(int mode) {
		// Waits until onStart has created all three clients.
		blocker.take();
		System.out.println("CollisionAvoidanceUtility setMode : mode " + mode);
		CollisionAvoidance_SetMode_SrvRequest request = _setModeConn
				.newMessage();
		// Each request gets its own random UUID string.
		request.setUuid(UUID.randomUUID().toString());
		request.setMode(mode);
		// The call is asynchronous: it returns before the reply, and the reply only logs the
		// success flag or the failure.
		_setModeConn
				.call(request,
						new ServiceResponseListener<CollisionAvoidance_SetMode_SrvResponse>() {
							@Override
							public void onFailure(RemoteException e) {
								System.out
										.println("CollisionAvoidanceUtility setMode fail");
							}

							@Override
							public void onSuccess(
									CollisionAvoidance_SetMode_SrvResponse response) {
								System.out
										.println("CollisionAvoidanceUtility setMode success "
												+ response.getFlag());
							}

						});
	}
	
	
	public void setNormalDistance() {
		
		// Runs on its own thread, so the caller is not held by blocker.take or the 300 ms pause;
		// it sends safe distance 40, then recovery distance 45.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				setSafeDistnace(40);
				try {
					// Spaces the two asynchronous sends 300 ms apart on this thread.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setRecoveryDistnace(45);				
			}
		}).start();
	}
	
	public void setMinDistance() {
		
		// Same sequence as setNormalDistance, with a safe distance of 10 and a recovery distance
		// of 20.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				setSafeDistnace(10);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setRecoveryDistnace(20);
			}
		}).start();
	}

	public void setSafeDistnace(int distance) {
		// Shares sendDistance with the recovery call and differs only in the client and the log
		// name.
		sendDistance(_setSafeDistaneConn, "setSafeDistnace", distance);
	}

	public void setRecoveryDistnace(int distance) {
		sendDistance(_setRecoveryDistanceConn, "setRecoveryDistnace", distance);
	}

	/**
	 * Sends the distance in the mode field, as setMode sends the mode.
	 */
	private void sendDistance(ServiceClient<CollisionAvoidance_SetMode_SrvRequest, CollisionAvoidance_SetMode_SrvResponse> conn,
			final String name, int distance) {
		// Any distance call made before the clients exist blocks here.
		blocker.take();
		System.out.println("CollisionAvoidanceUtility " + name + " : distance " + distance);
		CollisionAvoidance_SetMode_SrvRequest request = conn.newMessage();
		request.setUuid(UUID.randomUUID().toString());
		// For example, setSafeDistnace(40) sends mode 40 on the SetSafeDistance client.
		request.setMode(distance);
		conn.call(request, new ServiceResponseListener<CollisionAvoidance_SetMode_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
				System.out.println("CollisionAvoidanceUtility " + name + " fail");
			}

			@Override
			public void onSuccess(CollisionAvoidance_SetMode_SrvResponse response) {
				System.out.println("CollisionAvoidanceUtility " + name + " success " + response.getFlag());
			}
		});
	}

	/**
	 * Starts the node, waits 3 s, then sets the minimum distances; setMinDistance returns at once
	 * because its sends run on another thread, so the last print can come before them.
	 */
	public static void main(String[] args) {
		System.out.println("111111111111111111111111");
		RosNodeExecutor.execute(CollisionAvoidanceUtility.getInstance());
		System.out.println("222222222222222222222222222");
		try {

			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		CollisionAvoidanceUtility.getInstance().setMinDistance();
		System.out.println("33333333333333333333333333");
	}
}
