/*
 * Singleton ROS node that subscribes to the Android recognition results and base64-decodes each
 * whole result into UTF-8 text. It keeps that text as the last sentence and forwards it to the
 * shared listener factory as "VR::<sentence>".
 */
package com.jaltelix.rosjava.util;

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

public class VoiceRecognizerRepeatUtility extends AbstractNodeMain{
	private static VoiceRecognizerRepeatUtility __INSTANCE = new VoiceRecognizerRepeatUtility();
	public static VoiceRecognizerRepeatUtility getInstance() {
		return __INSTANCE;
	}
	
	
	/**
	 * Set in onStart; stays null until the node starts.
	 */
	private Subscriber<cir_msgs.AndroidCIR_Recognition_Msg> __subscriber = null;
	
	private VoiceRecognizerRepeatUtility() {
	}
	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("VoiceRecognizerRepeatUtility"+System.currentTimeMillis());
	}
	
	private String __recog_sentence = "";
	@Override
	public void onStart(final ConnectedNode connectedNode) {
		this.__subscriber = connectedNode.newSubscriber("/android_cir/recognition_result", "cir_msgs/AndroidCIR_Recognition_Msg");
		this.__subscriber.addMessageListener(new MessageListener<cir_msgs.AndroidCIR_Recognition_Msg>() {
			public void onNewMessage(cir_msgs.AndroidCIR_Recognition_Msg msg) {
				  // The whole result is decoded with no prefix check. A result carrying
				  // "ONRESULT::" is not valid base64 because of the colons, so it falls back to
				  // its raw text.
				  __recog_sentence = msg.getResult();
				  System.out.println("result : " + __recog_sentence);
					try {
						String temp = new String(decode(__recog_sentence),"utf-8");
						System.out.println(" temp : " + temp);
						__recog_sentence = temp;	
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					handleRecogSentence(__recog_sentence);
			}
		});
	}
	
	  public static String getUrl()
	  {
	    return "";
	  }

	  
	/**
	 * Returns the last stored sentence at once, without waiting for a new message.
	 */
	public String getRecogSentence() {
		return __recog_sentence;
	}
	
	public void handleRecogSentence(String sentence){
		// Each sentence is forwarded once, with the "VR::" prefix only.
		UtilityMessageListenerFactory.getInstance().handle("VR::" + sentence);
	}
	
	// Decoding, base64
	public static byte[] decode(String strDecode) {
		byte[] buf = null;
		Base64.Decoder base64Decoder = Base64.getDecoder();
		try { 
			buf = base64Decoder.decode(strDecode.getBytes()); 
		} catch (Exception e) { 
			System.out.println("Exception"); 
			e.printStackTrace();
			// Not Base64: the text is kept as it came.
			buf = strDecode.getBytes(StandardCharsets.UTF_8);
		}
		return buf;
	}
	public void voiceRecognizerOn()
	{
	}
	public void voiceRecognizerOff()
	{
	}
	public void changeSentences(String words)
	{
	}
	public void changeSentences(List<String> wordList)
	{
	}
	public void changeCallWords(String words)
	{
	}
	public void changeCallWords(List<String> wordList)
	{
	}
	private String request(String xmlMessage)
	{
		return null;
	}
	
	// Test Main
	public static void main(String[] args) {
		System.out.println("Start");
		// Starts the node; incoming results are then only printed and forwarded.
		RosNodeExecutor.execute(getInstance());
		System.out.println("2222");
	}
}
