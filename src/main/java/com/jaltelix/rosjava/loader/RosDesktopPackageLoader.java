/*
 * Runs as a singleton ROS node that talks only to the desktop component services. On start it
 * polls until the control and status services are advertised, creates one client for each under
 * the key "desktop", and then releases the blocker. loadPackage, unloadPackage and
 * getPackageStatus look up a package id in a RosPackageDataContainer parsed from CSV when the
 * singleton is built. They return early for entries whose location is not "desktop", and otherwise
 * turn the asynchronous service call into a blocking one through a one-slot queue. Every public
 * operation begins with blocker.take(), the counterpart of the single blocker.release() at the end
 * of onStart.
 */
package com.jaltelix.rosjava.loader;

import cir_msgs.CCM_Component_Status_SrvRequest;
import cir_msgs.CCM_Component_Status_SrvResponse;
import cir_msgs.CCM_Control_SrvRequest;
import cir_msgs.CCM_Control_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.net.URI;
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

/**
 * Desktop 의 RosPackageLoader와 통신하여 로봇에 Program 실행 파일을 Load/Unload 시키는 역할을 수행한다.
 */
public class RosDesktopPackageLoader extends AbstractNodeMain{
	
	/**
	 * Created eagerly with the class, which also builds the RosPackageDataContainer and so parses
	 * the CSV; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static RosDesktopPackageLoader __instance = new RosDesktopPackageLoader();
	
	/**
	 * Shared gate: onStart calls release() once after both clients exist, and every public
	 * operation calls take() before touching the client maps.
	 */
	private Blocker blocker = new Blocker();

	/**
	 * Keyed by the CSV location string; onStart only ever stores the key "desktop", and the map
	 * stays null until onStart runs.
	 */
	private Map<String, ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse>> controlClientMap;
	
	private Map<String, ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse>> statusClientMap;
	
	private RosPackageDataContainer dataContainer = new RosPackageDataContainer();
	
	public static RosDesktopPackageLoader getInstance(){
		return __instance;
	}
	
	private RosDesktopPackageLoader(){}
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		controlClientMap = new HashMap<String, ServiceClient<CCM_Control_SrvRequest,CCM_Control_SrvResponse>>();
		statusClientMap = new HashMap<String, ServiceClient<CCM_Component_Status_SrvRequest,CCM_Component_Status_SrvResponse>>();
		
		// Polls until the control and status services are advertised.
		checkService(connectedNode, "/desktop/ccm/component_control");
		checkService(connectedNode, "/desktop/ccm/component_status");
		// checkService also returns after catching an exception, so a service may still be missing
		// here; newServiceClient then throws ServiceNotFoundException, which is rethrown unchecked
		// and leaves the blocker unreleased.
		try{
		ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> desktopClient = 
				connectedNode.newServiceClient("/desktop/ccm/component_control", "cir_msgs/CCM_Control_Srv");
		controlClientMap.put("desktop", desktopClient);
		
		ServiceClient<CCM_Component_Status_SrvRequest, CCM_Component_Status_SrvResponse> desktopStatusClient = 
				connectedNode.newServiceClient("/desktop/ccm/component_status", "cir_msgs/CCM_Component_Status_Srv");
		statusClientMap.put("desktop", desktopStatusClient);
		
		blocker.release();
		}catch(ServiceNotFoundException e){
			throw new RosRuntimeException(e);
		}
	}
	
	/**
	 * Polls lookupServiceUri every 500 ms with no limit until it returns a URI. Any exception,
	 * including an interrupt during the sleep, ends the loop and the method returns normally, so
	 * callers cannot tell a found service from a failure.
	 */
	public void checkService(ConnectedNode connectedNode, String serviceURI){
		System.out.println("==== Start check desktop ccm ====");
		boolean isEnd = false;
		try{
		  while(isEnd == false){
		    URI tempUri = connectedNode.lookupServiceUri(serviceURI);
		    if(tempUri == null){
		      System.out.println("[RosDesktopPackageLoader]");
		      System.out.println(" \t - service uri " + serviceURI + " is null... wait ");
	    	  Thread.sleep(500);
		    }else{
		    	isEnd = true;
		    	// The URI is looked up a second time only for this log line.
		    	System.out.println("[RosDesktopPackageLoader] " + serviceURI + " is openned " + connectedNode.lookupServiceUri(serviceURI));
		    }
		  }
		}catch(Exception ex){
		  ex.printStackTrace();
		  System.err.println("[RosDesktopPackageLoader] exception occured while checkService.");
		}
		System.out.println(" end check desktop ccm ");
		System.out.println("=====================================");
	}
	
	
	/**
	 * The name must be an id in the CSV. Other locations than "desktop" are left alone and give 0.
	 * An unknown id gives null data and a NullPointerException. Returns the service retcode, or -1
	 * when interrupted or the call fails.
	 */
	public int loadPackage(String name){
		try {
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			if( !data.getLocation().equals("desktop") ){
				return 0;
			}
			// The location was just checked to be "desktop", the one key onStart fills, so this is
			// the client made there.
			ServiceClient<CCM_Control_SrvRequest, CCM_Control_SrvResponse> client = controlClientMap.get(data.getLocation());
			CCM_Control_SrvRequest request = client.newMessage();
			request.setCommand("LOAD");
			request.setPkgname(data.getPackageName());
			request.setExecutable(data.getPackageExeName());
			// Capacity 1 holds the single reply from the asynchronous callback. take() below
			// blocks the caller until onSuccess puts it, or onFailure interrupts the caller.
			final BlockingQueue<CCM_Control_SrvResponse> responseQ = new ArrayBlockingQueue<CCM_Control_SrvResponse>(1);
			// Kept so onFailure, which runs on a thread other than this one, can interrupt the
			// waiting caller.
			final Thread caller = Thread.currentThread();
			client.call(request, new ServiceResponseListener<CCM_Control_SrvResponse>() {
				
				@Override
				public void onSuccess(CCM_Control_SrvResponse response) {
					try {
						// With one response per call the one-slot queue is empty here, so put()
						// does not wait.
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
	 * Same flow as loadPackage with the "UNLOAD" command. Returns -1 when interrupted or the call fails.
	 */
	public int unloadPackage(String name){
		try {
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			if( !data.getLocation().equals("desktop") ){
				return 0;
			}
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
	 * Maps status 1 to "LOAD" and every other value, including 0 or negatives, to "UNLOAD".
	 * "UNKNOWN" is returned for other locations than "desktop", when interrupted or when the
	 * call fails.
	 */
	public String getPackageStatus(String name){
		try {
			blocker.take();
			
			RosPackageData data = dataContainer.get(name);
			if( !data.getLocation().equals("desktop") ){
				return "UNKNOWN";
			}
			// Uses the status client map instead of the control map, and the request carries no
			// command.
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
		// Tries to unload every CSV id except "DeviceNode" and ignores the return codes. Ids whose
		// location is not "desktop" return 0 from unloadPackage without any service call, and each
		// unloadPackage also calls blocker.take() on its own.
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
		// The millisecond suffix gives nodes started at different times different names.
		return GraphName.of("RosPackageLoader" + System.currentTimeMillis());
	}

	public static void main(String[] args){
		RosNodeExecutor.execute(getInstance());
	}
	
}
