/*
 * Runs as a singleton ROS node that drives both the robot and the desktop component services. On
 * start it keeps trying to create control and status clients for both locations, pausing two
 * seconds between passes, and releases the blocker only after a pass in which all four succeed.
 * loadPackage, unloadPackage and getPackageStatus pick the client by the CSV location of the
 * package id, with no location filter. They wait on a one-slot queue that the service callback
 * fills. Every public operation first calls blocker.take(), matching the release in onStart.
 */
package com.jaltelix.rosjava.loader;

import cir_msgs.CCM_Component_Status_SrvRequest;
import cir_msgs.CCM_Component_Status_SrvResponse;
import cir_msgs.CCM_Control_SrvRequest;
import cir_msgs.CCM_Control_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.ros.exception.RemoteException;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;

/**
 * Robot의 RosPackageLoader와 통신하여 로봇에 Program 실행 파일을 Load/Unload 시키는 역할을 수행한다.
 */
public class RosPackageLoader extends AbstractNodeMain{
	
	/**
	 * Created eagerly with the class, with its own data container that parses the CSV separately
	 * from the desktop loader's.
	 */
	private static RosPackageLoader __instance = new RosPackageLoader();
	
	private Blocker blocker = new Blocker();

	/**
	 * Holds the keys "robot" and "desktop", which are matched against the location column of the
	 * CSV.
	 */
	private Map<String, ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse>> controlClientMap;
	
	private Map<String, ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse>> statusClientMap;
	
	private RosPackageDataContainer dataContainer = new RosPackageDataContainer();
	
	public static RosPackageLoader getInstance(){
		return __instance;
	}
	
	private RosPackageLoader(){}
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		controlClientMap = new HashMap<String, ServiceClient<CCM_Control_SrvRequest,CCM_Control_SrvResponse>>();
		statusClientMap = new HashMap<String, ServiceClient<CCM_Component_Status_SrvRequest,CCM_Component_Status_SrvResponse>>();
		// Repeats the whole setup until one pass succeeds. The robot block sets isOK true, and a
		// desktop failure resets it, so a robot failure with a desktop success still retries. Both
		// groups must succeed in the same pass, and each pass creates new clients that overwrite
		// the map entries. There is no retry limit.
		boolean isOK = false;
		while (isOK == false) {
			try{
			ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> robotClient = 
					connectedNode.newServiceClient("/robot/ccm/component_control", "cir_msgs/CCM_Control_Srv");
			controlClientMap.put("robot", robotClient);
			ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse> robotStatusClient = 
					connectedNode.newServiceClient("/robot/ccm/component_status", "cir_msgs/CCM_Component_Status_Srv");
			statusClientMap.put("robot", robotStatusClient);
			isOK = true;
			}catch(Exception e){
				e.printStackTrace();
				isOK = false;
			}
			
			try{
				ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> desktopClient = 
						connectedNode.newServiceClient("/desktop/ccm/component_control", "cir_msgs/CCM_Control_Srv");
				controlClientMap.put("desktop", desktopClient);
				ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse> desktopStatusClient = 
						connectedNode.newServiceClient("/desktop/ccm/component_status", "cir_msgs/CCM_Component_Status_Srv");
				statusClientMap.put("desktop", desktopStatusClient);
			}catch(Exception e){
				e.printStackTrace();
				isOK = false;
			}
			if(isOK == false){
				try {
					// An interrupt during the 2-second wait is only printed, and the loop keeps
					// retrying.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after a pass in which all four clients were created.
		blocker.release();
	}
	
	/**
	 * The name must be a CSV id with location "robot" or "desktop". An unknown id gives null data
	 * and a NullPointerException. Returns retcode, or -1 when interrupted or the call fails.
	 */
	public int loadPackage(String name){
		try {
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			// A row with location "desktop" uses the /desktop/ccm/component_control client. A
			// location other than "robot" or "desktop" gets a null client, and newMessage then
			// throws NullPointerException.
			ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> client = controlClientMap.get(data.getLocation());
			CCM_Control_SrvRequest request = client.newMessage();
			request.setCommand("LOAD");
			request.setPkgname(data.getPackageName());
			request.setExecutable(data.getPackageExeName());
			// Capacity 1 holds the one callback reply. take() blocks this thread until onSuccess
			// delivers it, or onFailure interrupts this thread.
			final BlockingQueue<CCM_Control_SrvResponse> responseQ = new ArrayBlockingQueue<CCM_Control_SrvResponse>(1);
			// Kept so onFailure, running on another thread, can interrupt this waiting thread.
			final Thread caller = Thread.currentThread();
			client.call(request, new ServiceResponseListener<CCM_Control_SrvResponse>() {
				
				@Override
				public void onSuccess(CCM_Control_SrvResponse response) {
					try {
						responseQ.put(response);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(RemoteException exception) {
					// take() below then ends with an InterruptedException.
					caller.interrupt();
				}
			});
			System.out.println("wait response....");
			CCM_Control_SrvResponse response = responseQ.take();
			System.out.println("retcode : " + response.getRetcode());
			System.out.println("retdesc " + response.getRetdesc());
			
			return response.getRetcode();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
		
	}
	
	/**
	 * Same as loadPackage but sends "UNLOAD". Returns -1 when interrupted or the call fails.
	 */
	public int unloadPackage(String name){
		try {
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> client = controlClientMap.get(data.getLocation());
			CCM_Control_SrvRequest request = client.newMessage();
			request.setCommand("UNLOAD");
			request.setPkgname(data.getPackageName());
			request.setExecutable(data.getPackageExeName());
			final BlockingQueue<CCM_Control_SrvResponse> responseQ = new ArrayBlockingQueue<CCM_Control_SrvResponse>(1);
			final Thread caller = Thread.currentThread();
			client.call(request, new ServiceResponseListener<CCM_Control_SrvResponse>() {
				
				@Override
				public void onSuccess(CCM_Control_SrvResponse response) {
					try {
						responseQ.put(response);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(RemoteException exception) {
					// take() below then ends with an InterruptedException.
					caller.interrupt();
				}
			});
			System.out.println("wait response....");
			CCM_Control_SrvResponse response = responseQ.take();
			System.out.println("retcode : " + response.getRetcode());
			System.out.println("retdesc " + response.getRetdesc());
			
			return response.getRetcode();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Status 1 becomes "LOAD" and any other value becomes "UNLOAD". "UNKNOWN" comes back only when
	 * the wait is interrupted or the call fails.
	 */
	public String getPackageStatus(String name){
		try {
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			// Uses the same location keys in the status map, so an unknown location again yields a
			// null client.
			ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse> client = statusClientMap.get(data.getLocation());
			CCM_Component_Status_SrvRequest request = client.newMessage();
			request.setPkgname(data.getPackageName());
			request.setExecutable(data.getPackageExeName());
			final BlockingQueue<CCM_Component_Status_SrvResponse> responseQ = new ArrayBlockingQueue<CCM_Component_Status_SrvResponse>(1);
			final Thread caller = Thread.currentThread();
			client.call(request, new ServiceResponseListener<CCM_Component_Status_SrvResponse>() {
				
				@Override
				public void onSuccess(CCM_Component_Status_SrvResponse response) {
					try {
						responseQ.put(response);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(RemoteException exception) {
					// take() below then ends with an InterruptedException.
					caller.interrupt();
				}
			});
			System.out.println("wait response....");
			CCM_Component_Status_SrvResponse response = responseQ.take();
			System.out.println("retcode : " + response.getRetcode());
			System.out.println("status : " + response.getStatus());
			System.out.println("desc : " + response.getStatusDesc());
			
			// status 1 means the package is running
			if(response.getStatus() != 1){
				return "UNLOAD";
			}else 
				return "LOAD";
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return "UNKNOWN";
	}
	
	public void unloadAllPackge(){
		// Sends UNLOAD for every CSV id except "DeviceNode", one at a time, and ignores each
		// return code. Each unloadPackage call performs its own blocker.take().
		blocker.take();
		Set<String> keySet = dataContainer.keySet();
		for(String key : keySet){
			System.out.println(key);
			if(key.equals("DeviceNode") == false){
				unloadPackage(key);
			}
		}
	}
	
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix keeps the names of nodes started at different times apart.
		return GraphName.of("RosPackageLoader" + System.currentTimeMillis());
	}

	public static void main(String[] args){
		RosNodeExecutor.execute(getInstance());
		
		// loadPackage begins with blocker.take(), the counterpart of the release at the end of
		// onStart, before it sends LOAD for the "CamDisplay" id.
		getInstance().loadPackage("CamDisplay");
	}
	
}
