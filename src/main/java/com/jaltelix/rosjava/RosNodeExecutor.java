package com.jaltelix.rosjava;

import java.net.URI;
import java.net.URISyntaxException;

import org.ros.address.InetAddressFactory;
import org.ros.exception.RosRuntimeException;
import org.ros.node.DefaultNodeMainExecutor;
import org.ros.node.NodeConfiguration;
import org.ros.node.NodeMain;
import org.ros.node.NodeMainExecutor;

public class RosNodeExecutor {

	/** One executor for every node, so that shutdown finds the node that execute started. */
	private static final NodeMainExecutor __executor = DefaultNodeMainExecutor.newDefault();

	public static void execute(NodeMain node){
		String masterurl = System.getenv("ROS_MASTER_URI");
		System.out.println("master : " + masterurl);
        try {
			String myName = InetAddressFactory.newNonLoopback().getHostName();
			System.out.println(" myName : " + myName);
			NodeConfiguration cfg = NodeConfiguration.newPublic(myName, new URI(masterurl));
			__executor.execute(node, cfg );

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (RosRuntimeException e) {
			try {
				System.out.println("\n\n try to connect 127.0.0.1... \n\n");
				NodeConfiguration cfg = NodeConfiguration.newPublic("127.0.0.1", new URI(masterurl));
				__executor.execute(node, cfg );
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public static void execute(NodeMain node, String ip){
		String masterurl = "http://" + ip + ":11311";
        try {
			String myName = InetAddressFactory.newNonLoopback().getHostName();
			NodeConfiguration cfg = NodeConfiguration.newPublic(myName, new URI(masterurl));
			System.out.println(" myName : " + myName);
			__executor.execute(node, cfg );
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (RosRuntimeException e) {
			try {
				System.out.println("\n\n try to connect 127.0.0.1... \n\n");
				NodeConfiguration cfg = NodeConfiguration.newPublic("127.0.0.1", new URI(masterurl));
				__executor.execute(node, cfg );
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Pass the same NodeMain instance that was given to execute; the executor finds the node by
	 * that instance.
	 */
	public static void shutdown(NodeMain node){
		__executor.shutdownNodeMain(node);
	}
	public static void main(String args[]){
		
		
		// Prints the host name that execute would advertise, which helps check the machine's
		// address setup.
		System.out.println(InetAddressFactory.newNonLoopback().getHostName());
	}
}
