/*
 * Exposes one process-wide ROS node that asks a remote component manager to load, unload or report
 * on named packages through two ROS services. onStart creates the control and status service
 * clients, retrying until both exist, and only then releases the shared Blocker. Every public
 * operation calls take() on that Blocker before touching the client maps, which are built only
 * inside onStart. Each operation then looks the package up in RosPackageDataContainer and acts
 * only when its location is "robot". It sends an asynchronous service call and parks the calling
 * thread on a one-slot queue until the listener fills the queue or interrupts the caller.
 */
package com.jaltelix.rosjava.loader;

import cir_msgs.CCM_Component_Status_SrvRequest;
import cir_msgs.CCM_Component_Status_SrvResponse;
import cir_msgs.CCM_Control_SrvRequest;
import cir_msgs.CCM_Control_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.config.Config;
import com.jaltelix.utility.lock.Blocker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.ros.exception.RemoteException;
import org.ros.exception.RosRuntimeException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;

public class RosRobotPackageLoader extends AbstractNodeMain{
	
	/**
	 * Eagerly built singleton; with the constructor private, getInstance() is the only way to
	 * reach the node, and main passes this same instance to RosNodeExecutor.
	 */
	private static RosRobotPackageLoader __instance = new RosRobotPackageLoader();
	
	public static RosRobotPackageLoader getInstance(){
		return __instance;
	}
	
	/**
	 * Released by onStart once the service clients exist, or at once in test mode; each public
	 * operation calls take() on it before using the client maps.
	 */
	private Blocker blocker;
	
	/**
	 * When true, onStart builds no clients and every operation returns a fixed answer (0, "LOAD"
	 * or nothing) without any ROS traffic.
	 */
	private boolean isTest =false;
	
	/**
	 * Keyed by package location; onStart inserts only the "robot" entry, which is the only
	 * location the operations go on to use.
	 */
	private Map<String, ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse>> controlClientMap;
	private Map<String, ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse>> statusClientMap;
	/**
	 * Supplies the RosPackageData (location, package name, executable name) for a package name,
	 * and the key set that unloadAllPackge walks.
	 */
	private RosPackageDataContainer dataContainer;
	
	private RosRobotPackageLoader() {
		
		blocker = new Blocker();
		
		// A game.server.mode of 0 assigns false to isTest; other values leave the field's initial
		// value in place.
		if( Config.getParamValueInt("game.server.mode") == 0){
			isTest = false;
		}

		dataContainer = new RosPackageDataContainer();
	}
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		if( isTest ){
			blocker.release();
			return;
		}
		// Created here rather than in the constructor, so in test mode they stay null; every
		// method checks isTest before it reads them.
		controlClientMap = new HashMap<String, ServiceClient<CCM_Control_SrvRequest,CCM_Control_SrvResponse>>();
		statusClientMap = new HashMap<String, ServiceClient<CCM_Component_Status_SrvRequest,CCM_Component_Status_SrvResponse>>();
		
		// Retries every 2000 ms until both robot clients are created. onStart does not return
		// before then.
		while(true){
			try{
				ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> robotClient = 
						connectedNode.newServiceClient("/robot/ccm/component_control", "cir_msgs/CCM_Control_Srv");
				controlClientMap.put("robot", robotClient);
			
				ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse> robotStatusClient =  
						connectedNode.newServiceClient("/robot/ccm/component_status", "cir_msgs/CCM_Component_Status_Srv");
				statusClientMap.put("robot", robotStatusClient);
			
				// Reached only after both puts succeed, so a failure on the status client makes
				// the next pass create the control client again, replacing its map entry.
				blocker.release();
				return;
			
			} catch (ServiceNotFoundException e) {
				// newServiceClient throws ServiceNotFoundException while the service cannot be
				// found; both failures are only logged so the loop can pause and try again.
				e.printStackTrace();
			}catch (RosRuntimeException e) {
				e.printStackTrace();
			}
			try {
				// An interrupt during the pause is logged and the loop keeps retrying, so
				// interrupting this thread does not end onStart.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Takes the same Blocker that onStart releases, for callers that want to sync with node
	 * startup without making a service call.
	 */
	public void waitOnStart(){
		blocker.take();
	}
	
	/**
	 * Sends a LOAD for the package's executable and returns the service's retcode. Returns 0
	 * without a call in test mode or for non-robot locations, and -1 when the call fails or the
	 * wait is interrupted.
	 */
	public int loadPackage(String name){
		System.out.println("RosRobotPackageLoader.loadPackage : " + name);
		
		if( isTest ){
			return 0;
		}
		
		try {
			
			blocker.take();
		
			RosPackageData data = dataContainer.get(name);
			
			// Only the "robot" location has a client, so every other location is reported as
			// success (0) without contacting anything.
			if( !data.getLocation().equals("robot") ){
				return 0;
			}
			
			ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> client = 
											controlClientMap.get(data.getLocation());
			
			CCM_Control_SrvRequest request = client.newMessage();
			request.setCommand("LOAD");
			request.setPkgname(data.getPackageName());
			request.setExecutable(data.getPackageExeName());
			
			// One slot is enough because each call yields at most one response; take() below turns
			// the callback-based call into a blocking result.
			final BlockingQueue<CCM_Control_SrvResponse> responseQ = new ArrayBlockingQueue<CCM_Control_SrvResponse>(
					1);
			
			// Captured so the failure callback can wake the thread blocked in take().
			final Thread caller = Thread.currentThread();
			client.call(request, new ServiceResponseListener<CCM_Control_SrvResponse>(){

				@Override
				public void onSuccess(CCM_Control_SrvResponse response) {
					try {
						responseQ.put(response);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(RemoteException e) {
					// take() below then ends with an InterruptedException.
					caller.interrupt();
				}
			} );
			
			System.out.println("wait response....");
			CCM_Control_SrvResponse response = responseQ.take();
			
			System.out.println("retcode : " + response.getRetcode() );
			System.out.println("retdesc " + response.getRetdesc() );
			
			return response.getRetcode();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Reached only through the InterruptedException path: a failed call, or an interrupt of
		// the caller from elsewhere while it waits.
		return -1;
	}
	
	/**
	 * Same flow as loadPackage with the "UNLOAD" command and the same return rules: 0 for test
	 * mode or non-robot locations, the service retcode otherwise, and -1 on failure or interrupt.
	 */
	public int unloadPackage(String name){
		System.out.println("RosRobotPackageLoader.unloadPackage : " + name);

		if( isTest ){
			return 0;
		}
		
		try {
			
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			
			if( !data.getLocation().equals("robot") ){
				return 0;
			}
			
			ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> client = 
											controlClientMap.get(data.getLocation());
			
			CCM_Control_SrvRequest request = client.newMessage();
			request.setCommand("UNLOAD");
			request.setPkgname(data.getPackageName());
			request.setExecutable(data.getPackageExeName());
			
			final BlockingQueue<CCM_Control_SrvResponse> responseQ = new ArrayBlockingQueue<CCM_Control_SrvResponse>(
					1);
			
			final Thread caller = Thread.currentThread();
			client.call(request, new ServiceResponseListener<CCM_Control_SrvResponse>(){

				@Override
				public void onSuccess(CCM_Control_SrvResponse response) {
					try {
						responseQ.put(response);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(RemoteException e) {
					// take() below then ends with an InterruptedException.
					caller.interrupt();
				}
			} );
			
			System.out.println("wait response....");
			CCM_Control_SrvResponse response = responseQ.take();
			
			System.out.println("retcode : " + response.getRetcode() );
			System.out.println("retdesc " + response.getRetdesc() );
			
			return response.getRetcode();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Asks the status service about the package's executable and turns the numeric status into a
	 * word. Returns "UNKNOWN" for non-robot locations and on failure, and "LOAD" in test mode.
	 */
	public String getPackageStatus(String name){
		System.out.println("RosRobotPackageLoader.getPackageStatus : " + name);

		if( isTest ){
			return "LOAD";
		}
		
		try {
			
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			
			if( !data.getLocation().equals("robot") ){
				return "UNKNOWN";
			}
			
			ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse> client = 
											statusClientMap.get(data.getLocation());
			
			CCM_Component_Status_SrvRequest request = client.newMessage();
			request.setPkgname(data.getPackageName());
			request.setExecutable(data.getPackageExeName());
			
			final BlockingQueue<CCM_Component_Status_SrvResponse> responseQ = new ArrayBlockingQueue<CCM_Component_Status_SrvResponse>(
					1);
			
			final Thread caller = Thread.currentThread();
			client.call(request, new ServiceResponseListener<CCM_Component_Status_SrvResponse>(){

				@Override
				public void onSuccess(CCM_Component_Status_SrvResponse response) {
					try {
						responseQ.put(response);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(RemoteException e) {
					// take() below then ends with an InterruptedException.
					caller.interrupt();
				}
			} );
			
			System.out.println("wait response....");
			CCM_Component_Status_SrvResponse response = responseQ.take();
			
			System.out.println("retcode : " + response.getRetcode() );
			System.out.println("status : " + response.getStatus() );
			System.out.println("desc : " + response.getStatusDesc() );
			
			// Only the status field decides the answer; retcode is printed but not checked. For
			// example, status 1 yields "LOAD", while 0 or 2 both yield "UNLOAD".
			if( response.getStatus() != 1 ){
				return "UNLOAD"; 
			}else{
				return "LOAD";
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return "UNKNOWN";
	}
	
	/**
	 * Sends UNLOAD for every package the container knows, one blocking call after another, and
	 * discards each result.
	 */
	public void unloadAllPackge(){
		
		if( isTest ){
			return;
		}
		
		blocker.take(); 
		Set<String> keySet = dataContainer.keySet();
		for( String key : keySet ){
			System.out.println(key);
			// The only key left out of the sweep.
			if( key.equals("DeviceNode") ){
				continue;
			}
			unloadPackage(key);
		}
	}

	/**
	 * Unloads a fixed list of eight packages in this order; each call waits for its response
	 * before the next one starts.
	 */
	public void unloadSomePackage(){
		if( isTest ){
			return;
		}
		
		blocker.take(); 
		
		unloadPackage("ImageProcessing");
		unloadPackage("RobotAttention");
		unloadPackage("KinectPublisher");
		unloadPackage("MotionCapture");
		unloadPackage("ObjectRecognizer");
		unloadPackage("CollisionAvoidance");
		unloadPackage("FaceRecognizer");
		unloadPackage("EmotionRecognizer");
	}
	
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond timestamp gives each start its own node name, so loaders started in
		// different milliseconds don't clash on the ROS graph.
		return GraphName.of("RosRobotPackageLoader" + System.currentTimeMillis() );
	}
	
	 /**
	  * Manual check: starts the node, sleeps five seconds, then unloads "Behavior"; the 1111 and
	  * 2222 lines bracket that call in the output.
	  */
	 public static void main(String[] args){
		 
		 RosNodeExecutor.execute(RosRobotPackageLoader.getInstance());
		 
		 try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 
		 System.out.println("1111");
		 RosRobotPackageLoader.getInstance().unloadPackage("Behavior");
		 System.out.println("2222");
	 }
}
