/*
 * Subscribes a ROS node to the recognition-result topic, Base64-decodes each result into UTF-8
 * text, keeps it as the latest sentence and forwards it with a "VR::" prefix to the shared string
 * listener dispatcher. One eagerly created instance is handed to RosNodeExecutor in main. Messages
 * are handled only after onStart has registered the subscriber.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.AndroidCIR_Recognition_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class VoiceRecognizerUtility extends AbstractNodeMain{
	
	// Singleton 
	private static VoiceRecognizerUtility instance = new VoiceRecognizerUtility();
	public static VoiceRecognizerUtility getInstance(){return instance;}
	
	private Subscriber<AndroidCIR_Recognition_Msg> subscriber = null;
	private static final String VOICE_RECOGNIZER_NAME = "VoiceRecognizer";
	
	private VoiceRecognizerUtility() {
	}

	@Override
	public GraphName getDefaultNodeName() {
		// The current millisecond time is appended, so each launch registers under a different
		// graph name.
		return GraphName.of("VoiceRecognizerUtility"+System.currentTimeMillis());
	}

	
	/**
	 * Briefly holds the raw Base64 text, then the decoded text; it is written on the subscriber
	 * callback thread and read through getRecogSentence.
	 */
	private String recogSentence = "";
	@Override
	public void onStart(ConnectedNode connectedNode) {
		subscriber = connectedNode.newSubscriber(
				"/android_cir/recognition_result",
				"cir_msgs/AndroidCIR_Recognition_Msg");
		
		subscriber.addMessageListener(new MessageListener<AndroidCIR_Recognition_Msg>() {
			@Override
			public void onNewMessage(AndroidCIR_Recognition_Msg msg) {
				recogSentence = msg.getResult();
				System.out.println("result : "+recogSentence);
				try {
					// the recognition result arrives Base64-encoded
					String temp = new String(decode(recogSentence),"utf-8");
					System.out.println(" decode : "+temp);
					recogSentence = temp;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Runs whether or not decoding succeeded.
				handleRecogSentence(recogSentence);
			}
		});
	}
	
	static public String getUrl(){
		return "";
	}
	

	public String getRecogSentence(){
		return this.recogSentence;
	}
	
	public void handleRecogSentence(String sentence){
		
		// Listeners receive the sentence with a source prefix, for example "hello" becomes
		// "VR::hello".
		UtilityMessageListenerFactory.getInstance().handle("VR::"+sentence);
		
	}
	
	
	public void voiceRecognizerOn() {
		
	}

	public void voiceRecognizerOff() {
		
	}

	public void changeSentences(String words) {
		
	}

	public void changeSentences(List<String> wordList) {
		
	}
	
	public void changeCallWords(String words){
		
	}
	
	public void changeCallWords(List<String> wordList){
		
	}
	
	private String request(String xmlMessage){
		return null;
	}
	
	
	 /**
	  * Returns null when the input is null, because the exception is caught here. Text that is not
	  * valid Base64 is kept as it came.
	  */
	 public static byte[] decode(String strDecode) {
	        byte[] buf = null;
	        
	        Base64.Decoder base64Decoder = Base64.getDecoder();
	        
	        try {
	            // The basic decoder rejects line breaks and URL-safe characters with an
	            // IllegalArgumentException, which falls into the catch below.
	            buf = base64Decoder.decode(strDecode.getBytes());;
	        } catch (Exception e) {
	            System.out.println("Exception");
	            e.printStackTrace();
	            if (strDecode != null)
	                buf = strDecode.getBytes(StandardCharsets.UTF_8);
	        }

	        return buf;
	    }
	 

	public static void main(String[] args){
		
		System.out.println("Start");
		// The singleton is passed so callers of getInstance share the same running node.
		RosNodeExecutor.execute(VoiceRecognizerUtility.getInstance());
		System.out.println("2222");
		
		
		
	}
}
