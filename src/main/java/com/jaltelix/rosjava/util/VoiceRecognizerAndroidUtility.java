/*
 * Singleton ROS node that talks to an Android speech recognizer: onStart waits until the command
 * service is registered, then sets up a command publisher, a subscriber on recognition results and
 * a client for the command service. Each result is printed, base64-decoded first when it starts
 * with "ONRESULT::", and the raw result is forwarded as "GOOGLE_STT::<result>" to the shared
 * listener factory. callCommand and publishCommand send the same enum name by service call or by
 * topic, and both need onStart to have run. testUI and pingCheck are manual test helpers.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.SoundRos_Speak_SrvRequest;
import cir_msgs.SoundRos_Speak_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.config.Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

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

public class VoiceRecognizerAndroidUtility extends AbstractNodeMain {

	/**
	 * The constant's name is the text sent, e.g. "VOICE_RECOG_START".
	 */
	public static enum GOOGLE_STT_COMMAND {
		VOICE_RECOG_START,
	}
	
	private static VoiceRecognizerAndroidUtility __INSTANCE = new VoiceRecognizerAndroidUtility();

	public static VoiceRecognizerAndroidUtility getInstance() {
		return __INSTANCE;
	}

	private VoiceRecognizerAndroidUtility() {
	}

	@Override
	public GraphName getDefaultNodeName() {
		// An anonymous name is appended so several instances can join the graph without name
		// clashes.
		return GraphName.of("VoiceRecognizerAndroidUtility" + GraphName.newAnonymous());
	}

	private Subscriber<cir_msgs.AndroidCIR_Recognition_Msg> __subscriber = null;
	
	private Publisher<std_msgs.String> __command_publisher = null;
	private ServiceClient<SoundRos_Speak_SrvRequest, SoundRos_Speak_SrvResponse> __command_client = null;
    private ConnectedNode __connectedNode = null;
	@Override
	public void onStart(final ConnectedNode connectedNode) {
		// Kept so callCommand can create the service client again later.
		this.__connectedNode = connectedNode;
		
		// 서비스가 열렸는지 android ros server가 준비 됐는지 여부 체크
		checkService(connectedNode,"/android_cir/command");
		
		this.__command_publisher = connectedNode.newPublisher("/android_cir/commands", "std_msgs/String");
		
		this.__subscriber = connectedNode.newSubscriber("/android_cir/recognition_result", "cir_msgs/AndroidCIR_Recognition_Msg");
		this.__subscriber.addMessageListener(new MessageListener<cir_msgs.AndroidCIR_Recognition_Msg>() {
			@Override
			public void onNewMessage(cir_msgs.AndroidCIR_Recognition_Msg msg) {
				String result = msg.getResult();
				// Only results with this prefix are decoded; e.g. "ONRESULT::aGk=" prints "hi",
				// and anything else prints unchanged.
				if(result.startsWith("ONRESULT::")){
					String temp = result.replace("ONRESULT::", "");
					
					// base64 Decoding 
					System.out.println(decode(temp));
				}
				else{
					System.out.println(result);
				}
				// Listeners receive the undecoded result, prefix included.
				UtilityMessageListenerFactory.getInstance().handle("GOOGLE_STT::" + result);
			}
		});
		
		
		try {
			// If the service is not found, the exception is printed and the client stays null;
			// callCommand then recreates it.
			this.__command_client =connectedNode.newServiceClient("/android_cir/command", "cir_msgs/SoundRos_Speak_Srv");
		}
		catch(ServiceNotFoundException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Polls the master every 500 ms until the service has a URI, blocking the caller with no time
	 * limit. Any exception, including an interrupt during the sleep, ends the wait with a printed
	 * message and returns as if the service were ready.
	 */
	public void checkService(ConnectedNode connectedNode,String serviceURI){
		boolean isEnd = false;
		
		try{
			while(!isEnd) {
				URI tempUri = connectedNode.lookupServiceUri(serviceURI);
				if(tempUri == null) {
					System.out.println("[VoiceRecognizerAndroidUtility]");
					System.out.println(" \t - service uri " + serviceURI + " is null... wait ");
					Thread.sleep(500);
				}
				else{
					isEnd = true;
					System.out.println("[VoiceRecognizerAndroidUtility] " + serviceURI + " is openned " + connectedNode.lookupServiceUri(serviceURI));
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.err.println("[VoiceRecognizerAndroidUtility] exception occured while checkService.");
		}
	}
	
	
	/**
	 * Sends the command name as the request sentence, and the response and remote failures are
	 * ignored. If anything throws, including a null client, the client is recreated but this
	 * command is not sent again.
	 */
	public void callCommand(GOOGLE_STT_COMMAND command) {
		System.out.println("[VoiceRecognizerAndroidUtility] callCommand");

		// Another way to send command, service call
		try {
			SoundRos_Speak_SrvRequest req = __command_client.newMessage();
			req.setSentence(command.toString());
			__command_client.call(req, new ServiceResponseListener<cir_msgs.SoundRos_Speak_SrvResponse>() {
				@Override
				public void onSuccess(SoundRos_Speak_SrvResponse msg) {
				}
				
				@Override
				public void onFailure(RemoteException exception) {
				}
			});

		} catch (Exception e) {
			System.out.println(" Service is not available ");
			try{ this.__command_client =__connectedNode.newServiceClient("/android_cir/command", "cir_msgs/SoundRos_Speak_Srv"); }
			catch(Exception ee){ ee.printStackTrace(); }
		}
	}
	
	
	/**
	 * Sends the same command over the topic instead of the service; throws NullPointerException if
	 * onStart has not created the publisher.
	 */
	public void publishCommand(GOOGLE_STT_COMMAND command) {
		std_msgs.String msg = __command_publisher.newMessage();
		msg.setData(command.toString());
		__command_publisher.publish(msg);
	}
	
	/**
	 * Base64 text read back as UTF-8, e.g. "aGk=" gives "hi". Input that is not valid base64 is
	 * logged and returned as it came.
	 */
	public String decode(String base64String) {
		byte[] buf = null;
	  	Base64.Decoder base64Decoder = Base64.getDecoder();
    	try {
    		// getBytes uses the platform default charset here, while the fallback below uses
    		// UTF-8.
    		buf = base64Decoder.decode(base64String.getBytes());
    	} catch (Exception e) {
    		System.out.println("Exception");
    		e.printStackTrace();
    		// Not Base64: the text is kept as it came.
    		buf = base64String.getBytes(StandardCharsets.UTF_8);
    	}
    	
    	String temp = "";
		try {
			temp = new String(buf,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
		return temp;
	}
	
	/**
	 * Opens a window with one button that sends VOICE_RECOG_START through callCommand each time it
	 * is pressed.
	 */
	public void testUI(){
		
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		JButton button = new JButton("1111");
		
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				VoiceRecognizerAndroidUtility.getInstance().callCommand(VoiceRecognizerAndroidUtility.GOOGLE_STT_COMMAND.VOICE_RECOG_START);
			}
		});
		
		panel.add(button);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Checks loopback first, then the address set as android.ip in Config, giving each up to 5000
	 * ms; the results are only printed.
	 */
	public void pingCheck(){
		InetAddress inet;
		
		try {
			
			String ipAddress = "127.0.0.1";
			inet = InetAddress.getByName(ipAddress);
			System.out.println("Sending Ping Request to "+ipAddress);
			System.out.println(inet.isReachable(5000) ? "Host is reachable": "Host is NOT reachable");
			
			ipAddress = Config.getParamValue("android.ip");
			inet = InetAddress.getByName(ipAddress);
			System.out.println("Sending Ping Request to "+ipAddress);
			System.out.println(inet.isReachable(5000) ? "Host is reachable": "Host is NOT reachable");

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Test Main
	public static void main(String[] args) {
		
		// Waits five seconds after start so the service client exists before the command is sent;
		// onStart itself may block longer in checkService.
		RosNodeExecutor.execute(getInstance());
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		System.out.println("[VoiceRecognizerAndroidUtility] VOICE_RECOG_START");
		getInstance().callCommand(GOOGLE_STT_COMMAND.VOICE_RECOG_START);
	}
}
